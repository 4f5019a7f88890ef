/*
 * Hands out ad event objects for banners, native ads, interstitials, video, the app wall and a
 * generic AdEvent by passing each request to one static PlacementTypes provider. Until setProvider
 * installs a provider, every factory method returns null, so setProvider must run before any load
 * or get call can give a usable object. The three placement-based load methods pass a formatted
 * message to Logger.log before delegating, and loadVideoEvent passes its message before the
 * provider check.
 */
package com.norlanex.mdt.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.pelderix.ads.Logger;
import com.pelderix.ads.PlacementTypes;
import com.norlanex.mdt.sdk.ad.AdEvent;
import com.norlanex.mdt.sdk.ad.appwallad.AppwallController;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdCallback;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdapter;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialActivityDelegate;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialEvent;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdCallback;
import com.norlanex.mdt.sdk.ad.nativead.NativeEvent;
import com.norlanex.mdt.sdk.ad.videoad.api.VideoAdApi;
import com.norlanex.mdt.sdk.ad.videoad.api.VideoAdLifecycle;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;

public class AdEventFactory {

    /**
     * Read by every factory method; while it is null each method skips delegation and returns
     * null.
     */
    private static PlacementTypes provider = null;

    /**
     * Replaces any earlier provider; passing null makes every factory method return null again.
     */
    public static void setProvider(PlacementTypes provider) {
        AdEventFactory.provider = provider;
    }

    /**
     * Returns whatever the provider builds for this container and placement, or null without a
     * provider, so callers must handle a null adapter.
     */
    public static BannerAdapter loadBannerEvent(ViewGroup container, String placement, BannerAdCallback listener) {
        if (provider != null) {
            Logger.log(String.format("load banner event for placement : %s", placement));
            return provider.loadBannerEvent(container, placement, listener);
        }
        return null;
    }

    public static NativeEvent loadNativeEvent(Context context, String placement, NativeAdCallback listener) {
        if (provider != null) {
            Logger.log(String.format("load native event for placement : %s", placement));
            return provider.loadNativeEvent(context, placement, listener);
        }
        return null;
    }

    public static InterstitialEvent loadInterstitialEvent(Context context, String placement, InterstitialAdListener listener) {
        if (provider != null) {
            Logger.log(String.format("load interstitial event for placement : %s", placement));
            return provider.loadInterstitialEvent(context, placement, listener);
        }
        return null;
    }

    /**
     * Unlike the load methods, this takes no placement or listener and logs nothing.
     */
    public static InterstitialActivityDelegate getInterstitialEvent(Context context) {
        if (provider != null) {
            return provider.getInterstitialEvent(context);
        }
        return null;
    }

    public static VideoAdApi loadVideoEvent(Activity activity, VideoAdListener listener) {
        // Logged before the provider check, so the message appears even when the method then
        // returns null.
        Logger.log("loadVideoEvent");
        if (provider != null) {
            return provider.loadVideoEvent(activity, listener);
        }
        return null;
    }

    public static VideoAdLifecycle getVideoEvent(Context context) {
        if (provider != null) {
            return provider.getVideoEvent(context);
        }
        return null;
    }

    public static AppwallController getAppWallEvent(Context context) {
        if (provider != null) {
            return provider.getAppWallEvent(context);
        }
        return null;
    }

    public static AdEvent getAdEvent(Context context) {
        if (provider != null) {
            return provider.getAdEvent(context);
        }
        return null;
    }
}
