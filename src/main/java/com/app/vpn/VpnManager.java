package com.app.vpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.R;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.h;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashSet;

public class VpnManager {
    /**
     * Set only by prepareProfile, and reset to null when it fails; StatusListener falls back to it
     * when activeProfile is null.
     */
    public static VpnProfile profile = null;
    public static VpnProfile activeProfile = null;
    private static Intent launchIntent = null;

    private static Handler callbackHandler = null;
    private static Handler byteCountHandler = null;
    private static String obfsServer = null;
    private static int obfsPort = 0;
    private static String obfsKey = null;
    private static String obfsSessionId = null;

    private static String profileConfig = null;
    private static String algorithm;

    /**
     * Written by StatusListener: 1 once connected, with its disconnect handling deciding between 0
     * and -1.
     */
    public static int connectionLevel = 0;
    public static String lastStatusName = "";

    public static long bytesIn = 0;
    public static long bytesOut = 0;
    public static long rateIn = 0;
    public static long rateOut = 0;
    /**
     * Used by StatusListener to throttle no-reply reports; it is reset on disconnect and after
     * each report.
     */
    public static int noReplyCount = 0;

    /**
     * Both values are copied into a profile only while prepareProfile runs, so later changes do
     * not reach a profile that is already prepared.
     */
    public static HashSet<String> allowedApps = new HashSet<String>();
    public static boolean allowAppsDisallowed = true;

    public static IBinder binder = null;
    public static h serviceState = null;
    private static IOpenVPNServiceInternal vpnService = null;
    /**
     * When this is non-null, startVpn stops the running service first and stopVpn revokes it.
     */
    public static OpenVPNService openVpnService = null;

    private static StatusListener statusListener = null;
    private static TrafficListener byteCountListener = null;

    /**
     * Returns 0 on success, -4 if the config cannot be parsed, and -6 if the profile check reports
     * an error; on failure no profile stays prepared, so startVpn refuses. The arguments are stored
     * before parsing, so they persist even on failure.
     */
    public static int prepareProfile(Context appContext, String ip, int port,
                                     String key, String algorithm, String sessionId, String profileString) {

        obfsServer = ip;
        obfsPort = port;
        obfsKey = key;
        VpnManager.algorithm = algorithm;
        obfsSessionId = sessionId;
        profileConfig = profileString;
        Reader in = new StringReader(profileString);
        ConfigParser cp = new ConfigParser();
        try {
            cp.parseConfig(in);
            profile = cp.convertProfile();

            profile.mName = "CrossVPN";
            profile.mObfsIpAddress = ip;
            profile.mObfsPort = port;
            profile.mObfsKey = key;
            profile.mObfsAlgoritthmType = algorithm;
            profile.mObfsSessionId = sessionId;

        } catch (IOException | ConfigParser.ConfigParseError e) {
            e.printStackTrace();
            profile = null;
            return -4;
        }

        // checkProfile returns a string resource id, and only no_error_found counts as success.
        int checkResult = profile.checkProfile(appContext);

        if (checkResult != R.string.no_error_found) {
            profile = null;
            return -6;
        }

        profile.mAllowedAppsVpnAreDisallowed = allowAppsDisallowed;
        // Entries are added to the profile's existing set, so any apps the config already listed
        // are kept.
        for (String appName : allowedApps) {
            profile.mAllowedAppsVpn.add(appName);
        }

        return 0;
    }

    public static int startVpn(Context appContext) {

        // The counters are cleared before the profile check, so even a start that returns -1
        // zeroes the totals and rates.
        bytesIn = 0;
        bytesOut = 0;
        rateIn = 0;
        rateOut = 0;

        if (profile == null)
            return -1;

        // A start while a service is running first revokes it, so the call acts as a restart.
        if (openVpnService != null)
            stopVpn(appContext);

        // The profile is registered with the library as temporary and then named to LaunchVPN by
        // its UUID. FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-activity context.
        ProfileManager.setTemporaryProfile(appContext, profile);

        Intent startVpn = new Intent(Intent.ACTION_MAIN);
        startVpn.setClass(appContext, LaunchVPN.class);
        startVpn.putExtra("de.blinkt.openvpn.shortcutProfileUUID", profile.getUUIDString());
        startVpn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startVpn.putExtra("de.blinkt.openvpn.showNoLogWindow", true);

        appContext.startActivity(startVpn);

        return 0;
    }

    /**
     * Each call creates new listeners and adds them to VpnStatus. It returns a fixed
     * comma-separated list of cipher names.
     */
    public static String registerCallbacks() {
        statusListener = new StatusListener();
        VpnStatus.addStateListener(statusListener);

        byteCountListener = new TrafficListener();
        VpnStatus.addByteCountListener(byteCountListener);
        return "AES,DES,BLOWFISH,TEA,XTEA,TWOFISH";
    }

    /**
     * Always returns 0. Dropping the reference after onRevoke means a second call does nothing
     * until openVpnService is set again.
     */
    public static int stopVpn(Context appContext) {

        bytesIn = 0;
        bytesOut = 0;
        rateIn = 0;
        rateOut = 0;

        if (openVpnService != null) {
            openVpnService.onRevoke();
            openVpnService = null;
        }

        return 0;
    }

    /**
     * This handler receives StatusInfo objects as message 0 from StatusListener; setting null
     * stops status posts.
     */
    public static void setHandler(Handler value) {
        callbackHandler = value;
    }

    public static Handler getHandler() {
        return callbackHandler;
    }

    /**
     * This handler receives ByteCounts as message 0 from TrafficListener; setting null stops
     * byte-count posts.
     */
    public static void setByteCountHandler(Handler value) {
        byteCountHandler = value;
    }

    public static Handler getByteCountHandler() {
        return byteCountHandler;
    }

    /**
     * Posted by StatusListener: state and detail as passed in by the library, the status enum, and
     * the server id built from the profile.
     */
    public static class StatusInfo {
        public String state;
        public String detail;
        public ConnectionStatus status;
        public String serverId;

        public StatusInfo(String state, String detail,
                   ConnectionStatus status, String serverId) {
            this.state = state;
            this.detail = detail;
            this.status = status;
            this.serverId = serverId;
        }
    }

    /**
     * The totals are cumulative bytes, and the rates are the halved deltas computed in
     * TrafficListener.
     */
    public static class ByteCounts {
        public long totalIn;
        public long totalOut;
        public long rateIn;
        public long rateOut;

        ByteCounts(long totalIn, long totalOut, long rateIn, long rateOut) {
            this.totalIn = totalIn;
            this.totalOut = totalOut;
            this.rateIn = rateIn;
            this.rateOut = rateOut;
        }
    }

    /**
     * Once the service binds, it is immediately asked to stop the VPN via stopVPN(false); a
     * RemoteException is only logged.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);

            if (vpnService != null) {
                try {
                    vpnService.stopVPN(false);
                } catch (RemoteException e) {

                    Log.e("mytips", "Error on stop vpn service!");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            vpnService = null;
        }
    };

}
