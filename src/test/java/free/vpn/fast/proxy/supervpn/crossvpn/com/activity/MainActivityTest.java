/*
 * Tests MainActivity against the test backend. start() points the app at that backend and builds
 * the activity through setup. Each test then waits for the background sync before checking the
 * grids, dialogs, toast, side menu and first-run guide. The expected data comes from the backend:
 * two synced apps, area 101 and an optional update to 1.0.1. Dialogs are read through
 * ShadowDialog.getLatestDialog, and reset() in tearDown drains the app's executors and clears its
 * singletons between tests.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.TestSupport;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu.AboutActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu.HelpActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu.MessageListActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.sidemenu.SupportActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.AppInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.AppActivator;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DataSyncManager;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.SlidingMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

/** The home screen on the backend stand-in: grid, favourites, upgrade check, exit, side menu, cover guide. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application context shared with the activity, used here for the package manager and
     * DataSyncManager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /**
     * backend() must run before the activity is built, so start-up already sees the backend URL.
     */
    private static MainActivity start() {
        TestSupport.backend();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * These dialogs keep their text in message_txt; a dialog without that view would throw here.
     */
    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message_txt)).getText().toString();
    }

    @Test
    public void homeGridShowsTheInstalledAppsAfterTheAdSlotsAndTheAreaFlag() throws Exception {
        TestSupport.installApp("com.example.mail", "Mail");
        MainActivity main = start();
        GridView grid = main.findViewById(R.id.apps_gridView);
        // Five items means four ad slots and then the one installed app. Area 101 comes from the
        // backend and maps to the us_flag image checked below.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 5 && "101".equals(ApplicationEx.getInstance().getVpnAreaCode()), 10000);
        assertTrue(AppActivator.isLoggedIn());
        for (int i = 0; i < 4; i++) {
            assertEquals("ad_type", ((AppInfo) grid.getAdapter().getItem(i)).getFlag());
        }
        assertEquals("Mail", ((AppInfo) grid.getAdapter().getItem(4)).getApp_name());
        ImageView flag = main.findViewById(R.id.national_flag);
        assertEquals(R.mipmap.us_flag, shadowOf(flag.getDrawable()).getCreatedFromResId());
        // Tapping the search field opens the search popup instead of editing in place.
        main.findViewById(R.id.title_search_et).performClick();
        assertTrue(main.searchPopup.isShowing());
    }

    @Test
    public void favouritesTabRemovesAnAppInEditModeOnlyAfterConfirming() throws Exception {
        MainActivity main = start();
        // Waits until the sync has stored the backend's two favourite apps.
        TestSupport.waitFor(() -> DataSyncManager.getInstance().getApps(app).size() == 2, 10000);
        main.findViewById(R.id.favorite_tab).performClick();
        GridView grid = main.findViewById(R.id.collect_gridView);
        assertEquals(View.GONE, main.findViewById(R.id.apps_gridView).getVisibility());
        assertEquals("Chat", ((AppInfo) grid.getAdapter().getItem(0)).getApp_name());
        // The rubbish button enters edit mode, where tapping an item asks first; the count stays 2
        // until confirm is pressed.
        main.findViewById(R.id.favorite_rubbish_btn).performClick();
        grid.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.app_remove_dialog_msg), text(dialog));
        assertEquals(2, grid.getAdapter().getCount());
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        // Removing an app also updates DataSyncManager's stored list, leaving Video.
        assertEquals("Video", DataSyncManager.getInstance().getApps(app).get(0).getApp_name());
    }

    @Test
    public void newerVersionAsksToUpdateComparingNumberByNumber() throws Exception {
        MainActivity main = start();
        // The backend offers 1.0.1 as an optional update to the installed 1.0.0.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.app_update_msg), text(optional));
        assertEquals(View.VISIBLE, optional.findViewById(R.id.cancel_btn).getVisibility());
        optional.findViewById(R.id.cancel_btn).performClick();
        // The installed version becomes 1.9.0. checkUpdate with 1.9.0 finds nothing newer, so the
        // latest dialog is still the optional one. 1.10.0 counts as newer because parts compare as
        // numbers, 10 > 9, though as text "1.10.0" sorts before "1.9.0". With first argument "1"
        // the new dialog hides its cancel button.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        main.checkUpdate("1", "1.9.0");
        assertSame(optional, ShadowDialog.getLatestDialog());
        main.checkUpdate("1", "1.10.0");
        Dialog forced = ShadowDialog.getLatestDialog();
        assertNotSame(optional, forced);
        assertEquals(View.GONE, forced.findViewById(R.id.cancel_btn).getVisibility());
    }

    @Test
    public void backPromptsAndASecondBackWithinThreeSecondsExits() throws Exception {
        MainActivity main = start();
        // The same ACTION_DOWN event serves both presses; the second comes well inside the three
        // seconds.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(main.getString(R.string.exit_application_prompt),
                ((TextView) toast.findViewById(R.id.toast_text)).getText().toString());
        assertFalse(main.isFinishing());
        // The second back calls System.exit. This manager turns the exit into a SecurityException
        // so the test JVM survives, and allows every other check; finally removes it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** Drags a finger across the view in four steps, then lets the menu's animation end. */
    private static void drag(View view, int fromX, int step) {
        // Events share a start time 20 ms apart, with x moving by step from fromX at y 300. For
        // example, drag(menu, 20, 60) touches down at 20 and lifts at 260.
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, actions[i], fromX + i * step, 300, 0));
        }
        // 600 ms of looper time lets the menu's open or close animation finish before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void sideMenuOpensAndClosesByButtonCoverAndDragAndItsItemsOpenTheirScreens() throws Exception {
        MainActivity main = start();
        SlidingMenu menu = main.findViewById(R.id.slidingmenu);
        View cover = main.findViewById(R.id.cover_view);
        main.findViewById(R.id.search_title_back_ll).performClick();
        assertTrue(menu.isMenuOpen());
        main.findViewById(R.id.search_title_back_ll).performClick();
        assertFalse(menu.isMenuOpen());
        // Left to right from x 20 opens the menu and shows the cover. The reverse drag from 260
        // back to 20 closes it.
        drag(menu, 20, 60);
        assertTrue(menu.isMenuOpen());
        assertEquals(View.VISIBLE, cover.getVisibility());
        drag(menu, 260, -60);
        assertFalse(menu.isMenuOpen());
        // A drag that closes a menu the button opened stays on the home tab.
        main.findViewById(R.id.search_title_back_ll).performClick();
        // Moving from 400 to 80 closes the button-opened menu.
        drag(menu, 400, -80);
        assertFalse(menu.isMenuOpen());
        assertTrue(main.isHomeTab);
        main.findViewById(R.id.search_title_back_ll).performClick();
        cover.performClick();
        assertFalse(menu.isMenuOpen());
        main.findViewById(R.id.search_title_back_ll).performClick();
        int[] items = {R.id.about_tv, R.id.msg_tv, R.id.help_tv, R.id.support_tv, R.id.play_test};
        Class<?>[] screens = {AboutActivity.class, MessageListActivity.class, HelpActivity.class,
                SupportActivity.class, PaymentActivity.class};
        // Each item closes the menu and starts its screen, matched pairwise by index in items and
        // screens.
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            assertFalse(menu.isMenuOpen());
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void firstTimeUserSeesTheCoverGuideOnceUntilTapped() throws Exception {
        // StarterActivity gets 2 seconds of looper time before MainActivity is built, as on a
        // first launch.
        Robolectric.buildActivity(StarterActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        View guide = start().findViewById(R.id.cover_guidle_view);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // A second MainActivity, built after the tap, keeps the guide hidden, so the tap is
        // remembered beyond one activity.
        assertEquals(View.GONE, start().findViewById(R.id.cover_guidle_view).getVisibility());
    }
}
