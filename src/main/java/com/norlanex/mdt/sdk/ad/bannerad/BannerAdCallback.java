/*
 * The app implements this and sets it on BannerAd before the first load.
 */
package com.norlanex.mdt.sdk.ad.bannerad;

/**
 * Banner events; onError gets the SDK's error code.
 */
public interface BannerAdCallback {

    void onAdReady();

    void onAdClicked();

    void onError(String error);
}
