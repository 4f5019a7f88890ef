/*
 * Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads): a plain stand-in with
 * only the members the app and the SDK call. Starting it keeps the AdMob app id it was given.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static String applicationId;

    public static void initialize(Context context, String applicationId) {
        MobileAds.applicationId = applicationId;
    }

    /** The app id of the last start-up, or null before one. */
    public static String getApplicationId() {
        return applicationId;
    }

    /**
     * A new ad comes back on each call here, whereas Google's returns one shared instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
