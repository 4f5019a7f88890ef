/*
 * Holds a sweep in degrees that the caller sets; each set redraws the view, and onDraw chooses
 * between an arc and a cross by the sign of the value.
 */
package com.norlanex.mdt.sdk.ad.videoad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The video's skip ring: the arc left to wait, in degrees (360 down to 0); at 0 it shows a cross,
 * and a tap skips the video.
 */
public class ProgerssView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public ProgerssView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DrawCrossMarkView.dpToPx(context, 3));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // The stroke-width inset keeps the ring inside the view.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (progress > 0) {
            // Starts at -90, the top, and sweeps clockwise: 90 draws the quarter from the top to
            // the right side.
            canvas.drawArc(bounds, -90, progress, false, paint);
        } else {
            // Zero or negative progress: shrink the bounds by a quarter of the size on each side,
            // so a 100 px view with a 6 px stroke draws its cross from 31 to 69.
            bounds.inset(getWidth() / 4f, getHeight() / 4f);
            canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
            canvas.drawLine(bounds.right, bounds.top, bounds.left, bounds.bottom, paint);
        }
    }
}
