/*
 * Loads one campaign for the placement through PlacementLoader, sized to the full screen in
 * pixels, and holds it as adData. The loader's callbacks switch to the UI thread before telling
 * the controller. show registers the controller in InterstitialAdCache under the placement id,
 * then starts InterstitialAdActivity with the campaign's fields as extras. release removes that
 * registration.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.norlanex.mdt.sdk.SdkInitializer;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdActivity;

/**
 * The SDK's own interstitial: a campaign of the placement from /cl, shown as the ad server's page
 * in InterstitialAdActivity through InterstitialWebDelegate, which reaches the
 * controller through InterstitialAdCache.
 */
public class AdtInterstitial extends InterstitialUnit implements AbstractAdLoader.AdLoadCallback {
    private final PlacementConfig config;
    private AdData adData;

    public AdtInterstitial(PlacementConfig config, InterstitialAdController controller) {
        super(controller);
        this.config = config;
    }

    @Override
    public String getAdType() {
        return "0";
    }

    @Override
    public void load(Context context) {
        // Clearing first makes isReady false while a load is in flight. A show during that time
        // fails with "2007" instead of showing the older campaign.
        adData = null;
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        AdRequestInfo request = new AdRequestInfo(config.getId());
        request.setWidth(screen.widthPixels);
        request.setHeight(screen.heightPixels);
        PlacementLoader.getInstance().loadPlacement(context, request, this);
    }

    /**
     * Arrives from the loader's worker thread; the controller hears of it on the UI thread.
     */
    @Override
    public void onLoaded(final AdData adData) {
        SdkInitializer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdtInterstitial.this.adData = adData;
                controller.onAdLoaded(AdtInterstitial.this);
            }
        });
    }

    @Override
    public void onError(final String error) {
        Logger.log("adt interstitial failed : " + error);
        SdkInitializer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every loader error reaches the controller as "2001"; the loader's own text is
                // only logged.
                controller.onAdFailed(AdtInterstitial.this, "2001");
            }
        });
    }

    @Override
    public void show(Context context) {
        if (!isReady()) {
            controller.onAdFailed(this, "2007");
            return;
        }
        // Registering before the activity starts lets the page's delegate find the controller by
        // placement id as soon as it opens.
        InterstitialAdCache.getInstance().register(config.getId(), controller);
        Intent intent = new Intent(context, InterstitialAdActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("placementId", config.getId());
        intent.putExtra("adUrl", adData.getClickUrl());
        intent.putExtra("iswebview", adData.isWebView());
        intent.putExtra("ori_data", adData.toString());
        intent.putExtra("campaign_id", adData.getCampaignId());
        intent.putExtra("creative_id", adData.getCreativeId());
        intent.putExtra("ad_mark", config.getAdType());
        intent.putExtra("packageName", adData.getPackageName());
        intent.putExtra("sc", adData.getLinkType());
        context.startActivity(intent);
    }

    @Override
    public boolean isReady() {
        // This stays true after show, since only the next load clears adData.
        return adData != null;
    }

    @Override
    public void release() {
        InterstitialAdCache.getInstance().remove(config.getId());
    }
}
