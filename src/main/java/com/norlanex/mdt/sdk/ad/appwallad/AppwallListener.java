package com.norlanex.mdt.sdk.ad.appwallad;

/**
 * Hears an app wall closed (its cross or the back key), or an error message.
 */
public interface AppwallListener {

    void onClosed();

    void onError(String errorMessage);
}
