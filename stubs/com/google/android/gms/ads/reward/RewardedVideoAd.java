/*
 * Stand-in for Google Mobile Ads' rewarded video (com.google.android.gms.ads.reward.RewardedVideoAd):
 * a plain stand-in with only the members an app calls. As AdMob does, a load serves the ad unit
 * through the mediation adapter that the ad unit's mediation settings name (mediation.json beside
 * MobileAds: the part of AdMob's server the stand-in has), created by its class name and handed the
 * app's extras for that adapter's class; the adapter's events reach the app's listener. An ad unit
 * with no mediation gets AdRequest.ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private MediationRewardedVideoAdAdapter adapter;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = false;
        final MediationAdRequest mediationRequest = new MediationAdRequest() {
        };
        try {
            InputStream in = RewardedVideoAd.class.getResourceAsStream("/com/google/android/gms/ads/mediation.json");
            String adapterClass = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optString(adUnitId, null);
            in.close();
            if (adapterClass == null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                });
                return;
            }
            adapter = (MediationRewardedVideoAdAdapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("mediation settings", e);
        }
        final Bundle extras = request.getNetworkExtrasBundle(adapter.getClass());
        // The server parameters are empty and the user id null here, whereas AdMob passes the
        // parameters set for the ad unit on its server. No reward event reaches the app either,
        // whereas AdMob's listener also hears onRewarded.
        adapter.initialize(context, mediationRequest, null, new MediationRewardedVideoAdListener() {
            @Override
            public void onInitializationSucceeded(final MediationRewardedVideoAdAdapter adapter) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.loadAd(mediationRequest, new Bundle(), extras);
                    }
                });
            }

            @Override
            public void onInitializationFailed(MediationRewardedVideoAdAdapter adapter, int errorCode) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded(MediationRewardedVideoAdAdapter adapter) {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(MediationRewardedVideoAdAdapter adapter, int errorCode) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened(MediationRewardedVideoAdAdapter adapter) {
                listener.onRewardedVideoAdOpened();
            }

            @Override
            public void onAdClicked(MediationRewardedVideoAdAdapter adapter) {
                listener.onRewardedVideoAdLeftApplication();
            }

            @Override
            public void onAdClosed(MediationRewardedVideoAdAdapter adapter) {
                listener.onRewardedVideoAdClosed();
            }
        }, new Bundle(), extras);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            adapter.showVideo();
        }
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
