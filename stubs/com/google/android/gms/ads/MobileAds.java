/*
 * Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads): a plain stand-in with
 * only the members the app and the SDK call.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
