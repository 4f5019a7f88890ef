package com.pelderix.ads;

import android.content.Context;

/**
 * Start-up hook of the SDK's report module, run once the provider is loaded. The reports here
 * (/lr, /xr) are sent as they happen, so there is nothing to start.
 */
public class ReportInitializer {

    public void init(Context context) {
    }
}
