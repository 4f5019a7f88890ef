package free.vpn.fast.proxy.supervpn.crossvpn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAd;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdActivity;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.norlanex.mdt.sdk.core.ConfigStore;
import com.pelderix.ads.AdClickHandler;
import com.pelderix.ads.InterstitialWebDelegate;

import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.MainActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.dao.AppBean;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DataSyncManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import adserver.AdServer;

/** The home (2105) and exit (3646) interstitials, and the units an interstitial works through. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private static AdServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startAdServer() {
        server = TestSupport.adServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void homeAdFromAdmobShowsAfterAConnectStartsAndReloadsWhenClosed() throws Exception {
        AppBean bean = new AppBean();
        bean.setApp_id("com.example.mail");
        bean.setServer_area_code("101");
        bean.setApp_collect_flag("0");
        TestSupport.backend();
        DataSyncManager.getInstance().restoreApp(app, bean);
        int loads = reports("2105", "1").size();
        int shows = reports("2105", "3").size();
        int closes = reports("2105", "4").size();
        int mrs = server.records("/xr").size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> MainActivity.homeInterstitialAd.isReady()
                && reports("2105", "1").size() > loads, 10000);
        assertEquals("1", reports("2105", "1").get(loads));
        main.findViewById(R.id.favorite_tab).performClick();
        ((GridView) main.findViewById(R.id.collect_gridView)).performItemClick(null, 0, 0);
        // Shown, closed by the user (shown and closed reports), then loaded again.
        TestSupport.waitFor(() -> reports("2105", "3").size() == shows + 1 && reports("2105", "4").size() == closes + 1
                && reports("2105", "1").size() == loads + 2 && server.records("/xr").size() > mrs
                && MainActivity.homeInterstitialAd.isReady(), 10000);
        String[] show = server.records("/xr").get(mrs).getString("body").split("\u0001");
        assertEquals("show", show[1]);
        assertEquals("ca-app-pub-7301846250192837/2105000001", show[6]);
    }

    @Test
    public void exitAdFromTheAdServerShowsOnBackOpensTheStoreOnClickAndReloads() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> MainActivity.exitInterstitialAd.isReady(), 10000);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), shown.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        WebView page = (WebView) root.getChildAt(0);
        assertEquals(server.url() + "/iv?v=2&plat=1&sdkv=4.5.1&mv=127&pid=3646&cid=3646-1&ctid=1",
                shadowOf(page).getLastLoadedUrl());
        // Only the ad server's pages load under the bridge, and no local files.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/"));
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl()));
        assertFalse(page.getSettings().getAllowFileAccess());
        // The page's JS bridge.
        InterstitialWebDelegate sdk = (InterstitialWebDelegate) shadowOf(page).getJavascriptInterface("sdk");
        assertEquals("Star Trail: race the galaxy", new JSONObject(sdk.getCampaign()).getString("title"));
        long loads = campaignRequests("3646");
        sdk.click();
        assertEquals("market://details?id=com.example.startrail",
                shadowOf(app).getNextStartedActivity().getDataString());
        TestSupport.waitFor(() -> campaignRequests("3646") == loads + 1, 5000);
        sdk.close();
        assertTrue(host.isFinishing());
        TestSupport.waitFor(() -> campaignRequests("3646") == loads + 2
                && MainActivity.exitInterstitialAd.isReady(), 5000);
    }

    @Test
    public void aFailedAdmobUnitHandsOnToUnityWhichShowsAndCloses() throws Exception {
        Activity activity = started("{'mid':'1','pid':'admob-2105'},{'mid':'3','pid':'video'}", "3046218");
        InterstitialAd ad = load("u", activity);
        TestSupport.waitFor(ad::isReady, 5000);
        assertEquals(List.of("ready"), events);
        int impressions = server.records("/at/impr").size();
        ad.show(activity);
        TestSupport.waitFor(() -> events.size() == 2 && server.records("/at/impr").size() > impressions
                && reports("u", "1").size() == 2, 5000);
        assertEquals(List.of("ready", "closed"), events);
        assertEquals(Set.of("1", "3"), Set.copyOf(reports("u", "1")));
        assertEquals("u", server.records("/at/impr").get(impressions).getJSONObject("query").getString("p"));
    }

    @Test
    public void whenEveryUnitFailsTheListenerGetsTheLastCodeOnce() throws Exception {
        Activity activity = started("{'mid':'1','pid':'admob-2105'},{'mid':'3','pid':'video'},{'mid':'8','pid':'x'}",
                "not-a-game");
        InterstitialAd ad = load("f", activity);
        TestSupport.waitFor(() -> !events.isEmpty() && reports("f", "1").size() == 3, 5000);
        TestSupport.settle(200);
        // AdMob, Unity, then the SDK's own ad (no campaign); MoPub has no interstitial unit. The
        // reports go out in parallel.
        assertEquals(Set.of("1", "3", "0"), Set.copyOf(reports("f", "1")));
        assertEquals(List.of("failed 2001"), events);
        ad.show(activity);
        assertFalse(ad.isReady());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownPlacementsFailWith2003AndLoadsBeforeTheStartWith2014() throws Exception {
        started("", "");
        load("9999", app);
        TestSupport.resetAdSdk();
        load("2105", app);
        assertEquals(List.of("failed 2003", "failed 2014"), events);
    }

    @Test
    public void aClickOpensTheStoreTheLandingPageOrTheAppWallAsTheCampaignSays() {
        AdClickHandler.openLandingPage(app, "3646", "https://ads.example/c", false, 1, "com.example.game");
        assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());
        AdClickHandler.openLandingPage(app, "3646", "https://ads.example/c", false, 0, "com.example.game");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.norlanex.mdt.sdk.ad.AdtWebActivity", page.getComponent().getClassName());
        assertEquals("https://ads.example/c", page.getStringExtra("adurl"));
        AdClickHandler.openLandingPage(app, "3646", "https://ads.example/c", true, 1, "com.example.game");
        assertEquals("com.norlanex.mdt.sdk.ad.appwallad.AppwallActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the app's SDK start-up, then gives it a config whose placements u and f have these units. */
    private Activity started(String units, String unityGame) throws Exception {
        TestSupport.waitFor(ApplicationEx.getInstance()::isAdInitialized, 10000);
        String placements = "{'id':'u','mps':[" + units + "]},{'id':'f','mps':[" + units + "]}";
        ConfigStore.saveConfig(app, ("{'hosts':{'sdk':'https://sdk.ads-service.example'},'vpn':1,"
                + "'app_keys':{'3':'" + unityGame + "'},'placements':[" + placements + "]}").getBytes());
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private InterstitialAd load(String placement, Context context) {
        InterstitialAd ad = new InterstitialAd(context, placement);
        ad.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                events.add("ready");
            }

            @Override
            public void onAdFailed(String error) {
                events.add("failed " + error);
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        ad.loadAd(context);
        return ad;
    }

    private static long campaignRequests(String placement) {
        return server.records("/cl").stream()
                .filter(request -> request.optString("body").contains("\"pid\":\"" + placement + "\"")).count();
    }

    /** The networks ("mapp", "" for the placement itself) of the /lr reports of type t for a placement. */
    private static List<String> reports(String placement, String t) throws Exception {
        List<String> networks = new ArrayList<>();
        for (JSONObject report : server.records("/lr")) {
            JSONObject body = new JSONObject(report.getString("body"));
            if (placement.equals(body.getString("pid")) && t.equals(report.getJSONObject("query").getString("t"))) {
                networks.add(body.optString("mapp"));
            }
        }
        return networks;
    }
}
