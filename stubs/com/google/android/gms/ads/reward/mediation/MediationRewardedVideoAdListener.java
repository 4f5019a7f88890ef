/*
 * Stand-in for Google Mobile Ads' MediationRewardedVideoAdListener
 * (com.google.android.gms.ads.reward.mediation): what a mediation adapter tells AdMob.
 */
package com.google.android.gms.ads.reward.mediation;

/**
 * This stub has no onRewarded or onVideoStarted, unlike Google's interface, which has both.
 */
public interface MediationRewardedVideoAdListener {
    void onInitializationSucceeded(MediationRewardedVideoAdAdapter adapter);

    void onInitializationFailed(MediationRewardedVideoAdAdapter adapter, int errorCode);

    void onAdLoaded(MediationRewardedVideoAdAdapter adapter);

    void onAdFailedToLoad(MediationRewardedVideoAdAdapter adapter, int errorCode);

    void onAdOpened(MediationRewardedVideoAdAdapter adapter);

    void onAdClicked(MediationRewardedVideoAdAdapter adapter);

    void onAdClosed(MediationRewardedVideoAdAdapter adapter);
}
