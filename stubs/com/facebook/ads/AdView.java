/*
 * Stand-in for Facebook Audience Network's banner AdView (com.facebook.ads.AdView): a plain view
 * with only the members the SDK calls. A load answers on the main thread: loaded for a placement id
 * of Facebook's form ("<digits>_<digits>"), else an error.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    /** A banner is as wide as it is let be and as high as its size says. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                Math.round(adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementId != null && placementId.matches("\\d+_\\d+")) {
                    listener.onAdLoaded(AdView.this);
                } else {
                    listener.onError(AdView.this, new AdError("Invalid placement id " + placementId));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
