/*
 * Shared fixtures for the Robolectric suites. A test backend and ad server are started lazily, and
 * their URLs reach the app through system properties. Other helpers fake the host's installed apps
 * and the system's VPN launch, and pump the main looper while background threads finish. Tests
 * call backend() or adServer() before building activities, poll with waitFor() or settle(), and
 * call reset() from @After. reset() first drains the app's TaskExecutor and HttpTaskQueue, then
 * nulls or resets static fields by reflection, so each test starts from the same static state.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.app.vpn.VpnManager;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.OpenVPNService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVpnService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import adserver.AdServer;
import backend.BackendServer;
import free.vpn.fast.proxy.supervpn.crossvpn.com.executor.TaskExecutor;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.HttpTaskQueue;

/**
 * What the tests and the run command share: the backend stand-in, the host's installed apps, and
 * waiting for the app's worker threads. Each test gets a new ApplicationEx, while the app's static
 * singletons outlive it in the same class loader: reset() clears them after each test.
 */
public final class TestSupport {
    /**
     * Static so that one server serves every test in the JVM; nothing in this class stops it.
     */
    private static BackendServer backend;
    private static AdServer adServer;

    private TestSupport() {
    }

    /** Starts the backend stand-in once and points the app at it. */
    public static BackendServer backend() {
        // Lazy start: the first caller starts the server and later calls reuse the same instance.
        if (backend == null) {
            backend = BackendServer.start();
        }
        // Written on every call, not only when the server is started, so the property holds the
        // URL whichever test calls first.
        System.setProperty("vpnapps.backend", backend.url());
        // The phone's own id, which a real device always has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0c3a9d2b7e64");
        // With a null prepare result, VpnService.prepare reports the app as already prepared, so a
        // connect skips the system consent screen.
        ShadowVpnService.setPrepareResult(null);
        return backend;
    }

    /** Starts the ad server stand-in once and points the ad SDK at it. */
    public static AdServer adServer() {
        if (adServer == null) {
            adServer = AdServer.start();
        }
        System.setProperty("vpnapps.adserver", adServer.url());
        return adServer;
    }

    /** Lets the ad SDK's start-up end, then clears its process-wide state. */
    public static void resetAdSdk() throws Exception {
        // The SDK's task executor is read by reflection so its activity can be watched.
        ThreadPoolExecutor sdk = (ThreadPoolExecutor) get("com.norlanex.mdt.sdk.core.TaskScheduler", "executor");
        // The do-while always settles at least once, then repeats in 50 ms steps until no task
        // runs and none is queued. After 10 seconds it gives up and clears the state anyway.
        long end = System.currentTimeMillis() + 10000;
        do {
            settle(50);
        } while ((sdk.getActiveCount() > 0 || !sdk.getQueue().isEmpty()) && System.currentTimeMillis() < end);
        Object startup = get("com.pelderix.ads.AdConfigManager", "INSTANCE");
        // Puts the config singleton back to its start values: no last request time, enabled, and
        // the static initialized flag false.
        field("com.pelderix.ads.AdConfigManager", "lastRequestTime").set(startup, 0L);
        field("com.pelderix.ads.AdConfigManager", "enabled").set(startup, true);
        set("com.pelderix.ads.AdConfigManager", "initialized", false);
        // Nulls the cached provider and config, so the next application instance starts without
        // them.
        clear("com.norlanex.mdt.sdk.core.AdEventFactory", "provider");
        clear("com.norlanex.mdt.sdk.core.ConfigStore", "config");
        set("com.unity3d.ads.UnityAds", "initialized", false);
    }

    /** Installs a launchable app on the phone, as the host's part. */
    public static void installApp(String packageName, String label) {
        // The package record is built by hand; nonLocalizedLabel is what the package manager
        // returns as the label, so lists show the given name.
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.name = label;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = app;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        // A MAIN/LAUNCHER filter on an activity named packageName + ".Main" makes the package
        // answer launcher-intent queries; for example, com.example.mail gets
        // com.example.mail.Main.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
        // PACKAGE_ADDED with a package: URI, the form the system sends, lets registered receivers
        // such as the ad SDK's install receiver learn of the new app.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /** Runs the main looper until the condition holds, or fails after the timeout. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        // Each round idles the main looper before checking, so callbacks posted by background
        // threads run before the condition is read. It polls every 20 ms, and once the deadline
        // passes it throws an AssertionError that fails the calling test.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets the queued background work and its main-thread callbacks run for a while. */
    public static void settle(long millis) throws Exception {
        // There is no condition: it always spends the full time, idling the looper about every 20
        // ms. For example, settle(50) idles at roughly 0, 20 and 40 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Plays the system's part in a connect: starts LaunchVPN and its service, waits for CONNECTED. */
    public static void runVpnEngine() throws Exception {
        // Blocks until VpnManager.connectionLevel reads 1, the CONNECTED state, for at most 10
        // seconds.
        startVpnEngine();
        waitFor(() -> VpnManager.connectionLevel == 1, 10000);
    }

    /** Starts LaunchVPN and its service as the system would, and returns the service. */
    public static OpenVPNService startVpnEngine() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda hand the matching intent back out, since a lambda
        // cannot assign to a local variable.
        Intent[] launch = new Intent[1];
        waitFor(() -> {
            Intent next = app.getNextStartedActivity();
            // Each poll pops the next started activity and discards intents for other activities,
            // so this must run before anything else reads that queue.
            if (next != null && LaunchVPN.class.getName().equals(next.getComponent().getClassName())) {
                launch[0] = next;
            }
            return launch[0] != null;
        }, 10000);
        // setup takes LaunchVPN through create and resume. The service intent it starts is then
        // taken from the started-service queue and run through the real OpenVPNService.
        Robolectric.buildActivity(LaunchVPN.class, launch[0]).setup();
        // startCommand(0, 1) passes no flags and start id 1, the values a first start receives.
        return Robolectric.buildService(OpenVPNService.class, app.getNextStartedService()).create().startCommand(0, 1).get();
    }

    /** Clears the static state that would carry one test's application into the next. */
    public static void reset() throws Exception {
        // The app's package prefix, joined with class names for the reflective lookups below.
        String app = "free.vpn.fast.proxy.supervpn.crossvpn.com.";
        // The test's own background work (requests, activation, sync, saves) ends first, so that
        // none of it lands in the next test.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field(app + "executor.TaskExecutor", "executorService")
                .get(TaskExecutor.INSTANCE);
        List<?> queue = (List<?>) field(app + "util.HttpTaskQueue", "taskQueue").get(HttpTaskQueue.INSTANCE);
        long end = System.currentTimeMillis() + 10000;
        // Needs five quiet rounds in a row, each a 50 ms settle in which the pool runs nothing,
        // has nothing queued and the HTTP queue is empty. Any busy round resets the count to 0.
        // After 10 seconds teardown goes on regardless.
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            settle(50);
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && queue.isEmpty() ? quiet + 1 : 0;
        }
        // Singletons holding the finished test's context or database are nulled, so the next
        // application builds its own.
        clear(app + "util.DeviceInfo", "context");
        clear(app + "database.DatabaseHelper", "instance");
        clear(app + "database.ServerAreaDao", "instance");
        clear(app + "database.SiteAppDao", "instance");
        clear(app + "util.DataSyncManager", "instance");
        set(app + "util.AppActivator", "firstRun", true);
        ((List<?>) get(app + "cache.DataCache", "serverAreas")).clear();
        ((List<?>) get(app + "cache.DataCache", "adverts")).clear();
        ((List<?>) get("de.blinkt.openvpn.core.VpnStatus", "stateListeners")).clear();
        ((List<?>) get("de.blinkt.openvpn.core.VpnStatus", "byteCountListeners")).clear();
        // The VPN is stopped before its handler, counters and profile are wiped.
        VpnManager.stopVpn(RuntimeEnvironment.getApplication());
        VpnManager.setHandler(null);
        set("com.app.vpn.VpnManager", "noReplyCount", 0);
        set(app + "cache.DataCache", "connectLogId", 0L);
        set("com.app.vpn.VpnManager", "connectionLevel", 0);
        clear("com.app.vpn.VpnManager", "profile");
        // The ad SDK is reset last, after the app's own background work has drained.
        resetAdSdk();
    }

    /**
     * A null instance works only for static fields, which is all these helpers touch.
     */
    private static Object get(String className, String name) throws Exception {
        return field(className, name).get(null);
    }

    private static void clear(String className, String name) throws Exception {
        field(className, name).set(null, null);
    }

    private static void set(String className, String name, Object value) throws Exception {
        field(className, name).set(null, value);
    }

    /**
     * Finds a field declared on that exact class, not an inherited one, and opens it even if
     * private. A wrong class or field name throws, failing the caller.
     */
    private static Field field(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
