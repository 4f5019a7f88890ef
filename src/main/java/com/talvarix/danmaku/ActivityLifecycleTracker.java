/*
 * Implements every lifecycle callback as an empty method, so registering it changes nothing about
 * how activities behave. It only satisfies the Application.ActivityLifecycleCallbacks interface
 * wherever the SDK registers it.
 */
package com.talvarix.danmaku;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered on the Application by the SDK's start-up, for the danmaku overlay that runs over the
 * ad screens. The overlay is handed its Activity when shown, so no event needs handling here.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
