/*
 * Stand-in for AppLovin's AppLovinAdVideoPlaybackListener (com.applovin.sdk): the end of an ad's video.
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
