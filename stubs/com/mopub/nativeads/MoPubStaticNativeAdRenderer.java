/*
 * Stand-in for MoPub's MoPubStaticNativeAdRenderer (com.mopub.nativeads): draws static native ads
 * into the views its ViewBinder names.
 */
package com.mopub.nativeads;

/**
 * Only holds the binder, unlike MoPub's renderer, which creates and fills ad views.
 */
public class MoPubStaticNativeAdRenderer {
    final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
