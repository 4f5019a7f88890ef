/*
 * Checks where the splash screen leads: to the guide on the first run, and straight home on any
 * later run.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import free.vpn.fast.proxy.supervpn.crossvpn.com.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StarterActivityTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /**
     * Builds the splash screen, moves the main looper 2000 ms forward so its delayed navigation
     * fires, and returns the class name of the activity it started.
     */
    private String nextScreenAfterSplash() {
        Robolectric.buildActivity(StarterActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunGoesToTheGuideAndLaterRunsStraightHome() {
        // Both calls share one test, so whatever the first run stored is still there for the
        // second, which goes home.
        assertEquals(StartGuideActivity.class.getName(), nextScreenAfterSplash());
        assertEquals(MainActivity.class.getName(), nextScreenAfterSplash());
    }
}
