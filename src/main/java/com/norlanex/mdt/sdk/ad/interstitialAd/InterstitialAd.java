/*
 * Keeps the latest controller from AdEventFactory and forwards readiness, show and destroy to it;
 * while no controller is held, these calls do nothing and isReady is false.
 */
package com.norlanex.mdt.sdk.ad.interstitialAd;

import android.content.Context;

import com.norlanex.mdt.sdk.SdkInitializer;
import com.norlanex.mdt.sdk.core.AdEventFactory;

/**
 * The interstitial of a placement. Each load makes a new controller; before the SDK has started
 * there is none and the listener gets "2014" (no ad object), after it the SDK reports its own
 * errors.
 */
public class InterstitialAd {
    private final String placementId;
    private InterstitialAdListener listener;
    private InterstitialEvent controller;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        // Each call replaces the held controller with the factory's new one, or with null.
        controller = AdEventFactory.loadInterstitialEvent(context, placementId, listener);
        if (controller == null && listener != null && !SdkInitializer.isInitialized()) {
            listener.onAdFailed("2014");
        }
    }

    public boolean isReady() {
        // False before any load, after destroy, or when the factory gave null.
        return controller != null && controller.isReady();
    }

    public void show(Context context) {
        if (controller != null) {
            // With no controller, show does nothing and the listener hears nothing.
            controller.displayAd(context);
        }
    }

    public void destroy(Context context) {
        if (controller != null) {
            controller.destroyAds();
            // Cleared so that isReady stays false until the next load.
            controller = null;
        }
    }
}
