package com.pelderix.ads;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/**
 * Holds the owning AppLovinAdapter and the context used for playback events; the end of the
 * video is the ad's finish.
 */
class AppLovinVideoAdapter implements AppLovinAdVideoPlaybackListener {
    private static int sCounter = 0;
    private static int sSeed = 1;
    final Context context;
    final AppLovinAdapter outer;

    AppLovinVideoAdapter(AppLovinAdapter outer, Context context) {
        this.outer = outer;
        this.context = context;
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        outer.listener.onAdClosed(context, outer.zoneId);
    }
}
