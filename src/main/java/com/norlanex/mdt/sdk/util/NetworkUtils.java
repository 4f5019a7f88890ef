/*
 * Network and display helpers: spotting a VPN from interface names, returning display metrics, and
 * naming the active network's type as a string.
 */
package com.norlanex.mdt.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.pelderix.ads.Logger;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public abstract class NetworkUtils {

    public static boolean isVpnUsed() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    // Interfaces that are down or have no addresses are skipped, so an idle tun0
                    // does not count.
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    // Only the exact names tun0 and ppp0 count; any other interface name leads to
                    // false.
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        Logger.log("isVpnUsed: true");
                        return true; // The VPN is up
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Returns "UnKown" when there is no ConnectivityManager or the type is neither WiFi nor
     * mobile, null when there is no active network or the lookup throws, "NoNetwork" when the
     * active network is not connected, else "WiFi" or "WWAN".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "UnKown";
            }
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        if (info == null) {
            return null;
        }
        if (info.getState() != NetworkInfo.State.CONNECTED) {
            return "NoNetwork";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WiFi";
            case ConnectivityManager.TYPE_MOBILE:
                return "WWAN";
            default:
                return "UnKown";
        }
    }
}
