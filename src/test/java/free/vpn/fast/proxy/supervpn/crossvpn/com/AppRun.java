/*
 * Drives the whole app under Robolectric as one scripted first session: splash, guide, the main
 * screen and its tabs, opening an installed app over the VPN, then Back into the exit ad. Each
 * screen the previous one starts is built by follow() from the intent that screen fired. show()
 * prints the screen's visible texts and named images and writes a numbered PNG. The ad server and
 * backend are local servers set up through TestSupport, and tearDown resets them after the run.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.MainActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.activity.StarterActivity;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.AppInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The run command (README): starts the app under Robolectric, its host, on the backend stand-in,
 * as the launcher would, follows a first-time user through the screens, prints what each shows
 * and saves a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    /**
     * Counts the saved screens so file names sort in the order shown, for example 1-splash.png and
     * then 2-guide.png.
     */
    private int shot;

    @BeforeClass
    public static void adServer() {
        TestSupport.adServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void run() throws Exception {
        TestSupport.backend();
        TestSupport.installApp("com.example.mail", "Mail");
        TestSupport.installApp("com.example.maps", "Maps");

        Activity splash = Robolectric.buildActivity(StarterActivity.class).setup().get();
        show("splash", splash);
        // Advances the main looper by 2 s so delayed main-thread work runs. follow() then expects
        // the splash to have started another activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Activity guide = follow();
        show("guide", guide);
        guide.findViewById(R.id.experience_btn).performClick();
        Activity main = follow();
        TestSupport.settle(3000);
        System.out.println("== ad SDK initialised: " + ApplicationEx.getInstance().isAdInitialized());
        show("cover guide", main);
        main.findViewById(R.id.cover_guidle_view).performClick();
        show("home", main);
        main.findViewById(R.id.favorite_tab).performClick();
        TestSupport.settle(500);
        show("favourites", main);
        main.findViewById(R.id.home_tab).performClick();
        GridView grid = main.findViewById(R.id.apps_gridView);
        int mail = 0;
        // The loop has no bound, so Mail, installed above, must be listed in the grid.
        while (!"com.example.mail".equals(((AppInfo) grid.getItemAtPosition(mail)).getPackagename())) {
            mail++;
        }
        // Clicks by position with no child view; the grid passes the null view to its item
        // listener.
        grid.performItemClick(null, mail, 0);
        Activity openApp = follow();
        show("open app", openApp);
        TestSupport.runVpnEngine();
        // Waits up to 5 s for a started activity. The peek does not consume the intent, so the
        // print below still finds it.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        System.out.println("== launched after connecting to area " + ApplicationEx.getInstance().getVpnAreaCode() + ": "
                + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Counts the /lr reports whose body names placement 2105 and whose query has t equal to 3.
        long shown = TestSupport.adServer().records("/lr").stream().filter(report -> report.optString("body")
                .contains("\"2105\"") && "3".equals(report.optJSONObject("query").optString("t"))).count();
        System.out.println("== home interstitial (AdMob) shown at the connect " + shown + " time(s), closed, loaded again: "
                + MainActivity.homeInterstitialAd.isReady());
        // Back goes straight to the main activity. The activity it starts is the exit ad screen,
        // which follow() then builds.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Activity exitAd = follow();
        show("exit interstitial", exitAd);
        exitAd.onBackPressed();
        TestSupport.settle(1000);
        System.out.println("== exit interstitial (the SDK's own) closed: " + exitAd.isFinishing() + ", loaded again: "
                + MainActivity.exitInterstitialAd.isReady());
    }

    /** Starts the activity the current one asked for, as the system would. */
    static Activity follow() throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each intent is followed
        // only once. With nothing queued, the next line fails on null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        describe(root, text);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + text);
        // Both sizes are raised to at least 1, since Bitmap.createBitmap rejects a zero width or
        // height, as for a window not laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++shot) + "-" + name + ".png");
        // Creates target/screens on the first call; later calls find it already there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void describe(View view, StringBuilder text) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ImageView && view.getId() != View.NO_ID && view.getId() >>> 24 != 0) {
            text.append(" <").append(view.getResources().getResourceEntryName(view.getId())).append('>');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
