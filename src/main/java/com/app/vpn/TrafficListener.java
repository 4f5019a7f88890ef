/*
 * Copies cumulative byte totals and per-update deltas from the VPN core into VpnManager. When a
 * byte-count handler is set, it also forwards them as a ByteCounts message.
 */
package com.app.vpn;

import android.os.Handler;

import de.blinkt.openvpn.core.VpnStatus;

public class TrafficListener implements VpnStatus.ByteCountListener {

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        VpnManager.bytesIn = in;
        VpnManager.bytesOut = out;

        // The deltas are halved with integer division, so diffIn 3001 gives 1500. The halved
        // values are what both VpnManager and the message carry.
        VpnManager.rateIn = diffIn / 2;
        VpnManager.rateOut = diffOut / 2;

        Handler handler = VpnManager.getByteCountHandler();
        if (handler != null) {
            handler.obtainMessage(0, new VpnManager.ByteCounts(in, out, VpnManager.rateIn, VpnManager.rateOut)).sendToTarget();
        }
    }

}
