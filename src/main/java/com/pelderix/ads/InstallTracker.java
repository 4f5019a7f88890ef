/*
 * A single shared instance that reports an install to the /at/install path through
 * TrackingReporter, with the body {"package": name}. A failure is logged, not thrown.
 */
package com.pelderix.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * Tells the sdk host of each app installed on the phone (/at/install), so that installs can be
 * set against the ads that advertised them.
 */
public class InstallTracker {
    private static final InstallTracker instance = new InstallTracker();

    public static InstallTracker getInstance() {
        return instance;
    }

    public void handleInstall(Context context, String packageName) {
        try {
            // The package name is passed again next to the body; the last two arguments are null.
            TrackingReporter.reportEvent(context, new JSONObject().put("package", packageName), "/at/install",
                    packageName, null, null);
        } catch (Exception e) {
            Logger.log("install report error", e);
        }
    }
}
