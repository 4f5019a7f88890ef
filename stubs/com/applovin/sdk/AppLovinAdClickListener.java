/*
 * Stand-in for AppLovin's AppLovinAdClickListener (com.applovin.sdk): a click on a shown ad.
 */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
