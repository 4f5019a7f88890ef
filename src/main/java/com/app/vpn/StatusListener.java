/*
 * Turns VPN state changes from the VPN library into messages for the handler set on VpnManager,
 * and keeps the shared static fields there up to date. Each updateState call first adjusts
 * connectionLevel and noReplyCount. It then builds a StatusInfo tagged with a server id and
 * records the status name. Finally it posts the info as message 0, but only for a chosen set of
 * statuses.
 */
package com.app.vpn;

import android.os.Handler;
import android.util.Log;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

public class StatusListener implements VpnStatus.StateListener {
    @Override
    public void setConnectedVPN(String uuid) {

    }

    @Override
    public void updateState(String state, String logMessage, int localizedResId, ConnectionStatus status) {
        // Unanswered attempts are counted only while not connected; this count drives the
        // throttled report further down.
        if (status.name().compareToIgnoreCase("LEVEL_CONNECTING_NO_SERVER_REPLY_YET") == 0) {
            if (VpnManager.connectionLevel != 1)
                ++VpnManager.noReplyCount;
        }

        if (status.name().compareToIgnoreCase("LEVEL_CONNECTED") == 0) {
            VpnManager.connectionLevel = 1;

        } else if (status.name().compareToIgnoreCase("LEVEL_NOTCONNECTED") == 0) {
            // A disconnect that never reached the connected state is marked as -1: afterwards
            // connectionLevel is 0 after a session that had connected, and -1 after one that never
            // did.
            VpnManager.connectionLevel = VpnManager.connectionLevel == 1 ? 0 : -1;

            VpnManager.noReplyCount = 0;

        }
        // Prefers the profile recorded as active and falls back to the one built by
        // prepareProfile.
        VpnProfile profile = VpnManager.activeProfile;

        if (profile == null) {
            Log.i("mytips", "!Get a null Profile");
            profile = VpnManager.profile;
        }

        String serverId = "";

        if (profile != null) {
            if (profile.mConnections.length > 0)
                serverId = profile.mConnections[0].mServerName;

            serverId += "_" + profile.mObfsSessionId;
        }

        VpnManager.StatusInfo msgObj =
                new VpnManager.StatusInfo(state, logMessage, status, serverId);

        // Recorded before any posting, so it reflects this status even when no handler is set.
        VpnManager.lastStatusName = status.name();

        Handler handler = VpnManager.getHandler();
        if (handler != null) {
            if (status.name().compareToIgnoreCase(
                    "LEVEL_CONNECTING_NO_SERVER_REPLY_YET") == 0) {
                // Report only after repeated unanswered attempts while not connected
                if (VpnManager.noReplyCount > 1
                        && VpnManager.connectionLevel != 1) {
                    // Example: the first no-reply event raises the count to 1 and sends nothing.
                    // The second raises it to 2 and is sent, and the count is reset, so the next
                    // report needs two more events.
                    handler.obtainMessage(0, msgObj).sendToTarget();

                    VpnManager.noReplyCount = 0;
                }
            } else if (status.name().compareToIgnoreCase(
                    "LEVEL_CONNECTED") == 0
                    || status.name().compareToIgnoreCase(
                    "LEVEL_NOTCONNECTED") == 0
                    || status.name().compareToIgnoreCase(
                    "LEVEL_NONETWORK") == 0
                    || status.name().compareToIgnoreCase(
                    "LEVEL_AUTH_FAILED") == 0) {
                // Connected, not-connected, no-network and auth-failed states are posted every
                // time; every other state is dropped here.
                handler.obtainMessage(0, msgObj).sendToTarget();
            }
        }
    }
}
