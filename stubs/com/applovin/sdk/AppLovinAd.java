/*
 * Stand-in for an AppLovin ad (com.applovin.sdk.AppLovinAd): a loaded ad, handed to the listeners.
 */
package com.applovin.sdk;

/**
 * A class with no members here, unlike AppLovin's SDK, where AppLovinAd is an interface.
 */
public class AppLovinAd {
}
