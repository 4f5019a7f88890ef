/*
 * Drives the ad SDK through its public entry points against the shared local ad server. Each test
 * then checks the screens opened, the listener events and the records the server received. setUp
 * waits until ApplicationEx reports ads initialized and builds a host activity. It also installs a
 * VideoAdListener that turns each callback into a string such as "ready 4001" in heard. The
 * helpers poll that list, pop the next started activity and build it. Player tests depend on the
 * layout's child order: video at 0, skip ring at 2, end card at 3, close cross at 4.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.norlanex.mdt.sdk.ad.AdtWebActivity;
import com.norlanex.mdt.sdk.ad.appwallad.AppwallActivity;
import com.norlanex.mdt.sdk.ad.appwallad.AppwallListener;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdActivity;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdManager;
import com.norlanex.mdt.sdk.ad.videoad.adapter.AdmobAdapter;
import com.norlanex.mdt.sdk.ad.videoad.view.ProgerssView;
import com.norlanex.mdt.sdk.core.FileDownloader;
import com.pelderix.ads.AdClickHandler;
import com.pelderix.ads.AppwallManager;
import com.pelderix.ads.InstallReceiver;
import com.sun.net.httpserver.HttpServer;
import com.talvarix.danmaku.loader.DanmakuCallbacks;
import com.talvarix.danmaku.loader.DanmakuLoader;
import com.talvarix.danmaku.model.DanmakuInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

/**
 * The ad SDK's rewarded video (its own, Unity Ads and AppLovin by the config, and through AdMob's
 * mediation), app wall, landing page, install tracking and danmaku, from the SDK's entry points.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    /**
     * Placement of the SDK's own video ad, also used for the danmaku loads and the ring player's
     * intent.
     */
    private static final String VIDEO = "4001";
    private static AdServer server;
    private final ApplicationEx app = ApplicationEx.getInstance();
    /**
     * Copy-on-write, so SDK callbacks on other threads can append while the test thread checks
     * contains.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void startAdServer() {
        server = TestSupport.adServer();
    }

    @Before
    public void setUp() throws Exception {
        // No test begins before the SDK's start-up has finished, for at most 10 seconds.
        TestSupport.waitFor(app::isAdInitialized, 10000);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test registers its own listener on the singleton, which writes into that test's
        // heard list.
        VideoAdManager.getInstance().setListener(new VideoAdListener() {
            public void onAdReady(String placementId) {
                heard.add("ready " + placementId);
            }

            public void onAdClick(String placementId) {
                heard.add("click " + placementId);
            }

            public void onAdFailed(String error) {
                heard.add("failed " + error);
            }

            public void onAdFinish(String placementId) {
                heard.add("finish " + placementId);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void playsItsOwnVideoUnderDanmakuThenTheEndCard() throws Exception {
        VideoAdManager videos = VideoAdManager.getInstance();
        // The test waits for the ready event before show, rather than polling isReady.
        videos.load(activity, VIDEO);
        await("ready " + VIDEO);
        assertTrue(videos.isReady(VIDEO));
        videos.show(activity, VIDEO);
        // show only starts an intent; Robolectric does not launch activities itself, so startNext
        // pops the intent and builds VideoAdActivity.
        Activity player = startNext(VideoAdActivity.class);
        ViewGroup screen = (ViewGroup) content(player).getChildAt(0);
        VideoView video = (VideoView) screen.getChildAt(0);
        // The path shows the video plays from a file the SDK downloaded into the app's cache
        // directory.
        assertTrue(shadowOf(video).getVideoPath().startsWith(app.getCacheDir().getPath()));
        // The placement's comments fly over the video.
        TestSupport.waitFor(() -> content(player).getChildCount() == 2, 10000);
        assertEquals("What a race!", ((TextView) ((ViewGroup) content(player).getChildAt(1)).getChildAt(0)).getText());

        // Completion is fired by hand because nothing plays under Robolectric. The end card must
        // then be visible and have run sdk_show.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        WebView endCard = (WebView) screen.getChildAt(3);
        assertEquals(View.VISIBLE, endCard.getVisibility());
        assertEquals("javascript:sdk_show()", shadowOf(endCard).getLastLoadedUrl());
        // Only the ad server's pages load under the end card's bridge, and no local files.
        WebViewClient client = shadowOf(endCard).getWebViewClient();
        // true means the web view refuses the foreign URL; false lets the ad server's own landing
        // path load.
        assertTrue(client.shouldOverrideUrlLoading(endCard, "https://elsewhere.example/"));
        assertFalse(client.shouldOverrideUrlLoading(endCard, server.url() + "/vl?pid=" + VIDEO));
        assertFalse(endCard.getSettings().getAllowFileAccess());
        // After completion the danmaku layer is removed, leaving one child.
        TestSupport.waitFor(() -> content(player).getChildCount() == 1, 10000);
        await("finish " + VIDEO);
        // The end card's button opens the store page; the cross closes the ad.
        ((com.pelderix.ads.VideoAdDelegate) shadowOf(endCard).getJavascriptInterface("sdk")).click();
        await("click " + VIDEO);
        // The click opens the advertised app's store page through a market URI.
        assertEquals("market://details?id=com.example.startrail", shadowOf(app).getNextStartedActivity().getDataString());
        View cross = screen.getChildAt(4);
        assertEquals(View.VISIBLE, cross.getVisibility());
        cross.performClick();
        assertTrue(player.isFinishing());
        // The finish record reaches the server asynchronously, so the test polls the server's
        // records for video_finish.
        TestSupport.waitFor(() -> server.records("/at/video").toString().contains("video_finish"), 10000);
    }

    @Test
    public void servesUnityAdsAndAppLovinByTheConfig() throws Exception {
        VideoAdManager videos = VideoAdManager.getInstance();
        // The config assigns these placements to other networks; the impression check below shows
        // 4003 is served by Unity Ads. Each must load, show and finish.
        for (String placement : new String[]{"4003", "4007"}) {
            videos.load(activity, placement);
            await("ready " + placement);
            videos.show(activity, placement);
            await("finish " + placement);
        }
        // Unity's start counts as an impression of the SDK's placement.
        TestSupport.waitFor(() -> server.records("/at/impr").toString().contains("\"p\":\"4003\""), 10000);
        // Showing 4007 again after it finished reports failure 2007. Loading the unknown placement
        // 9999 reports 2003.
        videos.show(activity, "4007");
        await("failed 2007");
        videos.load(activity, "9999");
        await("failed 2003");
    }

    @Test
    public void servesItsVideoThroughAdMobMediation() throws Exception {
        // The extras bundle, keyed to AdmobAdapter, is how the mediation hands the SDK's app id
        // and placement to the adapter.
        Bundle extras = new Bundle();
        extras.putString(AdmobAdapter.KEY_APP_ID, "7c3e91a4d2b8");
        extras.putString(AdmobAdapter.KEY_PLACEMENT_ID, VIDEO);
        RewardedVideoAd rewardedVideo = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            public void onRewardedVideoAdLoaded() {
                heard.add("loaded");
            }

            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                heard.add("failed " + errorCode);
            }

            public void onRewardedVideoAdOpened() {
                heard.add("opened");
            }

            public void onRewardedVideoAdLeftApplication() {
                heard.add("left");
            }

            public void onRewardedVideoAdClosed() {
                heard.add("closed");
            }
        });
        // loadAd goes through the mediation to AdmobAdapter, which loads the SDK's placement 4001
        // named in the extras.
        rewardedVideo.loadAd("ca-app-pub-3940256099942544/5224354917",
                new AdRequest.Builder().addNetworkExtrasBundle(AdmobAdapter.class, extras).build());
        await("loaded");
        rewardedVideo.show();
        // opened has already fired on show, before the SDK's player activity is even built.
        assertEquals(Arrays.asList("loaded", "opened"), heard);
        startNext(VideoAdActivity.class);
    }

    @Test
    public void opensTheAppWallAndTheLandingPage() throws Exception {
        AppwallManager.getInstance().setListener("5001", new AppwallListener() {
            public void onClosed() {
                heard.add("closed");
            }

            public void onError(String errorMessage) {
                heard.add(errorMessage);
            }
        });
        String url = server.url() + "/wall";
        // true asks for the in-app wall: the URL loads in AppwallActivity, whose close button
        // finishes it and reports onClosed.
        AdClickHandler.openLandingPage(app, "5001", url, true, 0, null);
        Activity wall = startNext(AppwallActivity.class);
        ViewGroup screen = (ViewGroup) content(wall).getChildAt(0);
        assertEquals(url, shadowOf((WebView) screen.getChildAt(0)).getLastLoadedUrl());
        screen.getChildAt(1).performClick();
        assertTrue(wall.isFinishing());
        // With an empty URL the wall still starts, but finishes at once and reports 2010 through
        // onError.
        AdClickHandler.openLandingPage(app, "5001", "", true, 0, null);
        assertTrue(startNext(AppwallActivity.class).isFinishing());
        assertEquals(Arrays.asList("closed", "2010"), heard);
        // Neither in-app nor a store link: the landing page.
        AdClickHandler.openLandingPage(app, "5001", url, false, 0, null);
        ViewGroup landing = (ViewGroup) content(startNext(AdtWebActivity.class)).getChildAt(0);
        assertEquals(url, shadowOf((WebView) landing.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void reportsInstalledApps() throws Exception {
        // The SDK's install receiver must be registered first, or the PACKAGE_ADDED broadcast from
        // installApp would reach no one.
        TestSupport.waitFor(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.getBroadcastReceiver() instanceof InstallReceiver), 10000);
        TestSupport.installApp("com.example.startrail", "Star Trail");
        TestSupport.waitFor(() -> server.records("/at/install").toString().contains("com.example.startrail"), 10000);
    }

    @Test
    public void keepsTheDownloadOnlyWhenItsSizeHolds() throws Exception {
        // A throwaway HTTP server on the loopback address; port 0 lets the system pick a free
        // port.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/empty") ? new byte[0] : "0123456789".getBytes();
            // "/chunked" has no length, "/empty" a length of 0, "/short" sends half of its length.
            exchange.sendResponseHeaders(200, path.equals("/chunked") ? 0 : path.equals("/empty") ? -1 : 10);
            // For /short the header promised 10 bytes but only 5 are written, so the client sees
            // the body end early.
            exchange.getResponseBody().write(body, 0, path.equals("/short") ? 5 : body.length);
            exchange.close();
        });
        files.start();
        String base = "http://127.0.0.1:" + files.getAddress().getPort();
        File dir = app.getCacheDir();
        FileDownloader downloader = FileDownloader.getInstance();
        // Chunked replies have no declared length to check against, so all 10 bytes are kept.
        assertEquals(10, downloader.downloadFile(dir, "chunked", base + "/chunked").length());
        // A declared empty body still yields a file, of length 0.
        File empty = downloader.downloadFile(dir, "empty", base + "/empty");
        assertTrue(empty.exists());
        assertEquals(0, empty.length());
        // Only 5 of 10 bytes arrived, so downloadFile returns null and removes the partial file.
        assertNull(downloader.downloadFile(dir, "short", base + "/short"));
        assertFalse(new File(dir, "short").exists());
        files.stop(0);
    }

    @Test
    public void showsTheCachedDanmakuWhenOffline() throws Exception {
        // Each callback appends either the loaded danmaku list or the string failed.
        List<Object> got = new CopyOnWriteArrayList<>();
        DanmakuCallbacks.Listener listener = new DanmakuCallbacks.Listener() {
            public void onSuccess(DanmakuInfo danmakuInfo) {
                got.add(danmakuInfo.getDanmakus());
            }

            public void onFailure(String desc) {
                got.add("failed");
            }
        };
        // The first load, made while online, fetches VIDEO's danmaku from the ad server.
        DanmakuLoader.getInstance().load(app, VIDEO, listener, 0, "com.example.startrail");
        TestSupport.waitFor(() -> got.size() == 1, 10000);
        // Marks every network disconnected, so the following loads cannot reach the server.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        // Both offline loads must call back before returning, since the assertion runs without
        // waiting. VIDEO is answered from cache with the same list, while 4003, never fetched,
        // fails.
        DanmakuLoader.getInstance().load(app, VIDEO, listener, 0, "com.example.startrail");
        DanmakuLoader.getInstance().load(app, "4003", listener, 3, null);
        assertEquals(Arrays.asList(got.get(0), got.get(0), "failed"), got);
    }

    @Test
    public void skipsOnlyWhenTheRingHasRunOut() throws Exception {
        ViewGroup screen = (ViewGroup) content(ringPlayer().get()).getChildAt(0);
        VideoView player = (VideoView) screen.getChildAt(0);
        ProgerssView ring = (ProgerssView) screen.getChildAt(2);
        // Preparing the video starts the skip ring's countdown.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        List<Integer> ticks = new ArrayList<>();
        for (int second = 0; second < 5; second++) {
            // The first round does not advance the clock; each later round advances it one second.
            // Progress falls 72 per second: 288, 216, 144, 72, 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(second == 0 ? 0 : 1));
            ticks.add(ring.getProgress());
            // While the ring still has progress, a click must leave the end card at child 3
            // hidden.
            if (ring.getProgress() > 0) {
                ring.performClick();
                assertEquals(View.GONE, screen.getChildAt(3).getVisibility());
            }
        }
        assertEquals(Arrays.asList(288, 216, 144, 72, 0), ticks);
        // At 0 the same click shows the end card.
        ring.performClick();
        assertEquals(View.VISIBLE, screen.getChildAt(3).getVisibility());
        // With no video to play (no type given) the player closes.
        assertTrue(Robolectric.buildActivity(VideoAdActivity.class, new Intent(app, VideoAdActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void theRingHoldsWhileThePlayerIsAwayAndKeepsItsPaceWhenPreparedAgain() throws Exception {
        ActivityController<VideoAdActivity> player = ringPlayer();
        ViewGroup screen = (ViewGroup) content(player.get()).getChildAt(0);
        VideoView video = (VideoView) screen.getChildAt(0);
        ProgerssView ring = (ProgerssView) screen.getChildAt(2);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        List<Integer> ticks = new ArrayList<>();
        // Step 0 reads right after prepare. Step 1 pauses and lets 3 seconds pass. Step 2 resumes
        // and prepares again with no time passing. Step 3 advances one second.
        for (int step = 0; step < 4; step++) {
            if (step == 1) {
                player.pause();
            } else if (step == 2) {
                player.resume();
                shadowOf(video).getOnPreparedListener().onPrepared(null);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(step == 1 ? 3 : step == 3 ? 1 : 0));
            ticks.add(ring.getProgress());
        }
        // 288 twice shows no ticks while paused. The second prepare reads 144 at once, and one
        // more second takes it to 72, the same 72 per second as before.
        assertEquals(Arrays.asList(288, 288, 144, 72), ticks);
    }

    /** The SDK's own player on a local video whose skip ring shows, with no danmaku. */
    private ActivityController<VideoAdActivity> ringPlayer() throws Exception {
        // An empty file is enough, because the player only receives the path. createNewFile
        // returns false if the file already exists, which fails the assertion.
        File video = new File(app.getCacheDir(), "video.mp4");
        assertTrue(video.createNewFile());
        // type 0 asks for the SDK's own player, and video_skip 1 shows the ring. showDanmaku false
        // keeps the danmaku layer out, so child 2 is the ring.
        Intent intent = new Intent(app, VideoAdActivity.class).putExtra("type", "0").putExtra("placementId", VIDEO)
                .putExtra("videoFilePath", video.getPath()).putExtra("video_skip", 1).putExtra("showDanmaku", false);
        return Robolectric.buildActivity(VideoAdActivity.class, intent).setup();
    }

    private void await(String event) throws Exception {
        TestSupport.waitFor(() -> heard.contains(event), 10000);
    }

    /**
     * Intents are popped in the order they were started; this checks the next one targets the
     * expected class, then builds that activity through setup.
     */
    private Activity startNext(Class<? extends Activity> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * android.R.id.content is the frame holding the activity's layout; the tests count child
     * indexes from there.
     */
    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
