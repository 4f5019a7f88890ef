/*
 * Each network's subclass answers with its config id, is initialised with a Context, loads and
 * shows on an Activity, and reports readiness per SDK placement id.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

/**
 * One ad network's rewarded video under the video controller (VideoAdController), which it tells of
 * ready, click, close and failure. The slot key is the network's id in the config ("3" Unity,
 * "7" AppLovin); isReady takes the SDK's placement id.
 */
public abstract class AdAdapter {

    public abstract String getSlotKey();

    public abstract void load(Activity activity);

    public abstract void show(Activity activity);

    public abstract boolean isReady(String placementId);

    public abstract void init(Context context);
}
