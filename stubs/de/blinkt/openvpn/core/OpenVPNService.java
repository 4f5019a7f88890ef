// Stand-in for the OpenVPN engine's VPN service: a plain stand-in that lets the app's code run; it
// does not tunnel traffic and never establishes a VPN interface. It decides from the profile: the
// first remote that accepts a TCP connection (two tries each, 2 s apiece) counts as connected, and
// the bytes that remote sends are reported every 2 s.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;

import com.app.vpn.VpnManager;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class OpenVPNService extends VpnService {
    private volatile int session;
    private Socket socket;

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        final VpnProfile profile = intent == null ? null : ProfileManager.get(intent.getStringExtra(LaunchVPN.EXTRA_KEY));
        // Rather than driving an OpenVPN process as the engine does, each start bumps session and
        // closes the old socket, so a worker from an earlier start sees a stale id and stops
        // reporting.
        final int id = ++session;
        close(socket);
        if (profile == null) {
            VpnStatus.updateStateString("NOPROCESS", "profile not found", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
            return START_NOT_STICKY;
        }
        VpnManager.openVpnService = this;
        VpnManager.activeProfile = profile;
        VpnStatus.updateStateString("CONNECTING", profile.mName, 0, ConnectionStatus.LEVEL_START);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                connect(profile, id);
            }
        }, "OpenVPNService");
        worker.setDaemon(true);
        worker.start();
        return START_NOT_STICKY;
    }

    private void connect(VpnProfile profile, int id) {
        for (Connection connection : profile.mConnections) {
            String remote = connection.mServerName + ":" + connection.mServerPort;
            for (int attempt = 0; attempt < 2; attempt++) {
                Socket candidate = new Socket();
                try {
                    candidate.connect(new InetSocketAddress(connection.mServerName, connection.mServerPort), 2000);
                } catch (IOException | IllegalArgumentException e) {
                    close(candidate);
                    if (!report(id, "WAIT", remote, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET)) {
                        return;
                    }
                    continue;
                }
                synchronized (this) {
                    if (id != session) {
                        close(candidate);
                        return;
                    }
                    socket = candidate;
                    VpnStatus.updateStateString("CONNECTED", remote, 0, ConnectionStatus.LEVEL_CONNECTED);
                }
                countBytes(candidate, id);
                return;
            }
        }
        synchronized (this) {
            if (report(id, "NOPROCESS", "no server reply", ConnectionStatus.LEVEL_NOTCONNECTED)) {
                release();
            }
        }
    }

    private void countBytes(Socket connected, int id) {
        long in = 0;
        try {
            InputStream stream = connected.getInputStream();
            while (true) {
                Thread.sleep(2000);
                if (id != session) {
                    return;
                }
                // Counts only bytes the remote sends unasked, and out stays 0, where the engine
                // reports tunnel traffic both ways.
                long diff = stream.skip(stream.available());
                in += diff;
                VpnStatus.updateByteCount(in, 0, diff, 0);
            }
        } catch (IOException | InterruptedException e) {
            // The socket was closed.
        }
    }

    private synchronized boolean report(int id, String state, String msg, ConnectionStatus level) {
        if (id != session) {
            return false;
        }
        VpnStatus.updateStateString(state, msg, 0, level);
        return true;
    }

    @Override
    public synchronized void onRevoke() {
        session++;
        close(socket);
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        release();
    }

    private void release() {
        if (VpnManager.openVpnService == this) {
            VpnManager.openVpnService = null;
            VpnManager.activeProfile = null;
        }
        stopSelf();
    }

    private static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException e) {
            // Already closed.
        }
    }
}
