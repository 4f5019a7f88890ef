/*
 * Drives the home grid's native ad slots and the SDK's NativeAd loader under Robolectric, and
 * checks which ads reach the grid, what their clicks do, the impression and image requests they
 * send and the errors a listener gets. Each test reads the shared AdServer's request records
 * before an action, acts, then polls with TestSupport.waitFor until the counts have moved by the
 * expected amount. Listener callbacks append tagged strings to events, and tests compare that list
 * whole. TestSupport.reset runs after every test, while the server is started only once for the
 * class, so counts are taken as differences from a baseline rather than as totals.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.norlanex.mdt.sdk.ad.AdtAdMarketView;
import com.norlanex.mdt.sdk.ad.nativead.MediaView;
import com.norlanex.mdt.sdk.ad.nativead.NativeAd;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdCallback;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdView;
import com.norlanex.mdt.sdk.core.ConfigStore;
import com.norlanex.mdt.sdk.nativead.NativeAdData;

import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.MainActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.AppInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

/** The home grid's native ads (2110-2113): the networks' loaders, the SDK's own campaign, the binders. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    /**
     * Shared by every test and started once in startAdServer, so its records can already hold
     * requests from earlier tests.
     */
    private static AdServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback log written by load's listener as "placement ready title", "placement clicked
     * title" or "placement error code"; compared as a whole list, so an extra or a missing
     * callback fails the test.
     */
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
    public void homeGridShowsAnAdOfEachNetworkInItsFirstSlotsAndTheirClicksReachTheApp() throws Exception {
        // Installed before the home screen starts; the failure test below notes that Facebook's
        // unit is passed over when its app is absent, so this install is what lets that network's
        // slot fill.
        TestSupport.installApp("com.facebook.katana", "Facebook");
        GridView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.apps_gridView);
        // Polls for up to 10 s until each of the first four grid items carries a NativeAdView;
        // slot returns null for an item that has no ad bound yet.
        TestSupport.waitFor(() -> slot(grid, 3) != null && slot(grid, 2) != null && slot(grid, 1) != null
                && slot(grid, 0) != null, 10000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            titles.add(((TextView) slot(grid, i).findViewById(R.id.ad_name)).getText().toString());
        }
        // Slot order is fixed: the three networks' test ads in slots 0 to 2 and the SDK's own
        // campaign, Puzzle Garden, in slot 3.
        assertEquals(List.of("AdMob test ad", "Audience Network test ad", "MoPub test ad", "Puzzle Garden"), titles);
        // An app installed with the home screen up joins the grid, and the four ads stay in it.
        List<NativeAdView> ads = Arrays.asList(slot(grid, 0), slot(grid, 1), slot(grid, 2), slot(grid, 3));
        // A second app grows the adapter to 6 items: the 4 ad slots plus the Facebook and Mail
        // apps.
        TestSupport.installApp("com.example.mail", "Mail");
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 6, 5000);
        // Views do not override equals, so this checks that the very same four NativeAdView
        // objects are still in their slots, not just views with equal content.
        assertEquals(ads, Arrays.asList(slot(grid, 0), slot(grid, 1), slot(grid, 2), slot(grid, 3)));
        for (int i = 0; i < 3; i++) {
            final int network = i;
            NativeAdView shown = slot(grid, network);
            // Only slots 0 to 2 are clicked here; the own campaign in slot 3 opens the store on
            // click and is tested separately.
            shown.findViewById(R.id.ad_name).performClick();
            // The app's listener loads the placement again, which fills the slot anew.
            TestSupport.waitFor(() -> slot(grid, network) != shown, 5000);
        }
    }

    @Test
    public void theOwnCampaignShowsItsImageUnderTheAdBadgeCountsItsImpressionAndOpensTheStore() throws Exception {
        // Baselines are taken before the home screen starts, because filling slot 3 sends the view
        // and image requests as part of start-up.
        long views = viewed("2113-1");
        int images = server.records("/img/2113-1.png").size();
        GridView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.apps_gridView);
        // Once the own campaign is bound to slot 3, exactly one impression for 2113-1 has been
        // sent, giving views + 1.
        TestSupport.waitFor(() -> slot(grid, 3) != null && viewed("2113-1") == views + 1, 10000);
        NativeAdView ad = slot(grid, 3);
        assertEquals(images + 1, server.records("/img/2113-1.png").size());
        // The MediaView at ad_icon holds an ImageView as its first child; the bitmap must be
        // non-null, so the fetched png was decoded and set.
        ImageView image = (ImageView) ((MediaView) ad.findViewById(R.id.ad_icon)).getChildAt(0);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        // The ad badge is the NativeAdView's last child, so it draws on top of the app's views.
        assertTrue(ad.getChildAt(ad.getChildCount() - 1) instanceof AdtAdMarketView);
        ad.findViewById(R.id.ad_name).performClick();
        assertEquals("market://details?id=com.example.puzzlegarden", shadowOf(app).getNextStartedActivity().getDataString());
        // The click reloads the placement, so a new view replaces the old one in slot 3 and its
        // impression brings the count to views + 2.
        TestSupport.waitFor(() -> slot(grid, 3) != ad && viewed("2113-1") == views + 2, 5000);
    }

    @Test
    public void failedNetworksHandOnToTheOwnCampaignAndWithoutOneOrItsImageTheAppGetsTheError() throws Exception {
        // Facebook's unit is passed over, as its app is not on the phone. 3646's campaign has no image.
        started("{'id':'2113','mps':[{'mid':'1','pid':'admob-1','weight':1},{'mid':'2','pid':'1_2','weight':2},"
                + "{'mid':'8','pid':'mopub-1','weight':1}]},{'id':'n','mps':[{'mid':'8','pid':'mopub-1','weight':1}]},"
                + "{'id':'3646'}");
        // 9999 is absent from the config; the four loads run at the same time.
        for (String placement : List.of("2113", "n", "3646", "9999")) {
            load(placement);
        }
        // Waits for at least one callback per placement, then settles 200 ms so that a late second
        // callback would show up as a fifth entry.
        TestSupport.waitFor(() -> events.size() >= 4, 5000);
        TestSupport.settle(200);
        // Sorted because the loads finish in any order; in string order the digits come first,
        // giving 2113, 3646, 9999, then n.
        events.sort(null);
        // 2113 ends on its own campaign after its units fail or are skipped; n's only unit fails,
        // giving 2001; 3646's campaign has no image, giving 2010; 9999 is unknown, giving 2003,
        // the same code InterstitialAdTest expects for an unknown placement.
        assertEquals(List.of("2113 ready Puzzle Garden", "3646 error 2010", "9999 error 2003", "n error 2001"), events);
    }

    @Test
    public void theAdmobBinderWrapsTheAppsViewsInTheirOrderAndItsHeadlineTakesTheClick() throws Exception {
        // One placement whose only unit is AdMob's, so the ad that loads is an AdMob native ad and
        // registerView goes through the AdMob binder.
        Activity activity = started("{'id':'a','mps':[{'mid':'1','pid':'ca-app-pub-1/2','weight':1}]}");
        NativeAd ad = load("a");
        TestSupport.waitFor(() -> !events.isEmpty(), 5000);
        NativeAdView view = new NativeAdView(activity);
        View head = new View(activity);
        TextView title = new TextView(activity);
        title.setText("AdMob test ad");
        MediaView media = new MediaView(activity);
        view.addView(head);
        view.addView(title);
        view.addView(media);
        // The views are children of the NativeAdView before registering; head and title are the
        // clickable views and media is the MediaView.
        view.registerView(ad, media, List.of(head, title));
        // After binding, the NativeAdView's only child is the UnifiedNativeAdView, whose first
        // child holds the app's three views in the order they were added.
        assertEquals(1, view.getChildCount());
        ViewGroup container = (ViewGroup) ((UnifiedNativeAdView) view.getChildAt(0)).getChildAt(0);
        assertEquals(List.of(head, title, media), List.of(container.getChildAt(0), container.getChildAt(1), container.getChildAt(2)));
        // A click on the headline reaches the listener with the same ad data that onAdReady had.
        title.performClick();
        assertEquals(List.of("a ready AdMob test ad", "a clicked AdMob test ad"), events);
    }

    private static NativeAdView slot(GridView grid, int position) {
        // Each grid item is an AppInfo; its NativeAdView stays null until an ad is bound to that
        // item, which is what the waits above poll for.
        return ((AppInfo) grid.getItemAtPosition(position)).getNativeAdView();
    }

    private static long viewed(String campaign) {
        // Counts the /at/view impression requests whose query parameter c equals the campaign id,
        // such as 2113-1.
        return server.records("/at/view").stream()
                .filter(request -> campaign.equals(request.optJSONObject("query").optString("c"))).count();
    }

    /** Waits for the app's SDK start-up, then gives it a config of these placements. */
    private Activity started(String placements) throws Exception {
        TestSupport.waitFor(ApplicationEx.getInstance()::isAdInitialized, 10000);
        // The config holds only the sdk host, the vpn flag and the given placements, so any
        // placement not listed, such as 9999, is unknown to the SDK.
        ConfigStore.saveConfig(app, ("{'hosts':{'sdk':'https://sdk.ads-service.example'},'vpn':1,'placements':["
                + placements + "]}").getBytes());
        // A plain Activity serves as the context for views the caller builds, as in the binder
        // test; load itself uses the application context.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private NativeAd load(final String placement) {
        // Each callback tags its entry with the placement, so the results of loads running at the
        // same time can be told apart after sorting.
        NativeAd ad = new NativeAd(app, placement);
        ad.setListener(new NativeAdCallback() {
            @Override
            public void onAdReady(NativeAdData data) {
                events.add(placement + " ready " + data.getTitle());
            }

            @Override
            public void onAdClicked(NativeAdData data) {
                events.add(placement + " clicked " + data.getTitle());
            }

            @Override
            public void onError(String error) {
                events.add(placement + " error " + error);
            }
        });
        // Starts loading at once; callers learn the outcome by polling events.
        ad.loadAd(app);
        return ad;
    }
}
