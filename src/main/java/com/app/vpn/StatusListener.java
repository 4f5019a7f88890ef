package com.app.vpn;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * Translates OpenVPN state changes into connectionLevel and noReplyCount on VpnManager, and
 * forwards selected states to its handler as message 0.
 */
public class StatusListener implements VpnStatus.StateListener {
    @Override
    public void setConnectedVPN(String msg) {

    }

    @Override
    public void updateState(String time, String decodedMsg, int statusCode, ConnectionStatus status) {
        // Counts unanswered connection attempts, but only while not connected.
        if (status.name().compareToIgnoreCase("LEVEL_CONNECTING_NO_SERVER_REPLY_YET") == 0) {
            if (VpnManager.connectionLevel != 1)
                ++VpnManager.noReplyCount;
        }

        if (status.name().compareToIgnoreCase("LEVEL_CONNECTED") == 0) {
            VpnManager.connectionLevel = 1;

        } else if (status.name().compareToIgnoreCase("LEVEL_NOTCONNECTED") == 0) {
            // A disconnect that never reached the connected state is marked as -1
            boolean retry = false;

            // Afterwards connectionLevel is 0 after a session that had connected, and -1 after one
            // that never did.
            if (VpnManager.connectionLevel == 1) {

            } else if (VpnManager.connectionLevel <= 0) {
                retry = true;
            }

            VpnManager.connectionLevel = 0;

            if (retry)
                VpnManager.connectionLevel = -1;

            VpnManager.noReplyCount = 0;

        }
        // Falls back to the prepared profile when no active one is set.
        VpnProfile profile = VpnManager.activeProfile;

        if (profile == null) {
            Log.i("mytips", "!Get a null Profile");
            profile = VpnManager.profile;
        }

        // The id is the first connection's server name, "_" and the session id, e.g. "vpn1_42".
        // With no connections it is "_42"; with no profile it is "".
        String serverName = "";

        if (profile != null) {
            if (profile.mConnections.length > 0)
                serverName = profile.mConnections[0].mServerName;

            serverName += "_" + profile.mObfsSessionId;
        }

        VpnManager.StatusInfo msgObj =
                new VpnManager.StatusInfo(time, decodedMsg, status, serverName);

        // Recorded for every state, including those that are not forwarded.
        VpnManager.lastStatusName = status.name();

        Handler handler = VpnManager.getHandler();
        if (handler != null) {
            // Only no-reply, connected, not-connected, no-network and auth-failed states reach the
            // handler.
            if (status.name().compareToIgnoreCase(
                    "LEVEL_CONNECTING_NO_SERVER_REPLY_YET") == 0) {
                // Report only after repeated unanswered attempts while not connected
                if (VpnManager.noReplyCount > 1
                        && VpnManager.connectionLevel != 1) {
                    // The counter resets after each report, so a report goes out on every second
                    // unanswered attempt.
                    Message msg = handler
                            .obtainMessage(0, msgObj);
                    msg.sendToTarget();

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
                Message msg = handler
                        .obtainMessage(0, msgObj);
                msg.sendToTarget();
            }
        }
    }
}
