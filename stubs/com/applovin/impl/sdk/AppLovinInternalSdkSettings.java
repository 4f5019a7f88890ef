/*
 * Stand-in for the AppLovin SDK's settings (com.applovin.impl.sdk.AppLovinInternalSdkSettings):
 * the stand-in SDK reads none of them.
 */
package com.applovin.impl.sdk;

import android.content.Context;

public class AppLovinInternalSdkSettings {

    public AppLovinInternalSdkSettings(Context context) {
    }
}
