/*
 * A single shared instance whose init(Context) body is empty, so it holds no state and calling
 * init changes nothing.
 */
package com.pelderix.ads;

import android.content.Context;

/**
 * The tracker of extra-event impressions, started with the application's context. Nothing in this
 * SDK raises extra events, so it has nothing to set up or track.
 */
public class ExtraEventImpTracker {
    private static final ExtraEventImpTracker INSTANCE = new ExtraEventImpTracker();

    public static ExtraEventImpTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
