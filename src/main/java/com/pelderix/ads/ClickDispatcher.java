/*
 * A single shared instance that passes a clicked campaign's click URL, WebView flag, link type and
 * package name, tagged with the placement id, to AdClickHandler.openLandingPage.
 */
package com.pelderix.ads;

import android.content.Context;

/**
 * Opens a clicked in-house campaign's landing page the way the campaign asks.
 */
public class ClickDispatcher {
    private static final ClickDispatcher INSTANCE = new ClickDispatcher();

    public static ClickDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Context context, AdData adData, String placementId) {
        AdClickHandler.openLandingPage(context, placementId, adData.getClickUrl(), adData.isWebView(),
                adData.getLinkType(), adData.getPackageName());
    }
}
