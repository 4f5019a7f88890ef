/*
 * InterstitialAd holds one per load and forwards isReady, displayAd and destroyAds to it; it also
 * takes the ad's click and close.
 */
package com.norlanex.mdt.sdk.ad.interstitialAd;

import android.content.Context;

/**
 * The interstitial controller of one placement: it loads on creation and shows once ready.
 */
public interface InterstitialEvent {

    boolean isReady();

    void displayAd(Context context);

    void destroyAds();

    void onAdClicked();

    void onAdClosed();
}
