/*
 * Stand-in for AppLovin's rewarded video (com.applovin.adview.AppLovinIncentivizedInterstitial):
 * a plain stand-in with only the members the ad SDK calls. A preload fills when its SDK is
 * initialized and the zone is named, else fails with NO_FILL (204); a show of a loaded ad plays it
 * to the end, as a user who watches it through. Events come on the main thread.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd loaded;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        final boolean filled = sdk.isInitialized() && zoneId != null && !zoneId.isEmpty();
        loaded = filled ? new AppLovinAd() : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.adReceived(loaded);
                } else {
                    listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return loaded != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, final AppLovinAdVideoPlaybackListener videoListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd ad = loaded;
        loaded = null;
        // Only the playback listener hears of a show. The context and the reward, display and
        // click listeners are ignored, unlike AppLovin, which reports display, hiding and reward
        // to them.
        if (ad == null || videoListener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                videoListener.videoPlaybackEnded(ad, 100, true);
            }
        });
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
