/*
 * Stand-in for AppLovin's AppLovinErrorCodes (com.applovin.sdk): the code of a load that found no ad.
 */
package com.applovin.sdk;

public class AppLovinErrorCodes {
    public static final int NO_FILL = 204;
}
