/*
 * Starts the AppLovin SDK with the application context and the app key stored under "7" in the
 * config, then preloads one incentivized interstitial for each unit whose "7" placement is present
 * with a non-zero status.
 */
package com.pelderix.ads;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.impl.sdk.AppLovinInternalSdkSettings;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInitializer {
    static public void initialize(Context context, AdConfig adConfig) {
        Logger.log("init Applovin");

        String key = adConfig.getAppKeys().get("7");

        AppLovinSdk applovinSdk = AppLovinSdk.getInstance(key, new AppLovinInternalSdkSettings(context.getApplicationContext()), context.getApplicationContext());

        // A null instance ends the method before any unit is preloaded.
        if (applovinSdk == null) {
            Logger.log("empty lovin");
            return;
        }

        applovinSdk.initializeSdk();

        for (PlacementConfig unitConfig : adConfig.getUnits().values()) {
            final AdPlacement advertisingPlacement = unitConfig.getPlacements().get("7");
            // Units without this placement, or with status 0, are skipped.
            if ((advertisingPlacement == null) || (advertisingPlacement.getStatus() == 0)) {
                continue;
            }

            AppLovinIncentivizedInterstitial.create(advertisingPlacement.getPlacementId(), applovinSdk).preload(null);
        }
    }
}
