/*
 * Draws two diagonals inset by the stroke width so that the round caps stay inside the view;
 * dpToPx is shared with ProgerssView.
 */
package com.norlanex.mdt.sdk.ad.videoad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * A close button drawn as a cross in the given colour.
 */
public class DrawCrossMarkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawCrossMarkView(Context context, int color) {
        super(context);
        paint.setColor(color);
        paint.setStrokeWidth(dpToPx(context, 2));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public static float dpToPx(Context context, float dp) {
        // dp times screen density: 2 dp is 6 px at density 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without this inset, the round line ends would be cut off at the edges of the view.
        float inset = paint.getStrokeWidth();
        canvas.drawLine(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        canvas.drawLine(getWidth() - inset, inset, inset, getHeight() - inset, paint);
    }
}
