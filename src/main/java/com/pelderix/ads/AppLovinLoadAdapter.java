package com.pelderix.ads;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

/**
 * Holds the owning AppLovinAdapter and the context it was created with for load events, and
 * passes the load's result on (a failure as "2001").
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

    @Override
    public void adReceived(AppLovinAd ad) {
        outer.listener.onAdReady(context, outer, outer.zoneId);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        Logger.log("applovin load error " + errorCode);
        outer.listener.onAdFailed(context, outer, "2001", outer.zoneId);
    }
}
