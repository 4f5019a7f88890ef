// Stand-in for the OpenVPN engine's profile: a plain stand-in that lets the app's code run; it does
// not tunnel traffic.
package de.blinkt.openvpn;

import android.content.Context;

import de.blinkt.openvpn.core.Connection;

import java.util.HashSet;
import java.util.UUID;

public class VpnProfile {
    public String mName;
    public String mObfsIpAddress;
    public int mObfsPort;
    public String mObfsKey;
    public String mObfsAlgoritthmType;
    public String mObfsSessionId;
    public boolean mAllowedAppsVpnAreDisallowed = true;
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();
    public Connection[] mConnections = new Connection[0];
    private final UUID uuid = UUID.randomUUID();

    public String getUUIDString() {
        return uuid.toString();
    }

    /**
     * Only checks that a remote exists; the engine's checkProfile checks much more.
     */
    public int checkProfile(Context context) {
        return mConnections.length > 0 ? R.string.no_error_found : R.string.no_remote_defined;
    }
}
