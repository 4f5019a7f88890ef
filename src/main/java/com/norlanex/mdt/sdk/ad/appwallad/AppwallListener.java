package com.norlanex.mdt.sdk.ad.appwallad;

/**
 * Receives readiness or an error message for an app wall.
 */
public interface AppwallListener {

    void onReady();

    void onError(String errorMessage);
}
