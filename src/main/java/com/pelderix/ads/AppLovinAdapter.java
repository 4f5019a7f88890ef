/*
 * Loads and shows an AppLovin incentivized interstitial for one zone. load finds the AppLovin SDK
 * instance for the app key stored under this adapter's slot key, then preloads the zone with
 * AppLovinLoadAdapter taking the result. show hands playback and click events to
 * AppLovinVideoAdapter and AppLovinClickAdapter, which get this adapter. That is why listener and
 * zoneId are package-visible.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.impl.sdk.AppLovinInternalSdkSettings;
import com.applovin.sdk.AppLovinSdk;
import com.norlanex.mdt.sdk.core.ConfigStore;

/**
 * Adapter for AppLovin's rewarded video (slot key "7", the network key and the zone in the
 * config); its helpers pass AppLovin's load, playback and click events to the video controller.
 */
public class AppLovinAdapter extends AdAdapter {
    final VideoAdController listener;
    final String zoneId;
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;

    /**
     * The config argument is not kept.
     */
    public AppLovinAdapter(PlacementConfig adConfig, String zoneId, VideoAdController listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    @Override
    public String getSlotKey() {
        return "7";
    }

    @Override
    public void load(Activity activity) {
        AdConfig config = ConfigStore.getConfig(activity);
        Context context = activity.getApplicationContext();
        // The SDK instance of the network key, which AppLovinInitializer started.
        AppLovinSdk sdk = config == null ? null
                : AppLovinSdk.getInstance(config.getAppKeys().get(getSlotKey()), new AppLovinInternalSdkSettings(context), context);
        // With no stored config there is no SDK, so the controller gets "2001" for this zone at
        // once.
        if (sdk == null) {
            listener.onAdFailed(activity, this, "2001", zoneId);
            return;
        }
        // Each load replaces the interstitial object that the previous load created.
        incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(zoneId, sdk);
        incentivizedInterstitial.preload(new AppLovinLoadAdapter(this, activity));
    }

    @Override
    public void show(Activity activity) {
        // When the ad is not ready, show does nothing and the controller hears nothing.
        if (isReady(zoneId)) {
            incentivizedInterstitial.show(activity, null, new AppLovinVideoAdapter(this, activity), null,
                    new AppLovinClickAdapter(this, activity));
        }
    }

    @Override
    public boolean isReady(String placementId) {
        // The argument is ignored, since readiness belongs to this adapter's single interstitial.
        return incentivizedInterstitial != null && incentivizedInterstitial.isAdReadyToDisplay();
    }

    @Override
    public void init(Context context) {
    }
}
