/*
 * Tests the banners on the About, Help and Support screens and the SDK's banner units against a
 * local ad server. It checks which network fills, the records the server gets and the error code
 * for each failure. Most tests start from home(), which brings the main screen up once the ad SDK
 * is initialised. They then open a screen through its menu item and wait for the banner inside
 * native_ad_container. Every callback appends a "name event" string to one shared list, so tests
 * can assert exact sequences. tearDown calls TestSupport.reset after each test.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubView;
import com.norlanex.mdt.sdk.ad.AdtAdMarketView;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAd;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdCallback;
import com.norlanex.mdt.sdk.ad.bannerad.BannerAdapter;
import com.norlanex.mdt.sdk.core.AdEventFactory;
import com.norlanex.mdt.sdk.core.ConfigStore;
import com.pelderix.ads.AdWeightUtils;
import com.pelderix.ads.BannerAdWrapper;

import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;

/** The banners of About (2108), Help (2106) and Support (2107), and the SDK's banner units. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    /**
     * Started once for the class. Tests note a record count before acting and then wait for it to
     * grow.
     */
    private static AdServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because ad callbacks may add entries from threads other than the test's.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void startAdServer() {
        server = TestSupport.adServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void aboutShowsTheSdksOwnBannerWithOneBadgeCountsTheViewAndOpensTheStoreOnClick() throws Exception {
        MainActivity main = home();
        int views = server.records("/at/view").size();
        BannerAd banner = banner(open(main, R.id.about_tv).setup().get());
        TestSupport.waitFor(() -> server.records("/at/view").size() > views, 5000);
        ImageView image = (ImageView) banner.getChildAt(0);
        // The campaign image is shown at 64 px wide. The badge and the market link both come from
        // the campaign the server holds for 2108.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(1, badges(banner));
        image.performClick();
        assertEquals("market://details?id=com.example.startrail", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutShowsAFacebookBannerWhenFacebookIsOnThePhone() throws Exception {
        // Facebook is installed before the screen opens, because the SDK only draws Facebook when
        // its app is on the phone.
        TestSupport.installApp("com.facebook.katana", "Facebook");
        assertTrue(networkBanner(R.id.about_tv) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void helpShowsAnAdmobBanner() throws Exception {
        assertTrue(networkBanner(R.id.help_tv) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void supportShowsAMopubBannerAndReportsTheFill() throws Exception {
        // Takes a baseline of fill reports (t 2, network 8) for 2107, so only reports sent after
        // it count.
        int fills = reports("2107", "2", "8");
        assertTrue(networkBanner(R.id.support_tv) instanceof MoPubView);
        TestSupport.waitFor(() -> reports("2107", "2", "8") > fills, 5000);
    }

    @Test
    public void aReloadOfTheOwnBannerKeepsOneBadgeAndAFailedOneKeepsTheShownAdsClick() throws Exception {
        Activity activity = started();
        BannerAd banner = new BannerAd(activity, "2108");
        banner.setListener(listener("own"));
        banner.loadAd(activity);
        TestSupport.waitFor(() -> events.size() == 1, 5000);
        // Loading again on the same banner must replace the old ad's badge, not add a second one.
        banner.loadAd(activity);
        TestSupport.waitFor(() -> events.size() == 2, 5000);
        assertEquals(1, badges(banner));
        // The next campaign's image can't be had.
        Field data = AdServer.class.getDeclaredField("data");
        data.setAccessible(true);
        JSONObject campaigns = ((JSONObject) data.get(server)).getJSONObject("campaigns");
        JSONArray shown = campaigns.getJSONArray("2108");
        campaigns.put("2108", new JSONArray().put(new JSONObject(shown.getJSONObject(0).toString())
                .put("image_url", "/img/none.png").put("package_name", "com.example.other")));
        // The finally block restores the original list, so later loads and tests get the usual
        // campaign again.
        try {
            banner.loadAd(activity);
            TestSupport.waitFor(() -> events.size() == 3, 5000);
        } finally {
            campaigns.put("2108", shown);
        }
        // The third load fails with 2010, yet the banner keeps the ad it already shows.
        assertEquals(List.of("own ready", "own ready", "own error 2010"), events);
        // The click still opens the first campaign's package, not com.example.other.
        banner.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.startrail", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void everyFailureReachesOnError() throws Exception {
        TestSupport.installApp("com.facebook.katana", "Facebook");
        Activity activity = started();
        // A container the banner can't be laid out in fails each time, not only the first.
        BannerAdapter admob = AdEventFactory.loadBannerEvent(new FrameLayout(activity), "2106", listener("frame"));
        admob.loadAd(activity, 320, 50);
        admob.loadAd(activity, 320, 50);
        // MoPub's banner with no container at all.
        new BannerAdWrapper(null, AdWeightUtils.findPlacement(activity, "2107"), "mopub-unit", listener("none"))
                .loadAd(activity, 320, 50);
        TestSupport.settle(100);
        assertEquals(List.of("frame error 2004", "frame error 2004", "none error 2011"), events);
        events.clear();
        // A network that doesn't fill, the SDK's own banner without a campaign, an unknown placement.
        ConfigStore.saveConfig(app, ("{'hosts':{'sdk':'https://sdk.ads-service.example'},'vpn':1,'placements':["
                + "{'id':'1','mps':[{'mid':'1','pid':'admob','weight':1}]},{'id':'2','mps':[{'mid':'2','pid':'fb','weight':1}]},"
                + "{'id':'8','mps':[{'mid':'8','pid':'mopub','weight':1}]},{'id':'0'}]}").getBytes());
        for (String placement : new String[] {"1", "2", "8", "0", "9"}) {
            BannerAd banner = new BannerAd(activity, placement);
            banner.setListener(listener(placement));
            banner.loadAd(activity);
        }
        TestSupport.waitFor(() -> events.size() == 5, 5000);
        // The list is sorted because the five errors arrive in no fixed order.
        assertEquals(List.of("0 error 2001", "1 error 2001", "2 error 2001", "8 error 2001", "9 error 2003"),
                sorted(events));
        // Before the SDK has started.
        TestSupport.resetAdSdk();
        BannerAd early = new BannerAd(activity, "2106");
        early.setListener(listener("early"));
        // There is no wait here: with the SDK reset, the error arrives within loadAd. It lands at
        // index 5, after the five errors above.
        early.loadAd(activity);
        assertEquals("early error 2014", events.get(5));
    }

    @Test
    public void anAdmobBannerTakesTheLargeSizeFor320x100AndTheSmallOneForAnyOther() throws Exception {
        Activity activity = started();
        List<Integer> heights = new ArrayList<>();
        // Two sizes are tried: 320x100 must give a 100 dp view, and 300x250 a 50 dp one.
        for (int[] size : new int[][] {{320, 100}, {300, 250}}) {
            RelativeLayout container = new RelativeLayout(activity);
            AdEventFactory.loadBannerEvent(container, "2106", listener("admob")).loadAd(activity, size[0], size[1]);
            View view = container.getChildAt(0);
            // measure(0, 0) passes UNSPECIFIED specs, so the view reports its own height.
            view.measure(0, 0);
            // Converts pixels back to dp: at density 2, a height of 200 px gives 100.
            heights.add(Math.round(view.getMeasuredHeight() / activity.getResources().getDisplayMetrics().density));
        }
        TestSupport.settle(100);
        assertEquals(List.of(100, 50), heights);
        assertEquals(List.of("admob ready", "admob ready"), events);
    }

    private MainActivity home() throws Exception {
        TestSupport.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(ApplicationEx.getInstance()::isAdInitialized, 10000);
        return main;
    }

    /** The screen that a tap on the home screen's menu item starts, not yet created. */
    private ActivityController<? extends Activity> open(MainActivity main, int menuItem) throws Exception {
        // The click starts the screen. Its intent is then taken off the queue rather than built
        // here.
        main.findViewById(menuItem).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Only builds a controller; each caller decides whether to create, set up or destroy the
        // activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static ViewGroup container(Activity screen) {
        return screen.findViewById(R.id.native_ad_container);
    }

    private static BannerAd banner(Activity screen) throws Exception {
        // Waits until the container holds exactly one child, the BannerAd.
        TestSupport.waitFor(() -> container(screen).getChildCount() == 1, 5000);
        return (BannerAd) container(screen).getChildAt(0);
    }

    /**
     * Opens the screen twice: closed at once the first time, whose banner then never shows, and
     * kept open the second; returns the network's view in the second one's banner.
     */
    private View networkBanner(int menuItem) throws Exception {
        MainActivity main = home();
        // The first copy is created and destroyed at once, before its banner can arrive.
        ActivityController<? extends Activity> closed = open(main, menuItem).create().destroy();
        View view = banner(open(main, menuItem).setup().get()).getChildAt(0);
        // Checked after the second banner has shown, so the first copy's load has had time to
        // finish and still added nothing.
        assertEquals(0, container(closed.get()).getChildCount());
        return view;
    }

    private Activity started() throws Exception {
        TestSupport.waitFor(ApplicationEx.getInstance()::isAdInitialized, 10000);
        // A bare Activity is enough to host banner units once the SDK has initialised.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private BannerAdCallback listener(String name) {
        return new BannerAdCallback() {
            @Override
            public void onAdReady() {
                events.add(name + " ready");
            }

            @Override
            public void onAdClicked() {
                events.add(name + " clicked");
            }

            @Override
            public void onError(String error) {
                events.add(name + " error " + error);
            }
        };
    }

    private static int badges(ViewGroup banner) {
        int badges = 0;
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Counts only the direct children that are AdtAdMarketView, the badges.
            badges += banner.getChildAt(i) instanceof AdtAdMarketView ? 1 : 0;
        }
        return badges;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy so the shared list keeps its arrival order.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    /** The /lr reports of type t for a placement from a network ("mapp"). */
    private static int reports(String placement, String t, String network) throws Exception {
        int count = 0;
        for (JSONObject report : server.records("/lr")) {
            JSONObject body = new JSONObject(report.getString("body"));
            // A report counts only when all three match: the body's pid, the query's t, and the
            // body's mapp.
            if (placement.equals(body.getString("pid")) && t.equals(report.getJSONObject("query").getString("t"))
                    && network.equals(body.optString("mapp"))) {
                count++;
            }
        }
        return count;
    }
}
