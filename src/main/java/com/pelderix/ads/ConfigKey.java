/*
 * Its one constant, sdk, is passed to ConfigManager.getHost to select that host.
 */
package com.pelderix.ads;

/**
 * The hosts that the ad config hands out, by their key in its "hosts" object.
 */
public enum ConfigKey {
    sdk
}
