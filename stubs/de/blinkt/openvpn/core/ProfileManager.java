// Stand-in for the OpenVPN engine's profile store: a plain stand-in that lets the app's code run;
// it does not tunnel traffic. Keeps the profiles by UUID for LaunchVPN and OpenVPNService.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.util.concurrent.ConcurrentHashMap;

public class ProfileManager {
    private static final ConcurrentHashMap<String, VpnProfile> profiles = new ConcurrentHashMap<>();

    public static void setTemporaryProfile(Context context, VpnProfile profile) {
        // Every profile stays in memory here; the engine holds one temporary profile and saves it.
        profiles.put(profile.getUUIDString(), profile);
    }

    public static VpnProfile get(String uuid) {
        return uuid == null ? null : profiles.get(uuid);
    }
}
