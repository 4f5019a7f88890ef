/*
 * Holds the activity and placement id that an ad page's script object works on. Its one
 * script-callable method finishes that activity.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The "sdk" object that an ad page's script sees: close() ends the page's activity.
 */
public class AdJsInterface {
    final Activity activity;
    final String placementId;

    public AdJsInterface(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    /**
     * Only methods with this annotation can be reached from the page's script.
     */
    @JavascriptInterface
    public void close() {
        activity.finish();
    }
}
