/*
 * Caches the application context, system managers, screen metrics and locale once in init, then
 * answers device queries from those statics or from live system calls. Most getters need init to
 * have run because they use the static context or the cached values; the Build-based ones read
 * constants directly. The answers cover device identity, OS and hardware, network state and
 * address, and this app's version.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo {

    private static TelephonyManager telephonyManager;
    private static WifiManager wifiManager;
    /**
     * Set only by init, which also uses it as its already-initialized marker; every method that
     * reads it needs init to have run.
     */
    private static Context context;
    /**
     * Screen diagonal in inches, computed in init from the pixel size and density.
     */
    private static double screenInches;
    /**
     * Captured once in init; dip2px uses this cached value, while getDensity reads the current
     * one.
     */
    private static float density;
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Language and country of the locale at the time init ran; later locale changes are not picked
     * up.
     */
    private static String language;
    private static String country;

    private static String TAG = DeviceInfo.class.getSimpleName();

    public static float getDensity() {
        // Reads the live display density, unlike the cached field, so it works whenever context is
        // set.
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 15dp gives 22.5
        // + 0.5 = 23 px, and at density 2.0, 10dp gives 20 px. Before init, density is 0, so the
        // result is 0.
        return (int) (dpValue * density+ 0.5f);
    }

    // 获取设备标识编码
    public static String getDeviceId() {
        // Uses the telephony id only when the permission is held and the id is non-empty;
        // otherwise it falls back to the Settings ANDROID_ID.
        String deviceId = "";
        if (telephonyManager != null && hasPermission("android.permission.READ_PHONE_STATE")) {
            deviceId = telephonyManager.getDeviceId();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    // 获取手机系统版本号
    public static String getOsVersion() {
        return CommonUtils.trimOrEmpty(android.os.Build.VERSION.RELEASE);
    }


    /**
     * 获取系统SDK的版本
     *
     * @return
     */
    public static String getSdkVersion() {
        // Numeric API level as a string, for example "23" on Android 6.0.
        return Build.VERSION.SDK_INT + "";
    }

    public static String getAppVersion() {
        // Returned only if the lookup of this app's own package fails.
        String versionName = "1.0.0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            // we can safely ignore this exception
        }
        return versionName;
    }

    // 获取手机型号
    public static String getDeviceModel() {
        return CommonUtils.trimOrEmpty(android.os.Build.MODEL);
    }

    // 获取手机CPU架构
    public static String getCpuAbi() {
        // Joins the primary and secondary ABI as primary|secondary.
        return CommonUtils.trimOrEmpty(android.os.Build.CPU_ABI + "|" + android.os.Build.CPU_ABI2);
    }

    // 获取操作系统架构
    public static String getOsArch() {
        return CommonUtils.trimOrEmpty(System.getProperty("os.arch"));
    }

    // 获取手机终端设备类型
    public static String getDeviceType() {
        return "phone";
    }

    // 获取厂商标识
    public static String getManufacturer() {
        return CommonUtils.trimOrEmpty(android.os.Build.MANUFACTURER);
    }

    public static String getIpAddress() {
        // Only a connected mobile or Wi-Fi network yields an address; any other network type, or
        // no connection, returns an empty string.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if ( networkInfo != null && networkInfo.isConnected() )
        {
            if ( networkInfo.getType() == ConnectivityManager.TYPE_MOBILE )
            {
                try
                {
                    // On mobile, returns the first non-loopback IPv4 address found across all
                    // interfaces, whichever interface it belongs to.
                    for ( Enumeration enNetI = NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); )
                    {
                        NetworkInterface netI = (NetworkInterface) enNetI.nextElement();
                        for ( Enumeration enumIpAddress = netI.getInetAddresses(); enumIpAddress.hasMoreElements(); )
                        {
                            InetAddress inetAddress = (InetAddress) enumIpAddress.nextElement();
                            if ( !inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address )
                            {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }
                catch ( SocketException e )
                {
                    // A failure while enumerating interfaces falls through to the empty-string
                    // return.
                    e.printStackTrace();
                }

            }
            else if ( networkInfo.getType() == ConnectivityManager.TYPE_WIFI )
            {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // The Wi-Fi address arrives as an int with the first octet in the lowest byte,
                // which ipToString unpacks.
                int ipAddress = wifiInfo.getIpAddress();

                return ipToString(ipAddress);


            }
        }

        return "";
    }

    private static String ipToString(int ip) {

        // Lowest byte first: 0x0100A8C0 gives 192.168.0.1. Masking after each shift also strips
        // the sign bits, so an octet of 128 or more still prints correctly.
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    public static String getLanguage() {
        return language;
    }

    public static String getCountry() {
        return country;
    }

    /**
     * 判断是否有网络
     *
     * @return
     */
    public static boolean isNetworkAvailable() {
        // Reports whether the active network is available, not whether it is connected; it returns
        // false when there is no connectivity service or no active network.
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            return false;
        }
        NetworkInfo info = mgr.getActiveNetworkInfo();
        return !(info == null || !info.isAvailable());
    }

    /**
     * 获取网络类型（wifi还是移动网）
     *
     * @return
     */
    public static String getNetworkType() {
        // Returns "wifi", "2G3G4G" for any mobile network, or an empty string for no connection,
        // other network types or any exception.
        String netType = "";
        try {

            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return netType;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            }
            else if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = "2G3G4G";
            }
        }
        catch (Exception e) {

        }
        return netType;
    }

    private static boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install time, so the runtime check is skipped
        // and true is returned.
        return Build.VERSION_CODES.M > Build.VERSION.SDK_INT
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void init() {
        // The null check makes later calls do nothing, so the metrics and locale are never
        // refreshed.
        if (context == null) {
            context = ApplicationEx.getInstance();
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            // Divides the diagonal in pixels by pixels per inch (160 times density). Example: 1080
            // by 1920 at density 3 gives about 2203 / 480, roughly 4.6 inches.
            screenInches =
                    Math.sqrt((metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels))
                            / (160 * metrics.density);
            density = metrics.density;
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            Locale locale = context.getResources().getConfiguration().locale;
            language = locale.getLanguage();
            country = locale.getCountry();
        }
    }
}
