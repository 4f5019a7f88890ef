/*
 * Opens the app's screens and two of its custom views under Robolectric and checks what each
 * shows. Every activity the manifest declares must start with one shared intent and must leave
 * ApplicationEx's list of screens when destroyed. The favourites screen must list the saved apps
 * and alternate its two banner titles only while it is alive. Tests that need server data call
 * TestSupport.backend first, and TestSupport.reset runs after each test.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.CollectActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.cache.DataCache;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DataSyncManager;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.FunctionsView;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.GuideImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        TestSupport.backend();
        TestSupport.installApp("com.example.mail", "Mail");
        // Reads the activities from the package manager, so a screen added to the manifest is
        // opened by this test without changing it.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<ActivityController<? extends Activity>> opened = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // One intent carries every extra any of the screens reads, so each activity finds the
            // keys it needs whatever kind it is.
            Intent intent = new Intent().setClassName(app, info.name)
                    .putExtra("activity_param_key", "user_agreement_rl")
                    .putExtra("activity_param_packagename_key", "com.example.mail")
                    .putExtra("activity_param_appname_key", "Mail")
                    .putExtra("activity_param_key_area_code", "101")
                    .putExtra("title", "Welcome").putExtra("content", "Hello").putExtra("dateStr", "2024-05-01");
            // setup runs create, start and resume; the controllers are kept so that every screen
            // can be destroyed afterwards.
            opened.add(Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup());
        }
        // Gives work started by the screens 2 s to run before the checks.
        TestSupport.settle(2000);
        // A floor on the count, so the test fails if fewer than fifteen activities are declared or
        // opened.
        assertTrue(activities.length >= 15);
        // A closed screen leaves the application's list of screens.
        opened.forEach(ActivityController::destroy);
        // Empty only if every destroyed activity removed itself from the application's list.
        assertTrue(ApplicationEx.getInstance().getActivities().isEmpty());
    }

    @Test
    public void collectShowsTheFavouritesAndScrollsEveryAdvertTitle() throws Exception {
        TestSupport.backend();
        // The first screen lets the app fetch the favourites; the screen that is checked is built
        // after both apps have arrived, so its grid shows them from creation.
        Robolectric.buildActivity(CollectActivity.class).setup();
        TestSupport.waitFor(() -> DataSyncManager.getInstance().getApps(app).size() == 2, 10000);
        ActivityController<CollectActivity> screen = Robolectric.buildActivity(CollectActivity.class).setup();
        Activity collect = screen.get();
        assertEquals(2, ((GridView) collect.findViewById(R.id.collect_gridView)).getCount());
        TestSupport.waitFor(() -> !DataCache.adverts.isEmpty(), 5000);
        TextView banner1 = collect.findViewById(R.id.tv_banner1);
        TextView banner2 = collect.findViewById(R.id.tv_banner2);
        Set<CharSequence> shown = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            // Idles 500 ms, then a further 3000 ms, and samples the visible title each time; two
            // different titles prove the banner turned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 500 : 3000));
            shown.add(shown(banner1, banner2));
        }
        assertEquals(2, shown.size());
        // A closed screen's banner stops turning.
        screen.destroy();
        // After destroy, 3 s more of main-looper time must leave the same title showing.
        CharSequence last = shown(banner1, banner2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(last, shown(banner1, banner2));
    }

    private static CharSequence shown(TextView banner1, TextView banner2) {
        // The banner in place has translationY 0, so the other one is the one moved out of view.
        return (banner1.getTranslationY() == 0 ? banner1 : banner2).getText();
    }

    @Test
    public void theSearchViewShowsItsImageAndTheGuideImageTakesAnyBackground() {
        FunctionsView functions = new FunctionsView(app);
        List<View> clicks = new ArrayList<>();
        functions.setLeftImageViewOnClickListener(clicks::add);
        functions.findViewById(R.id.search_title_imageView).performClick();
        assertEquals(1, clicks.size());
        GuideImageView guide = new GuideImageView(app);
        guide.setBackgroundResource(R.drawable.guide_dot);
        // Resource 0 after a real drawable must clear the background to null.
        guide.setBackgroundResource(0);
        assertEquals(null, guide.getBackground());
    }
}
