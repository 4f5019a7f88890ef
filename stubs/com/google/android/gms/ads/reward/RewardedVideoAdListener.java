/*
 * Stand-in for Google Mobile Ads' RewardedVideoAdListener (com.google.android.gms.ads.reward): the
 * rewarded video's events as the app hears them.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdClosed();
}
