/*
 * Requests one Google Mobile Ads unified native ad and reports its outcome to the
 * NativeAdController passed to the constructor. loadAd builds the request. The SDK then calls
 * either onUnifiedNativeAdLoaded or the listener's failure method. onUnifiedNativeAdLoaded keeps
 * the ad and copies its headline, body, icon address and call-to-action text into adData.
 * createBinder and destroy work on the ad kept by that load callback, so they depend on a load
 * having succeeded first.
 */
package com.pelderix.ads;

import android.content.Context;

import com.norlanex.mdt.sdk.ad.nativead.NativeAdBinder;
import com.norlanex.mdt.sdk.nativead.NativeAdData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdMobNativeLoader extends AbstractNativeAd implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    private Context context;

    private PlacementConfig config;

    private UnifiedNativeAd unifiedNativeAd;

    private String adUnitId;

    public AdMobNativeLoader(Context context, PlacementConfig config, String adUnitId, NativeAdController callback) {
        super(callback);
        this.config = config;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public String getAdType() {
        // Same value as the type set on adData when an ad loads.
        return "1";
    }

    @Override
    public void loadAd() {
        // Clears the inherited expired flag so each new request starts unexpired.
        expired.set(false);
        if (null == context) {
            // Without a context no request is made, and the failure is reported with code 2008.
            callback.onLoadFailed(this, "2008");
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), adUnitId);
        builder.forUnifiedNativeAd(this);
        NativeAdOptions.Builder optionBuilder = new NativeAdOptions.Builder();
        optionBuilder.setRequestMultipleImages(false);
        builder.withNativeAdOptions(optionBuilder.build());
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                String errorMsg = "admob status:"+errorCode;
                // The SDK error code reaches only the log; the callback always receives 2001.
                callback.onLoadFailed(AdMobNativeLoader.this, "2001");
                Logger.log(errorMsg);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the ad is reported to the callback as a click.
                callback.onClicked(AdMobNativeLoader.this);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public NativeAdBinder createBinder(Context context) {
        // Releases any earlier binder so only the newest one is held.
        if (binder != null) {
            binder.release();
        }
        UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(context);
        binder = new AdViewBinder(context, unifiedNativeAd, unifiedNativeAdView);
        return binder;
    }

    @Override
    public void destroy() {
        if (binder != null) {
            binder.release();
        }
        if (null != unifiedNativeAd) {
            unifiedNativeAd.destroy();
            adData = null;
        }
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Kept for createBinder and destroy.
        this.unifiedNativeAd = unifiedNativeAd;
        this.adData = new NativeAdData();
        adData.setType(1);
        adData.setTitle(unifiedNativeAd.getHeadline());
        // The icon is optional; without one the icon URL stays unset.
        if (null != unifiedNativeAd.getIcon()) {
            adData.setIconUrl(unifiedNativeAd.getIcon().getUri().toString());
        }
        adData.setDesc(unifiedNativeAd.getBody());
        adData.setCallToActionText(unifiedNativeAd.getCallToAction());
        callback.onAdLoaded(this);
    }
}
