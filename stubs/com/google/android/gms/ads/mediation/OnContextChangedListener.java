/*
 * Stand-in for Google Mobile Ads' OnContextChangedListener (com.google.android.gms.ads.mediation):
 * a mediation adapter told of a new Activity.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface OnContextChangedListener {
    void onContextChanged(Context context);
}
