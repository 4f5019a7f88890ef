/*
 * InterstitialAdActivity calls onCreate once it is created, onClose on back and onRelease from its
 * onDestroy.
 */
package com.norlanex.mdt.sdk.ad.interstitialAd;

import android.app.Activity;

/**
 * Runs an interstitial inside the Activity that shows it.
 */
public interface InterstitialActivityDelegate {

    void onCreate(Activity activity);

    void onRelease(Activity activity);

    void onClose(Activity activity);
}
