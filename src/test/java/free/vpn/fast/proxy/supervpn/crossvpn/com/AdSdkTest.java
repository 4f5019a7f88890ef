package free.vpn.fast.proxy.supervpn.crossvpn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.MobileAds;
import com.norlanex.mdt.sdk.SdkInitCallback;
import com.norlanex.mdt.sdk.SdkInitializer;
import com.norlanex.mdt.sdk.core.ConfigManager;
import com.norlanex.mdt.sdk.core.ConfigStore;
import com.pelderix.ads.AdClickHandler;
import com.pelderix.ads.AdRequestInfo;
import com.pelderix.ads.PlacementConfig;
import com.pelderix.ads.AdPlacement;
import com.pelderix.ads.AdWeightUtils;
import com.pelderix.ads.ConfigKey;

import free.vpn.fast.proxy.supervpn.crossvpn.com.event.EventCenter;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.EventListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adserver.AdServer;

/** The ad SDK's start-up with the app, its numbered errors, its config, weights and reports. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private static final String KEY = "7c3e91a4d2b8";
    private static AdServer server;
    private final ApplicationEx app = ApplicationEx.getInstance();

    @BeforeClass
    public static void startAdServer() {
        server = TestSupport.adServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void startsWithTheApp() throws Exception {
        final Set<Integer> events = new HashSet<>();
        EventCenter.addListener((EventListener.BundleEventListener) (event, code, bundle, object) -> events.add(event));
        TestSupport.waitFor(() -> app.isAdInitialized() && events.contains(110011)
                && MobileAds.getApplicationId() != null, 10000);
        // AdMob started with the app id of the config's app keys.
        assertEquals("ca-app-pub-7301846250192837~4830291657", MobileAds.getApplicationId());
        // The provider is loaded and its core version stored; the ad server read the device record.
        assertEquals("127", app.getSharedPreferences("core", Context.MODE_PRIVATE).getString("sdk_version", null));
        List<JSONObject> conf = server.records("/conf");
        JSONObject last = conf.get(conf.size() - 1);
        assertEquals(KEY, last.getJSONObject("query").getString("k"));
        String[] record = last.getString("body").split("\u0001", -1);
        assertEquals(33, record.length);
        assertEquals(app.getPackageName(), record[25]);
    }

    @Test
    public void reportsEachErrorByItsCause() throws Exception {
        TestSupport.resetAdSdk();
        assertEquals("1005", init("000000000000"));
        // A failed request counts for the 30 s throttle too.
        assertEquals("1008", init(KEY));
        TestSupport.resetAdSdk();
        assertEquals("1007", init("5a0f6e2c19d7"));
        TestSupport.resetAdSdk();
        File stored = new File(app.getFilesDir(), "ad_config.json");
        stored.delete();
        assertTrue(stored.mkdir());
        assertEquals("1006", init(KEY));
        TestSupport.resetAdSdk();
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertEquals("1004", init(KEY));
    }

    @Test
    public void readsTheStoredConfigBack() throws Exception {
        TestSupport.waitFor(app::isAdInitialized, 10000);
        // As after a restart: only the stored file is left.
        TestSupport.resetAdSdk();
        PlacementConfig placement = AdWeightUtils.findPlacement(app, "2108");
        assertEquals(1, placement.getAdType());
        assertNull(AdWeightUtils.findPlacement(app, "9999"));
        // The host the config hands out, pointed at this machine by the setting.
        assertEquals(server.url(), ConfigManager.getHost(app, ConfigKey.sdk));
    }

    @Test
    public void drawsNetworksByWeight() throws Exception {
        TestSupport.resetAdSdk();
        ConfigStore.saveConfig(app, ("{'placements':[{'id':'a','mps':[{'mid':'1','weight':3},{'mid':'8','weight':0}]},"
                + "{'id':'b','empty_weight':1,'mps':[{'mid':'1','weight':1}]},"
                + "{'id':'c','mps':[{'mid':'2','weight':5}]}]}").getBytes());
        Set<String> drawn = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            drawn.add("a" + AdWeightUtils.getMpByWeight(app, AdWeightUtils.findPlacement(app, "a")).getMediationId());
            AdPlacement b = AdWeightUtils.getMpByWeight(app, AdWeightUtils.findPlacement(app, "b"));
            drawn.add(b == null ? "no fill" : "b" + b.getMediationId());
        }
        // A weight of 0 is never drawn; the placement's empty weight draws no network.
        assertEquals(Set.of("a1", "b1", "no fill"), drawn);
        assertEquals(1, AdWeightUtils.getMpsByWeight(app, AdWeightUtils.findPlacement(app, "a")).size());
        // Facebook only with its app on the phone.
        assertNull(AdWeightUtils.getMpByWeight(app, AdWeightUtils.findPlacement(app, "c")));
        TestSupport.installApp("com.facebook.katana", "Facebook");
        assertEquals("2", AdWeightUtils.getMpByWeight(app, AdWeightUtils.findPlacement(app, "c")).getMediationId());
    }

    @Test
    public void sendsLoadReports() throws Exception {
        TestSupport.waitFor(app::isAdInitialized, 10000);
        int lr = server.records("/lr").size();
        int xr = server.records("/xr").size();
        AdRequestInfo banner = new AdRequestInfo("2108");
        AdWeightUtils.reportLoadResult(app, banner, "1", "1");
        AdClickHandler.uploadReport(app, "1", "no fill", 2001, "2108", 4, 120L, 1, "unit-1");
        TestSupport.waitFor(() -> server.records("/lr").size() > lr && server.records("/xr").size() > xr, 10000);
        JSONObject load = server.records("/lr").get(lr);
        assertEquals("1", load.getJSONObject("query").getString("t"));
        JSONObject body = new JSONObject(load.getString("body"));
        assertEquals("2108", body.getString("pid"));
        assertEquals("1", body.getString("mapp"));
        JSONObject mr = server.records("/xr").get(xr);
        assertEquals(KEY, mr.getJSONObject("query").getString("k"));
        String[] fields = mr.getString("body").split("\u0001");
        assertEquals("no fill", fields[1]);
        assertEquals("unit-1", fields[6]);
    }

    private String init(String key) throws Exception {
        final String[] result = new String[1];
        SdkInitializer.init(app, key, new SdkInitCallback() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onError(String code) {
                result[0] = code;
            }
        });
        TestSupport.waitFor(() -> result[0] != null, 10000);
        return result[0];
    }
}
