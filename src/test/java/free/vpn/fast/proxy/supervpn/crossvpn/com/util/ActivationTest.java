package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.TestSupport;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdCallback;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.ADComPackage;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.AppInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ServerAreaData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The request queue's activation rules and the data sync that a first activation starts. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private final List<String> results = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();
    private final DataSyncManager sync = DataSyncManager.getInstance();

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /** Queues a request as the screens do, with the user's params as they are now. */
    private void send() throws Exception {
        // The wait below is for one more code than this count. For example, with one code already
        // recorded it returns once the list holds two.
        final int sent = results.size();
        HttpTaskQueue.INSTANCE.addTask("/help/searchHelp", RequestParams.buildUserLangParams(), new AdCallback() {
            public void onStart() {
            }

            public void onSuccess(ADComPackage pkg) {
                results.add(pkg.getResultCode());
            }

            // Both outcomes record a code, so a failed request also ends the wait in send.
            public void onFailure(String resultCode, String resultMessage) {
                results.add(resultCode);
            }
        });
        TestSupport.waitFor(() -> results.size() > sent, 10000);
    }

    @Test
    public void failedActivationFailsTheWaitingRequestAndTheNextRequestActivatesAgain() throws Exception {
        String backend = TestSupport.backend().url();
        // Binding port 0 takes a free loopback port, and closing it leaves nothing listening
        // there, so the first activation's connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("vpnapps.backend", "http://127.0.0.1:" + closed.getLocalPort());
        send();
        System.setProperty("vpnapps.backend", backend);
        // After the pause nothing has been activated, so a failed activation is tried again only
        // when the next request comes.
        TestSupport.settle(500);
        assertFalse("no activation without a request", AppActivator.isLoggedIn());
        send();
        // The first send failed with NO_DATA because its activation failed, and the second
        // activated against the working backend and got 000000.
        assertEquals(Arrays.asList("NO_DATA", "000000"), results);
    }

    @Test
    public void refusedTokenActivatesAgainAndResends() throws Exception {
        BackendServer backend = TestSupport.backend();
        send();
        // Waiting for the synced apps lets the first activation's sync finish before the tokens
        // are forgotten.
        TestSupport.waitFor(() -> sync.getApps(app).size() == 2, 10000);
        String token = ApplicationEx.getInstance().getUserInfo().getToken();
        // With the tokens forgotten, the backend answers 666666 to the old token. The second send
        // still gets 000000, so the queue activated again and resent.
        backend.forgetTokens();
        send();
        assertEquals(Arrays.asList("000000", "000000"), results);
        assertNotEquals(token, ApplicationEx.getInstance().getUserInfo().getToken());
    }

    @Test
    public void activationSyncsAreasSitesAndAppsIntoTheTables() throws Exception {
        TestSupport.backend();
        send();
        TestSupport.waitFor(() -> sync.getApps(app).size() == 2 && sync.getSites(app).size() == 4
                && sync.getServerAreas(app).size() == 5, 10000);
        ServerAreaData japan = sync.getServerAreas(app).get(1);
        assertEquals(Arrays.asList("102", "Japan", "https://cdn.example.com/flags/jp.png", "80ms"), Arrays.asList(
                japan.getServerAreaCode(), japan.getServerAreaName(), japan.getLogoUrl(), japan.getNetworkSpeed()));
        AppInfo chat = sync.getApps(app).get(0);
        assertEquals(Arrays.asList("com.example.chat", "Chat", "101"),
                Arrays.asList(chat.getPackagename(), chat.getApp_name(), chat.getServerAreaCode()));
        assertEquals("https://news.example.com", sync.getSites(app).get(0).getUrl());
    }
}
