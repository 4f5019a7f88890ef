/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): the ad events, each a
 * no-op that the SDK's listeners override.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
