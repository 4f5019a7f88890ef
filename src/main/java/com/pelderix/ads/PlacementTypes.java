package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.norlanex.mdt.sdk.ad.AdEvent;
import com.norlanex.mdt.sdk.ad.appwallad.AppwallController;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdCallback;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdapter;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialActivityDelegate;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdCallback;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdCallback;
import com.norlanex.mdt.sdk.ad.nativead.NativeEvent;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;
import com.norlanex.mdt.sdk.ad.videoad.api.VideoAdApi;
import com.norlanex.mdt.sdk.ad.videoad.api.VideoAdLifecycle;

/**
 * The placement provider behind AdEventFactory. Until the SDK's factory and controllers join the
 * build it has nothing to hand out, and every method answers null.
 */
public class PlacementTypes {

    public BannerAdapter loadBannerEvent(ViewGroup container, String placement, BannerAdCallback listener) {
        return null;
    }

    public NativeEvent loadNativeEvent(Context context, String placement, NativeAdCallback listener) {
        return null;
    }

    public InterstitialAdCallback loadInterstitialEvent(Context context, String placement, InterstitialAdListener listener) {
        return null;
    }

    public InterstitialActivityDelegate getInterstitialEvent(Context context) {
        return null;
    }

    public VideoAdApi loadVideoEvent(Activity activity, VideoAdListener listener) {
        return null;
    }

    public VideoAdLifecycle getVideoEvent(Context context) {
        return null;
    }

    public AppwallController getAppWallEvent(Context context) {
        return null;
    }

    public AdEvent getAdEvent(Context context) {
        return null;
    }
}
