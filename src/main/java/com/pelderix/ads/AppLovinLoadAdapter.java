package com.pelderix.ads;

import android.content.Context;

import com.applovin.sdk.AppLovinAdLoadListener;

/**
 * Holds the owning AppLovinAdapter and the context it was created with for load events.
 */
class AppLovinLoadAdapter implements AppLovinAdLoadListener {
    private static int sCounter = 0;
    private static int sSeed = 1;
    final Context context;
    final AppLovinAdapter outer;

    AppLovinLoadAdapter(AppLovinAdapter outer, Context context) {
        this.outer = outer;
        this.context = context;
    }
}
