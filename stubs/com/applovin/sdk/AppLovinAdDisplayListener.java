/*
 * Stand-in for AppLovin's AppLovinAdDisplayListener (com.applovin.sdk): an ad's display and hiding; the ad SDK passes none.
 */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
}
