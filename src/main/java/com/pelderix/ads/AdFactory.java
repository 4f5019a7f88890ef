/*
 * Creates ad objects for a placement id through one shared instance. The banner, native and
 * interstitial methods first look up the placement config with AdWeightUtils.findPlacement; if it
 * is missing, they send error "2003" to the caller's callback and return null. The banner method
 * then picks one weighted mediation placement and returns the matching banner class, falling back
 * to AdtBannerView when nothing matches or the network is unavailable. Native and interstitial ads
 * wrap the config in a controller, while video ads reuse a single VideoAdController.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.norlanex.mdt.sdk.ad.bannerad.BannerAdCallback;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdapter;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialEvent;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdCallback;
import com.norlanex.mdt.sdk.ad.nativead.NativeEvent;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;
import com.norlanex.mdt.sdk.ad.videoad.api.VideoAdApi;

public class AdFactory {
    /**
     * Built eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final AdFactory instance = new AdFactory();

    public static AdFactory getInstance() {
        return instance;
    }

    public BannerAdapter createBannerAd(ViewGroup viewGroup, String placementId, BannerAdCallback bannerAdCallback) {
        Context context = viewGroup.getContext();
        // A null here means the id matched no config, so the caller gets null back and must check
        // for it.
        PlacementConfig placement = AdWeightUtils.findPlacement(context, placementId);
        if (placement == null) {
            bannerAdCallback.onError("2003");
            return null;
        }
        // Chooses one mediation placement by its weight; a null result skips the dispatch and goes
        // straight to the fallback.
        AdPlacement mpByWeight = AdWeightUtils.getMpByWeight(context, placement);
        if (mpByWeight != null) {
            String name = mpByWeight.getMediationId();
            Logger.log(String.format("mplacement name : %s", name));
            int index = -1;
            // This is a string switch in two steps. The hash of a one-character string is its char
            // code, so "1" is 49, "2" is 50 and "8" is 56, and the equals checks guard against
            // hash collisions. Any other id leaves index at -1.
            switch (name.hashCode()) {
                case 49:
                    if (name.equals("1")) {
                        index = 0;
                    }
                    break;
                case 50:
                    if (name.equals("2")) {
                        index = 1;
                    }
                    break;
                case 56:
                    if (name.equals("8")) {
                        index = 2;
                    }
                    break;
            }
            switch (index) {
                case 0:
                    // When the network is not available, break leads to the fallback below, so a
                    // matched id never yields null.
                    if (PlacementTypes.isAvailable(name)) {
                        return new AdmobBannerAd(viewGroup, placement, mpByWeight.getPlacementId(), bannerAdCallback);
                    }
                    break;
                case 1:
                    if (PlacementTypes.isAvailable(name)) {
                        return new FacebookBannerAd(viewGroup, placement, mpByWeight.getPlacementId(), bannerAdCallback);
                    }
                    break;
                case 2:
                    if (PlacementTypes.isAvailable(name)) {
                        return new BannerAdWrapper(viewGroup, placement, mpByWeight.getPlacementId(), bannerAdCallback);
                    }
                    break;
                default:
                    break;
            }
        }
        // No usable mediation placement: fall back to the AdTiming banner
        Logger.log("mplacement name : adtiming");
        return new AdtBannerView(viewGroup, placement, bannerAdCallback);
    }

    public NativeEvent createNativeAd(Context context, String placementId, NativeAdCallback nativeAdCallback) {
        PlacementConfig placement = AdWeightUtils.findPlacement(context, placementId);
        if (placement == null) {
            nativeAdCallback.onError("2003");
            return null;
        }
        // The controller gets the resolved config rather than the raw id.
        return new NativeAdController(context, placement, nativeAdCallback);
    }

    public InterstitialEvent createInterstitialAd(Context context, String placementId, InterstitialAdListener interstitialAdListener) {
        PlacementConfig placement = AdWeightUtils.findPlacement(context, placementId);
        if (placement == null) {
            interstitialAdListener.onAdFailed("2003");
            return null;
        }
        return new InterstitialAdController(context, placement, interstitialAdListener);
    }

    public VideoAdApi createVideoAd(Activity activity, VideoAdListener videoAdListener) {
        // Every call returns the same shared controller and replaces its listener, so only the
        // latest caller's listener is set.
        VideoAdController videoAd = VideoAdController.getInstance();
        videoAd.setListener(videoAdListener);
        return videoAd;
    }
}
