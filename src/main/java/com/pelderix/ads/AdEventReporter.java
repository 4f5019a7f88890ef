/*
 * Turns mediated networks' clicks and fills into tracking events through TrackingReporter, and one
 * shared instance is handed out. Each event carries an empty JSON body, no extra argument, the
 * network id and that network's placement id.
 */
package com.pelderix.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reports mediated networks' clicks ("/at/click", only those the SDK may handle) and fills
 * ("/at/load") as tracking events, naming the network and its placement id.
 */
public class AdEventReporter {
    private static final AdEventReporter INSTANCE = new AdEventReporter();

    public static AdEventReporter getInstance() {
        return INSTANCE;
    }

    /**
     * The trailing ad arguments are never read. A click is reported only when canHandle is true.
     */
    public void reportClick(Context context, String mediationId, String placementId, boolean canHandle, Object... ad) {
        if (canHandle) {
            TrackingReporter.reportEvent(context, new JSONObject(), "/at/click", null, mediationId, placementId);
        }
    }

    public void reportLoaded(Context context, String mediationId, Object... placementIds) {
        // Only the first vararg is sent, turned to text by String.valueOf. A call with no
        // placement ids throws ArrayIndexOutOfBoundsException before anything is reported.
        TrackingReporter.reportEvent(context, new JSONObject(), "/at/load", null, mediationId, String.valueOf(placementIds[0]));
    }
}
