/*
 * Stand-in for AppLovin's AppLovinAdRewardListener (com.applovin.sdk): the reward of a watched ad; the ad SDK passes none.
 */
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
