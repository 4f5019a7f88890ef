/*
 * The entry object of the placement provider. load checks that a stored config with units exists.
 * The other methods either pass ad requests to the AdFactory single instance or return new
 * delegates for the interstitial, video and app wall screens. isAvailable probes the class path
 * for a network's view class.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.norlanex.mdt.sdk.ad.AdEvent;
import com.norlanex.mdt.sdk.ad.appwallad.AppwallController;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdCallback;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdapter;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialActivityDelegate;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialEvent;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdCallback;
import com.norlanex.mdt.sdk.ad.nativead.NativeEvent;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;
import com.norlanex.mdt.sdk.ad.videoad.api.VideoAdApi;
import com.norlanex.mdt.sdk.ad.videoad.api.VideoAdLifecycle;
import com.norlanex.mdt.sdk.core.ConfigStore;

/**
 * The placement provider behind AdEventFactory: the SDK's core, built into the app, version 127
 * (the "mv" its reports carry). It takes the stored config's placements into service and hands the
 * ad requests to AdFactory.
 */
public class PlacementTypes {

    /**
     * False when no config is stored or it has no placement to serve.
     */
    public boolean load(Context context) {
        // Reads the stored config on every call; nothing is kept in this object.
        AdConfig config = ConfigStore.getConfig(context);
        return config != null && !config.getUnits().isEmpty();
    }

    public int getVersion() {
        return 127;
    }

    /**
     * Whether the banner SDK of a network ("1" AdMob, "2" Facebook, "8" MoPub) is in the app.
     */
    public static boolean isAvailable(String mediationId) {
        // An unknown id gives a null class name, which the check below turns into false without
        // any lookup.
        String sdkClass = "1".equals(mediationId) ? "com.google.android.gms.ads.AdView"
                : "2".equals(mediationId) ? "com.facebook.ads.AdView"
                : "8".equals(mediationId) ? "com.mopub.mobileads.MoPubView" : null;
        try {
            // forName with initialize set to false only checks that the class loads through this
            // class's loader; it does not run the class's static initializers.
            return sdkClass != null && Class.forName(sdkClass, false, PlacementTypes.class.getClassLoader()) != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public BannerAdapter loadBannerEvent(ViewGroup container, String placement, BannerAdCallback listener) {
        return AdFactory.getInstance().createBannerAd(container, placement, listener);
    }

    public NativeEvent loadNativeEvent(Context context, String placement, NativeAdCallback listener) {
        return AdFactory.getInstance().createNativeAd(context, placement, listener);
    }

    public InterstitialEvent loadInterstitialEvent(Context context, String placement, InterstitialAdListener listener) {
        return AdFactory.getInstance().createInterstitialAd(context, placement, listener);
    }

    public InterstitialActivityDelegate getInterstitialEvent(Context context) {
        // A new delegate per call, because each one holds the state of a single activity.
        return new InterstitialWebDelegate();
    }

    public VideoAdApi loadVideoEvent(Activity activity, VideoAdListener listener) {
        return AdFactory.getInstance().createVideoAd(activity, listener);
    }

    public VideoAdLifecycle getVideoEvent(Context context) {
        // A new VideoAdDelegate on each call.
        return new VideoAdDelegate();
    }

    public AppwallController getAppWallEvent(Context context) {
        return new AppwallDelegate();
    }

    public AdEvent getAdEvent(Context context) {
        // Returns a new AppwallDelegate, the same type that getAppWallEvent returns.
        return new AppwallDelegate();
    }
}
