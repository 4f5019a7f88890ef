// Stand-in for the OpenVPN engine's launch screen: a plain stand-in that lets the app's code run; it
// does not tunnel traffic. Asks for the VPN permission, then starts OpenVPNService with the profile.
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.ProfileManager;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";
    private static final int START_VPN_PROFILE = 70;
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uuid = getIntent().getStringExtra(EXTRA_KEY);
        if (ProfileManager.get(uuid) == null) {
            VpnStatus.updateStateString("NOPROCESS", "profile not found", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            finish();
            return;
        }
        // Goes straight to the VPN permission step; the engine's LaunchVPN also checks the profile
        // and may ask for credentials first.
        Intent permission = VpnService.prepare(this);
        if (permission != null) {
            startActivityForResult(permission, START_VPN_PROFILE);
        } else {
            onActivityResult(START_VPN_PROFILE, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            startService(new Intent(this, OpenVPNService.class).putExtra(EXTRA_KEY, uuid));
        } else {
            VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        }
        finish();
    }
}
