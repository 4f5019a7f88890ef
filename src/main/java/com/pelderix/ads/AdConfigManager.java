/*
 * Starts the ad SDK in one blocking pass on the calling thread: it optionally starts the core
 * manager, checks connectivity and a 30-second throttle, POSTs an encoded device-property payload,
 * saves the returned config, and on the first success loads placements and starts the other
 * modules. Results are never returned; each outcome is posted to the callback via
 * SdkInitializer.runOnUiThread, as onSuccess or as onError with a string code. The enabled flag is
 * shared between requestConfig and loadConfig and marks whether a full load is still pending.
 */
package com.pelderix.ads;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvarix.danmaku.ActivityLifecycleTracker;
import com.norlanex.mdt.sdk.SdkInitCallback;
import com.norlanex.mdt.sdk.SdkInitializer;
import com.norlanex.mdt.sdk.core.AdEventFactory;
import com.norlanex.mdt.sdk.core.ConfigManager;
import com.norlanex.mdt.sdk.core.ConfigStore;
import com.norlanex.mdt.sdk.core.CoreManager;
import com.norlanex.mdt.sdk.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Singleton that drives SDK start-up: fetches remote config by POST, stores it, loads placements,
 * and reports the result to the callback through SdkInitializer.runOnUiThread.
 */
public class AdConfigManager {

    private static final AdConfigManager INSTANCE = new AdConfigManager();

    /**
     * Set true once success has been posted and never cleared here, so it stays true after later
     * failed refreshes.
     */
    public static boolean initialized;

    /**
     * True until loadConfig finishes a full load; set back to true when init or loadConfig fails,
     * so the next call retries the core start and the full load.
     */
    private boolean enabled = true;

    /**
     * Stamped before the request is sent, so a failed request still counts toward the throttle.
     */
    private long lastRequestTime = 0;

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }


    /**
     * Any exception escaping requestConfig is reported as code 1001 and re-arms the full load.
     */
    public void init(final Context context, final String appKey, final SdkInitCallback callback) {

        try {
            requestConfig(context, appKey, callback);
        } catch (Exception e) {
            Logger.log("init error: " + e.toString());
            enabled = true;
            notifyCallbackError(callback, "1001");
        }
    }

    private void requestConfig(Context context, final String appKey, final SdkInitCallback callback) {
        HttpURLConnection urlConnection = null;

        if (enabled) {
            try {
                File localFile = new File(context.getFilesDir(), "log.txt");
                // Debug logging is switched on only while a file named log.txt exists in the app's
                // private files directory.
                Logger.setEnabled(localFile.exists());
                CoreManager coreManager = CoreManager.getInstance();
                coreManager.prepare(context);
                coreManager.start(context);
            } catch (Throwable e) {
                // A failure to start the core is only logged; the config request still goes ahead.
                Logger.error("init error", e);

            }
        }


        // Offline devices skip the request and the throttle stamp and get code 1004.
        boolean isOffline = IoUtils.isOffline(context);


        if (!isOffline) {
            // Throttle config requests to one every 30 seconds
            if (System.currentTimeMillis() - lastRequestTime < 30 * 1000) {
                notifyCallbackError(callback, "1008");
                return;
            }
            // A call at 0 s proceeds; one at 20 s gets 1008; one at 31 s proceeds and resets the
            // stamp to 31 s.
            lastRequestTime = System.currentTimeMillis();
            try {
                URL confUrl = new URL(ConfigManager.toServer("https://sdk.config-service.example/conf?v=6&plat=1&k=" + appKey + "&sv=142"));
                Logger.log("init url:" + confUrl.toString());
                urlConnection = (HttpURLConnection) confUrl.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
                urlConnection.setRequestProperty("Connection", "close");
                urlConnection.setConnectTimeout(30 * 1000);
                urlConnection.setReadTimeout(60 * 1000);
                // The body is written after connect; the response code read below is what actually
                // sends it and waits for the reply.
                urlConnection.connect();

                OutputStream requestStream = urlConnection.getOutputStream();
                byte[] requestData = buildConfigPayload(context);
                requestStream.write(requestData);
                requestStream.close();

                boolean refresh_result = false;
                // Any status other than 200, redirects included, ends with code 1005 and stores
                // nothing.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = urlConnection.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
                    IoUtils.copyStream(is, bos);
                    is.close();
                    urlConnection.disconnect();

                    // The raw response bytes are handed to ConfigStore, which reports whether
                    // saving succeeded; false leads to code 1006.
                    refresh_result = ConfigStore.saveConfig(context, bos.toByteArray());
                } else {
                    String status = urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage();
                    Logger.log("status: " + status);
                    notifyCallbackError(callback, "1005");
                    return;
                }

                if (!refresh_result) {
                    notifyCallbackError(callback, "1006");
                    Logger.log("refresh config error");
                    return;
                }

                // loadConfig posts its own success or error, and clears enabled only on success,
                // so the lifecycle tracker is registered once.
                if (enabled) {
                    loadConfig(context, callback);
                    if (!enabled) {
                        ((Application) context.getApplicationContext())
                                .registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
                    }
                } else {
                    // Later fetches, after a full load has cleared enabled, only refresh the
                    // stored config and report ready again without reloading placements.
                    notifyCallbackReady(callback);
                }

            } catch (Exception e) {
                Logger.error("conf", e);
                notifyCallbackError(callback, "1001");
                return;
            } finally {
                // Runs on every path, including the early returns above, so the connection is
                // released even after a non-200 reply or an exception.
                if (urlConnection != null) {
                    try {
                        urlConnection.getInputStream().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                IoUtils.disconnectQuietly(urlConnection);
            }
        } else {
            notifyCallbackError(callback, "1004");
        }
    }

    /**
     * Only posts when a callback was given; a null callback makes the outcome silent.
     */
    private void notifyCallbackError(SdkInitCallback callback, String message) {
        if (callback != null) {
            SdkInitializer.runOnUiThread(new InitCallbackRunner(this, callback, message));
        }
    }

    /**
     * The flag is set even when callback is null, so a caller that passes none can still read
     * initialized afterwards.
     */
    private void notifyCallbackReady(SdkInitCallback callback) {
        initialized = true;
        if (callback != null) {
            SdkInitializer.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    /**
     * Reads the config that requestConfig just saved; a null result gives 1006 and a failed
     * placement load gives 1007, both leaving enabled true.
     */
    private void loadConfig(Context context, SdkInitCallback callback) {
        AdConfig shellConfig = ConfigStore.getConfig(context);
        if (shellConfig == null) {
            Logger.log("empty shellconfig");
            notifyCallbackError(callback, "1006");
            return;
        }

        try {
            PlacementTypes shellProvider = new PlacementTypes();

            if (!shellProvider.load(context)) {
                notifyCallbackError(callback, "1007");
                return;
            }

            AdEventFactory.setProvider(shellProvider);

            // The version is stored only after placements loaded, so the saved value always
            // matches the active provider.
            saveSdkVersion(context, shellProvider.getVersion());

            // Success is posted before the remaining modules start, so their failures below cannot
            // turn it into an error.
            notifyCallbackReady(callback);

            // Cleared only here, which is what requestConfig checks to register the lifecycle
            // tracker once.
            enabled = false;

            try {
                initModules(context);
                AdmobInitializer.initAdmob(context, shellConfig);
            } catch (Exception e) {
                Logger.log(e.toString());
            }
        } catch (Throwable e) {
            // Anything thrown while loading placements or setting the provider re-arms the full
            // load and reports 1001.
            enabled = true;
            notifyCallbackError(callback, "1001");
        }
    }

    private void saveSdkVersion(Context context, int version) {
        Logger.log(String.format(Locale.getDefault(), "save core version : %d", version));
        // Stored as a decimal string under sdk_version in the private core preferences; apply
        // writes in the background.
        SharedPreferences sp = context.getSharedPreferences("core", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sdk_version", Integer.toString(version));
        editor.apply();
    }

    /**
     * Each initializer runs in the order listed; an exception in one skips the rest and the last
     * step in loadConfig.
     */
    private void initModules(Context context) {
        new CacheInitializer().init(context);
        new ReportInitializer().init(context);
        new ExtraEventInitializer().init(context);
    }

    /**
     * Fields are positional and joined with \001, so order must stay fixed; an empty entry still
     * holds a slot, the first and the last too.
     */
    private byte[] buildConfigPayload(Context context) {
        // The array has 33 slots, and the empty literal is the 29th, so the joined text has 32
        // separators; for example three fields a, empty, c join to a\001\001c.
        DeviceProperties deviceInfo = DeviceProperties.getInstance(context);
        String content = TextUtils.join("\001", new Object[]{
                deviceInfo.get("device"),
                deviceInfo.get("model"),
                deviceInfo.get("product"),
                deviceInfo.get("device_manufacturer"),
                deviceInfo.get("device_type"),
                deviceInfo.get("display_width"),
                deviceInfo.get("display_height"),
                deviceInfo.get("screen_density"),
                deviceInfo.get("screen_size"),
                deviceInfo.get("sdk"),
                deviceInfo.get("os_version"),
                deviceInfo.get("os_build"),
                deviceInfo.get("hardware_name"),
                deviceInfo.get("carrier"),
                deviceInfo.get("lang_code"),
                deviceInfo.get("lang"),
                deviceInfo.get("imei"),
                deviceInfo.get("aid"),
                deviceInfo.get("gaid"),
                deviceInfo.get("ro.build.display.id"),
                deviceInfo.get("os.arch"),
                deviceInfo.get("ro.product.cpu.abi"),
                deviceInfo.get("ro.product.cpu.abi2"),
                deviceInfo.get("vm_isa"),
                deviceInfo.get("country_code"),
                deviceInfo.get("package_name"),
                deviceInfo.get("carrier_info"),
                deviceInfo.get("sdk_version"),
                "",
                deviceInfo.get("ua"),
                deviceInfo.get("fb"),
                deviceInfo.get("con_type"),
                deviceInfo.get("brand")
        });
        // The readable content is logged before CryptoUtil.encode turns it into the request body.
        Logger.log(String.format("config content : %s", content));
        return CryptoUtil.encode(content);
    }
}
