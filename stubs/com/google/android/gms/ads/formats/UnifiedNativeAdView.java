/*
 * Stand-in for Google Mobile Ads' UnifiedNativeAdView (com.google.android.gms.ads.formats): the view
 * that wraps an app's native ad layout. Once given the ad, its headline, body, call-to-action and
 * media views take the ad's clicks.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private MediaView mediaView;
    private UnifiedNativeAd ad;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        ad = nativeAd;
        // In this stub a click on these views only reports onAdOpened to the listener of the ad's
        // load and opens nothing, unlike Google's SDK, which opens the ad's destination.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null) {
                    ad.click();
                }
            }
        };
        for (View view : new View[] {headlineView, bodyView, callToActionView, mediaView}) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
    }

    public void destroy() {
        ad = null;
    }
}
