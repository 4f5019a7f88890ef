package free.vpn.fast.proxy.supervpn.crossvpn.com;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVpnService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * What the tests and the run command share: the backend stand-in, the host's installed apps, and
 * waiting for the app's worker threads. Each test gets a new ApplicationEx, while the app's static
 * singletons outlive it in the same class loader: reset() clears them after each test.
 */
public final class TestSupport {
    private static BackendServer backend;

    private TestSupport() {
    }

    /** Starts the backend stand-in once and points the app at it. */
    public static BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start();
        }
        System.setProperty("crossvpn.backend", backend.url());
        ShadowVpnService.setPrepareResult(null);
        return backend;
    }

    /** Installs a launchable app on the phone, as the host's part. */
    public static void installApp(String packageName, String label) {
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
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /** Runs the main looper until the condition holds, or fails after the timeout. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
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
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Clears the static state that would carry one test's application into the next. */
    public static void reset() throws Exception {
        String app = "free.vpn.fast.proxy.supervpn.crossvpn.com.";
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
        set("com.app.vpn.VpnManager", "connectionLevel", 0);
        clear("com.app.vpn.VpnManager", "profile");
    }

    private static Object get(String className, String name) throws Exception {
        return field(className, name).get(null);
    }

    private static void clear(String className, String name) throws Exception {
        field(className, name).set(null, null);
    }

    private static void set(String className, String name, Object value) throws Exception {
        field(className, name).set(null, value);
    }

    private static Field field(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
