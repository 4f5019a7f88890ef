/*
 * End-to-end Robolectric tests of connecting the VPN, through a test backend and an app installed
 * by TestSupport. A tap on the home grid or the favourites grid picks an area and connects it
 * through VpnManager. TestSupport.startVpnEngine or runVpnEngine then drives the OpenVPN service,
 * after which the tests check the launched app, the loading dialog, toasts, traffic counters and
 * the connect records the backend received. The helpers at the end build favourites and VPN
 * results and find the dialog, toast and backend records.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.GridView;
import android.widget.TextView;

import com.app.vpn.VpnManager;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.TestSupport;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.AppInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao.AppBean;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultVpn;
import free.vpn.fast.proxy.supervpn.crossvpn.com.cache.DataCache;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.CommonUtils;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DataSyncManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Connect the VPN for an app, then open it. */
@RunWith(RobolectricTestRunner.class)
public class VpnConnectTest {
    /**
     * Package of the app that TestSupport installs before every test.
     */
    private static final String PKG = "com.example.mail";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that tests can read the records the backend received.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        TestSupport.installApp(PKG, "Mail");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void homeGridTapConnectsItsAreaThenLaunchesTheAppAndKeepsItInFavourites() throws Exception {
        MainActivity main = home();
        // Area 102 is chosen by handing MainActivity the list's result directly: result code 102
        // and a "result" extra of "102".
        main.findViewById(R.id.national_flag_ll).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 102, new Intent().putExtra("result", "102"));
        GridView grid = main.findViewById(R.id.apps_gridView);
        // Scans the grid for the installed app's entry instead of assuming its position.
        int position = 0;
        while (!PKG.equals(((AppInfo) grid.getItemAtPosition(position)).getPackagename())) {
            position++;
        }
        grid.performItemClick(null, position, 0);
        // The grid tap starts OpenAppActivity. The test builds it from the recorded intent so that
        // it can drive the connection.
        Robolectric.buildActivity(OpenAppActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TestSupport.runVpnEngine();
        assertEquals(PKG, launched().getComponent().getPackageName());
        assertEquals("102", ApplicationEx.getInstance().getVpnAreaCode());
        // After the launch, the app is kept in favourites with area 102.
        assertEquals(1, DataSyncManager.getInstance().countAppsByIdAndArea(app, PKG, "102"));
    }

    @Test
    public void favouriteTapConnectsTheFavouritesAreaAndLaunchesAtOnceWhenAlreadyConnectedThere() throws Exception {
        GridView favourites = tapFavourite("102").findViewById(R.id.collect_gridView);
        TestSupport.runVpnEngine();
        assertEquals(PKG, launched().getComponent().getPackageName());
        assertEquals("102", ApplicationEx.getInstance().getVpnAreaCode());
        // Now that area 102 is connected, a second tap launches the app with no engine run in
        // between.
        favourites.performItemClick(null, 0, 0);
        assertEquals(PKG, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void stopButtonStopsTheServiceAndDismissesTheLoadingView() throws Exception {
        tapFavourite("101");
        // The returned service lets the test ask its shadow whether it stopped itself.
        OpenVPNService service = TestSupport.startVpnEngine();
        loading().findViewById(R.id.stop_btn).performClick();
        TestSupport.settle(300);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNotEquals(1, VpnManager.connectionLevel);
        assertFalse(loading().isShowing());
    }

    @Test
    public void connectAndDisconnectReportsReachTheBackendUnderTheReturnedId() throws Exception {
        MainActivity main = tapFavourite("101");
        TestSupport.runVpnEngine();
        // connectLogId becomes non-zero once the backend has answered the connect report. That
        // record is in state 1.
        TestSupport.waitFor(() -> DataCache.connectLogId != 0, 5000);
        long id = DataCache.connectLogId;
        assertEquals(1, record(id).getInt("state"));
        VpnManager.stopVpn(app);
        // After the stop, the same record gains a disconnectTime and moves to state 2, and
        // MainActivity drops its connectLog.
        TestSupport.waitFor(() -> record(id).has("disconnectTime") && main.connectLog == null, 5000);
        assertEquals(2, record(id).getInt("state"));
        assertEquals("101", record(id).getString("serverAreaCode"));
        // The next connection gets a record of its own.
        ((GridView) main.findViewById(R.id.collect_gridView)).performItemClick(null, 0, 0);
        TestSupport.runVpnEngine();
        TestSupport.waitFor(() -> DataCache.connectLogId != 0, 5000);
        // The second connection is logged under a new id, and the first record stays at state 2.
        assertNotEquals(id, DataCache.connectLogId);
        assertEquals(2, record(id).getInt("state"));
    }

    @Test
    public void trafficCountersFollowTheEnginesByteCounts() throws Exception {
        // Port 0 lets the system pick a free loopback port. The thread writes 3000 zero bytes to
        // the first client that connects, and it ends quietly when the socket is closed at the end
        // of the try block.
        try (ServerSocket remote = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    remote.accept().getOutputStream().write(new byte[3000]);
                } catch (Exception e) {
                    // closed
                }
            }).start();
            // A null handler means no status messages are forwarded for this connection.
            CommonUtils.connectVpn(app, result("remote 127.0.0.1 " + remote.getLocalPort()), null);
            TestSupport.runVpnEngine();
            TestSupport.waitFor(() -> VpnManager.bytesIn == 3000, 6000);
            // When bytesIn reaches 3000, rateIn is expected to be exactly half of it: 1500.
            assertEquals(1500, VpnManager.rateIn);
        }
    }

    @Test
    public void areaThatDoesNotAnswerEndsNotConnectedAndReported() throws Exception {
        // Area 109 gets no answer, so the engine is only started and the test waits for the level
        // to fall to -1.
        tapFavourite("109");
        TestSupport.startVpnEngine();
        TestSupport.waitFor(() -> VpnManager.connectionLevel == -1, 10000);
        // The failure is logged for 109 with the engine's level name as the message and state 2.
        // The loading dialog closes and no app is started.
        TestSupport.waitFor(() -> lastRecord().optString("serverAreaCode").equals("109"), 5000);
        assertEquals("LEVEL_NOTCONNECTED", lastRecord().getString("serverMessage"));
        assertEquals(2, lastRecord().getInt("state"));
        assertFalse(loading().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noNetworkKeepsWaitingAndAuthFailedStopsWithAMessage() throws Exception {
        tapFavourite("101");
        // States can only be injected once VpnManager has its handler.
        TestSupport.waitFor(() -> VpnManager.getHandler() != null, 10000);
        // A no-network state keeps the loading dialog up and shows no toast.
        VpnStatus.updateStateString("NONETWORK", "", 0, ConnectionStatus.LEVEL_NONETWORK);
        TestSupport.settle(200);
        assertTrue(loading().isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        // An auth failure is logged with state 0, closes the dialog and shows the server error
        // toast.
        VpnStatus.updateStateString("AUTH_FAILED", "", 0, ConnectionStatus.LEVEL_AUTH_FAILED);
        TestSupport.waitFor(() -> "LEVEL_AUTH_FAILED".equals(lastRecord().optString("serverMessage")), 5000);
        assertEquals(0, lastRecord().getInt("state"));
        assertFalse(loading().isShowing());
        assertEquals(app.getString(R.string.server_error_msg), toast());
    }

    @Test
    public void everySecondUnansweredAttemptIsForwarded() throws Exception {
        List<String> seen = new ArrayList<>();
        // Records the name of every status the VPN code forwards to this handler.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                seen.add(((VpnManager.StatusInfo) msg.obj).status.name());
            }
        };
        // Two remotes that do not answer: two tries each.
        CommonUtils.connectVpn(app, result("remote 127.0.0.1 " + closedPort() + "\nremote 127.0.0.1 " + closedPort()), handler);
        TestSupport.startVpnEngine();
        TestSupport.waitFor(() -> seen.contains("LEVEL_NOTCONNECTED"), 10000);
        String noReply = "LEVEL_CONNECTING_NO_SERVER_REPLY_YET";
        // Four unanswered tries forward only two no-reply statuses, one for every second try,
        // followed by the final not-connected status.
        assertEquals(List.of(noReply, noReply, "LEVEL_NOTCONNECTED"), seen);
    }

    @Test
    public void configThatFailsToParseStartsNothingAndTellsTheUser() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A first connection is started on a closed port. The started activities are then cleared,
        // so the later null check sees only what the second call starts.
        CommonUtils.connectVpn(app, result("remote 127.0.0.1 " + closedPort()), main.vpnStatusHandler);
        shadowOf(app).clearNextStartedActivities();
        // The dialog is shown first, to prove that the parse failure hides it.
        main.loadingView.show();
        // A bare "remote" line, with no host or port, does not parse.
        CommonUtils.connectVpn(app, result("remote"), main.vpnStatusHandler);
        TestSupport.settle(200);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(loading().isShowing());
        assertEquals(app.getString(R.string.server_error_msg), toast());
    }

    /**
     * Waits for the app grid and for a current area before returning the home screen.
     */
    private MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.apps_gridView);
        TestSupport.waitFor(() -> grid.getCount() > 0 && ApplicationEx.getInstance().getVpnAreaCode() != null, 10000);
        return main;
    }

    /**
     * Stores PKG as a favourite with the given area, opens home, switches to the favourites tab
     * and taps its first entry, which is the only favourite.
     */
    private MainActivity tapFavourite(String area) throws Exception {
        AppBean bean = new AppBean();
        bean.setApp_id(PKG);
        bean.setApp_name("Mail");
        bean.setServer_area_code(area);
        bean.setApp_collect_flag("0");
        DataSyncManager.getInstance().restoreApp(app, bean);
        MainActivity main = home();
        main.findViewById(R.id.favorite_tab).performClick();
        ((GridView) main.findViewById(R.id.collect_gridView)).performItemClick(null, 0, 0);
        return main;
    }

    private Intent launched() throws Exception {
        // Polls because the launch follows the asynchronous connection.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Finds the backend's connect record with the given id. It returns an empty object when there
     * is none, so the has and optString checks inside waits give false or "" instead of throwing.
     */
    private JSONObject record(long id) throws Exception {
        for (JSONObject record : backend.records("/vpnconnectlog/addLog")) {
            if (record.getLong("id") == id) {
                return record;
            }
        }
        return new JSONObject();
    }

    private JSONObject lastRecord() {
        List<JSONObject> records = backend.records("/vpnconnectlog/addLog");
        // Uses the same empty-object fallback when no record has arrived yet.
        return records.isEmpty() ? new JSONObject() : records.get(records.size() - 1);
    }

    private static ResultVpn result(String config) {
        ResultVpn vpn = new ResultVpn();
        vpn.setIpAddress("127.0.0.1");
        vpn.setSessionId("42");
        // The VPN key carries the OpenVPN configuration text, such as a "remote" line.
        vpn.setVpnKey(config);
        return vpn;
    }

    /**
     * Binds a free loopback port and closes it on return, so at that moment nothing is listening
     * on the port.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * Returns the most recently shown dialog that contains a stop_btn, or null if none was shown.
     */
    private static Dialog loading() {
        Dialog loading = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            loading = dialog.findViewById(R.id.stop_btn) != null ? dialog : loading;
        }
        return loading;
    }

    private static String toast() {
        // Reads the text from the toast's own toast_text view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
