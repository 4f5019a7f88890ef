/*
 * The app implements this and hands it to SdkInitializer.init to learn how start-up ended; every
 * code arrives as a string.
 */
package com.norlanex.mdt.sdk;

/**
 * The result of the SDK's start-up: onError gets the numbered code (1001 exception, 1004 offline,
 * 1005 HTTP status, 1006 config store, 1007 provider, 1008 throttled).
 */
public interface SdkInitCallback {

    void onSuccess();

    void onError(String code);
}
