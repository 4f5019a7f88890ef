package com.pelderix.ads;

import android.content.Context;

/**
 * A network placement reported ready, with the context it was loaded in.
 */
public class PlacementLoader2 {
    final String placementId;
    final Context context;

    PlacementLoader2(String placementId, Context context) {
        this.placementId = placementId;
        this.context = context.getApplicationContext();
    }
}
