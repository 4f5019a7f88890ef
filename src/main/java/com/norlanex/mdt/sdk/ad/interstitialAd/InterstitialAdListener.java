/*
 * The app implements this and passes it to InterstitialAd.setListener before loading.
 */
package com.norlanex.mdt.sdk.ad.interstitialAd;

/**
 * Interstitial events; onAdFailed gets the SDK's error code.
 */
public interface InterstitialAdListener {

    void onAdReady();

    void onAdFailed(String error);

    void onAdClicked();

    void onAdClosed();
}
