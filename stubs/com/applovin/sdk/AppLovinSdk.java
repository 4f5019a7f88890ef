/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdk): a plain stand-in with only the
 * members the ad SDK calls. One instance per SDK key, none for an empty key; its ads load only
 * once it is initialized.
 */
package com.applovin.sdk;

import android.content.Context;

import com.applovin.impl.sdk.AppLovinInternalSdkSettings;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    private static final Map<String, AppLovinSdk> instances = new HashMap<>();
    private boolean initialized;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinInternalSdkSettings settings, Context context) {
        if (sdkKey == null || sdkKey.isEmpty()) {
            return null;
        }
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk();
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    /**
     * Initialization here completes at once and always succeeds, whereas AppLovin's SDK
     * initializes in the background.
     */
    public void initializeSdk() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
