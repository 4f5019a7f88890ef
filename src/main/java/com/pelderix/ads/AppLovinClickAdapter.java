package com.pelderix.ads;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

/**
 * Holds the owning AppLovinAdapter and the context it was created with; passes a click on.
 */
class AppLovinClickAdapter implements AppLovinAdClickListener {
    private static int sCounter = 0;
    private static int sSeed = 1;
    final Context context;
    final AppLovinAdapter outer;

    AppLovinClickAdapter(AppLovinAdapter outer, Context context) {
        this.outer = outer;
        this.context = context;
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        outer.listener.onAdClicked(context, outer, outer.zoneId);
    }
}
