/*
 * Ready and click hand over the ad's NativeAdData; the app sets this through NativeAd.setListener
 * before loading.
 */
package com.norlanex.mdt.sdk.ad.nativead;

import com.norlanex.mdt.sdk.nativead.NativeAdData;

/**
 * Native ad events; onError gets the SDK's error code.
 */
public interface NativeAdCallback {

    void onAdReady(NativeAdData data);

    void onAdClicked(NativeAdData data);

    void onError(String error);
}
