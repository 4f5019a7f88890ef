/*
 * Keeps the latest controller from AdEventFactory. NativeAdView.registerView reaches that
 * controller through this object, which passes itself along with the views.
 */
package com.norlanex.mdt.sdk.ad.nativead;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.norlanex.mdt.sdk.SdkInitializer;
import com.norlanex.mdt.sdk.core.AdEventFactory;

import java.util.List;

/**
 * The native ad of a placement. Each load makes a new controller; before the SDK has started there
 * is none and the callback gets "2014" (no ad object), after it the SDK reports its own errors.
 */
public class NativeAd {
    private final String placementId;
    private NativeAdCallback callback;
    private NativeEvent controller;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(NativeAdCallback callback) {
        this.callback = callback;
    }

    public void loadAd(Context context) {
        // Each load replaces the held controller with the factory's new one, or with null.
        controller = AdEventFactory.loadNativeEvent(context, placementId, callback);
        if (controller == null && callback != null && !SdkInitializer.isInitialized()) {
            callback.onError("2014");
        }
    }

    /**
     * Package-private: apps bind views through NativeAdView.registerView, which names its own
     * layout as adView.
     */
    void registerView(RelativeLayout adView, MediaView mediaView, List<View> clickViews) {
        // Before a load, after destroy, or when the factory gave no controller, the views stay
        // unbound and nothing is reported.
        if (controller != null) {
            controller.registerView(adView, this, mediaView, clickViews);
        }
    }

    public void destroy(Context context) {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }
}
