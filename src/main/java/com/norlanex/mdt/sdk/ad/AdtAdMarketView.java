/*
 * Sizes itself from the text and the screen density alone, then paints a translucent box and the
 * label with one Paint whose colour is switched between the two steps.
 */
package com.norlanex.mdt.sdk.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The "Ad" badge that marks the SDK's own ads: white text on a dark grey box, drawn in code since
 * the SDK has no resources.
 */
public class AdtAdMarketView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public AdtAdMarketView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored: at density 2 the badge is the width of the text plus 16
        // px wide, and 28 px tall.
        setMeasuredDimension((int) (paint.measureText("Ad") + 8 * density), (int) (14 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha 160 of 255 leaves the box partly see-through.
        paint.setColor(Color.argb(160, 0, 0, 0));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        // The baseline sits 4 dp above the bottom, so 10 dp text fits the 14 dp height; the text
        // starts 4 dp from the left.
        canvas.drawText("Ad", 4 * density, getHeight() - 4 * density, paint);
    }
}
