/*
 * Lets an app wall activity open its content and handle back.
 */
package com.norlanex.mdt.sdk.ad.appwallad;

import android.app.Activity;

public interface AppwallController {
    void open(Activity activity);

    void handleBack(Activity activity);
}
