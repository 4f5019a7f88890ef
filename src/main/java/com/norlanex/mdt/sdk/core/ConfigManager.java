/*
 * Reads the host for a key from the stored config and passes it through toServer.
 */
package com.norlanex.mdt.sdk.core;

import android.content.Context;

import com.pelderix.ads.AdConfig;
import com.pelderix.ads.ConfigKey;

/**
 * The hosts of the stored config. The Java system property "vpnapps.adserver", when set, replaces
 * scheme://host:port of the SDK's fixed hosts: the config host and the hosts the config hands out.
 */
public class ConfigManager {

    public static String getHost(Context context, ConfigKey key) {
        AdConfig config = ConfigStore.getConfig(context);
        // Null when no config is stored or the config names no host for this key.
        return config == null ? null : toServer(config.getHost(key));
    }

    public static String toServer(String url) {
        String server = System.getProperty("vpnapps.adserver");
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        return server + url.replaceFirst("^[a-zA-Z]+://[^/]+", "");
    }
}
