/*
 * Stand-in for MoPub's StaticNativeAd (com.mopub.nativeads.StaticNativeAd): a plain text ad.
 */
package com.mopub.nativeads;

/**
 * Texts are fixed here; MoPub's come from the served ad.
 */
public class StaticNativeAd {

    public String getTitle() {
        return "MoPub test ad";
    }

    public String getText() {
        return "A native ad of the MoPub stand-in";
    }

    public String getCallToAction() {
        return "Open";
    }
}
