/*
 * Gives the cache module an init(Context) hook with an empty body, so calling it any number of
 * times changes nothing.
 */
package com.pelderix.ads;

import android.content.Context;

/**
 * Start-up hook of the SDK's cache module, run once the provider is loaded. The caches here (video
 * files, danmaku and page caches) are made by their users on demand, so there is nothing to start.
 */
public class CacheInitializer {

    public void init(Context context) {
    }
}
