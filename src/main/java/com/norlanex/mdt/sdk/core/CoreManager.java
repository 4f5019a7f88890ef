/*
 * One shared instance whose prepare and start do nothing, so they may be called in any order and
 * any number of times.
 */
package com.norlanex.mdt.sdk.core;

import android.content.Context;

/**
 * Readies the SDK's core before each full start-up pass. Here the core (the PlacementTypes
 * provider) is built into the app and loaded by AdConfigManager itself, with no run-time code
 * loading, so there is no module to fetch, prepare or start.
 */
public class CoreManager {

    private static final CoreManager INSTANCE = new CoreManager();

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public void prepare(Context context) {
    }

    public void start(Context context) {
    }
}
