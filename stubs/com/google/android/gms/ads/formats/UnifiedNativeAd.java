/*
 * Stand-in for Google Mobile Ads' UnifiedNativeAd (com.google.android.gms.ads.formats): a plain
 * text ad (headline, body, call to action, no icon). A click on its views, once an ad view shows
 * it, reaches the ad listener of its load as opened; destroy ends that.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd {
    private AdListener listener;

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public UnifiedNativeAd(AdListener listener) {
        this.listener = listener;
    }

    public String getHeadline() {
        return "AdMob test ad";
    }

    public String getBody() {
        return "A native ad of the AdMob stand-in";
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    void click() {
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    public void destroy() {
        listener = null;
    }
}
