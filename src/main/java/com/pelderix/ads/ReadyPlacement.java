/*
 * Holds a network placement id with the context it was loaded in.
 */
package com.pelderix.ads;

import android.content.Context;

/**
 * A network placement reported ready, with the context it was loaded in.
 */
public class ReadyPlacement {
    final String placementId;
    final Context context;

    ReadyPlacement(String placementId, Context context) {
        this.placementId = placementId;
        // Keeps the application context, so holding this object does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }
}
