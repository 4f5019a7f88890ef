/*
 * Activates the app with the backend on a pool thread. It posts device parameters and, on the
 * success result code, stores the returned user id and token and raises an activation success or
 * failure framework event. It also compares the server's update times with those saved in
 * preferences. Changed times set static flags, which the once-per-process initServices reads to
 * choose between refreshing data and only filling empty data through DataSyncManager. After that
 * it uploads pending VPN and crash logs.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

import android.content.Context;
import android.text.TextUtils;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdService;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.ADComPackage;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.UserInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.EventCenter;
import free.vpn.fast.proxy.supervpn.crossvpn.com.executor.TaskExecutor;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppActivator {
    private final static String TAG = AppActivator.class.getSimpleName();
    /**
     * Cleared by the first initServices call, so data sync and log upload happen at most once per
     * process even if activateApp runs again.
     */
    private static boolean firstRun = true;
    /**
     * Set when the server reports a new update time for site recommendations; nothing in this
     * class resets it, so it stays true for the rest of the process.
     */
    private static boolean siteRecommendChanged = false;
    private static boolean serverAreaChanged = false;

    /**
     * Built when the class loads, so ApplicationEx must already have an instance by the first use
     * of AppActivator.
     */
    private static PreferenceHelper preferenceStore = new PreferenceHelper(ApplicationEx.getInstance().getBaseContext());


    public static void activateApp() {
        String method = "/appStart/init";


        // The network call runs on the shared pool, so TaskExecutor.initialization must have run
        // first; activateApp returns at once, and results arrive as events.
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                String address = String.format("%s%s", "https://api.service.example:8001/vpn-service", method);
                JSONObject params = RequestParams.buildDeviceParams();

                Logger.logDebug("ActivateAppUitl", "http adress=" + address);
                Logger.logDebug("ActivateAppUitl", "http reqParam=" + params.toString());
                // Blocking POST of the device parameters; the reply supplies a result code and
                // business data.
                ADComPackage reply = AdService.post(address, params);
                Logger.logDebug("ActivateAppUitl", "--接口返回结果的结果码-ResultCode=" + reply.getResultCode());
                // "000000" is the only code treated as success; every other code takes the failure
                // branch.
                if ("000000".equals(reply.getResultCode())) {
                    Logger.logDebug("ActivateAppUitl", "--app激活成功---");
                    JSONObject jsbd = reply.getBusinessData();
                    // With a success code but no business data, neither activation event is
                    // raised, yet initServices still runs below.
                    if (jsbd != null) {
                        String userId = jsbd.optString("userId", "");
                        String token = jsbd.optString("token", "");
                        // Missing fields fall back to empty strings and a userType of -1, so the
                        // checks below treat absent values as empty.
                        int userType = jsbd.optInt("userType", -1);

                        // Both userId and token are required. If either is missing, activation
                        // counts as failed. The update list below and initServices still run.
                        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                            // User info is stored before the event is raised, so a listener that
                            // checks isLoggedIn on the success event sees the new token.
                            ApplicationEx.getInstance().setUserInfo(new UserInfo(userId, token, userType));
                            EventCenter.riseFrameworkEvent(EventCenter.EVENT_ACTIVATESUCCESS);
                        }
                        else {
                            EventCenter.riseFrameworkEvent(EventCenter.EVENT_ACTIVATEFAILED);
                        }

                        // Each entry is matched by key, and its updateTime is compared with the
                        // one saved under the same key; only a non-empty, different value sets the
                        // flag and is saved. Example: the saved SERVER_AREA is T1 and the server
                        // sends T2, so serverAreaChanged becomes true and T2 is stored; a later
                        // identical T2 changes nothing.
                        JSONArray jsonArray = jsbd.optJSONArray("updateLogList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                if (jsonObject.optString("key", "").equals("SITE_RECOMMEND")) {
                                    String updateTime = jsonObject.optString("updateTime", "");
                                    Logger.logDebug(TAG, String.format("网址推荐的跟新时间=%s", updateTime));
                                    if (!TextUtils.isEmpty(updateTime) && !updateTime.equals(preferenceStore.getString("SITE_RECOMMEND"))) {
                                        siteRecommendChanged = true;
                                        preferenceStore.putString("SITE_RECOMMEND", updateTime);

                                        Logger.logDebug(TAG, String.format("网址推荐数据是否需要跟新=%s", siteRecommendChanged));
                                    }

                                }
                                else if (jsonObject.optString("key", "").equals("SERVER_AREA")) {
                                    String updateTime = jsonObject.optString("updateTime", "");
                                    Logger.logDebug(TAG, String.format("服务器地区的跟新时间=%s", updateTime));
                                    if (!TextUtils.isEmpty(updateTime) && !updateTime.equals(preferenceStore.getString("SERVER_AREA"))) {
                                        serverAreaChanged = true;
                                        preferenceStore.putString("SERVER_AREA", updateTime);

                                        Logger.logDebug(TAG, String.format("服务器地区数据是否需要跟新=%s", serverAreaChanged));
                                    }
                                }

                            }
                        }
                    }

                    // Called after the flags above are set, since initServices reads them to
                    // choose between a refresh and a fill-if-empty.
                    initServices();

                }
                else {
                    Logger.logDebug("ActivateAppUitl", "--app激活失败---");
                    // A failure fails the waiting requests; the next request activates again.
                    EventCenter.riseFrameworkEvent(EventCenter.EVENT_ACTIVATEFAILED);
                }

            }
        });

    }


    /**
     * True only when user info exists and both its token and user id are non-empty, the same pair
     * that activation requires before storing it.
     */
    public static boolean isLoggedIn() {
        return ApplicationEx.getInstance().getUserInfo() != null && !TextUtils.isEmpty(ApplicationEx.getInstance().getUserInfo().getToken()) && !TextUtils.isEmpty(ApplicationEx.getInstance().getUserInfo().getUserId());
    }

    /**
     * Only the first call per process does anything. Each changed flag forces a full refresh of
     * its data set; otherwise that data is fetched only when nothing is stored. The app list has
     * no update time, so it is always fill-if-empty.
     */
    private static void initServices() {
        if (firstRun) {
            firstRun = false;

            if (serverAreaChanged) {
                DataSyncManager.getInstance().refreshServerAreas(ApplicationEx.getInstance().getBaseContext());
            }
            else {
                DataSyncManager.getInstance().syncServerAreasIfEmpty(ApplicationEx.getInstance().getBaseContext());
            }

            if (siteRecommendChanged) {
                DataSyncManager.getInstance().refreshSites(ApplicationEx.getInstance().getBaseContext());
            }
            else {
                DataSyncManager.getInstance().syncSitesIfEmpty(ApplicationEx.getInstance().getBaseContext());
            }

            DataSyncManager.getInstance().syncAppsIfEmpty(ApplicationEx.getInstance().getBaseContext());

            uploadLogs(ApplicationEx.getInstance().getBaseContext());
        }
    }

    /**
     * Runs two independent uploads, each of which clears its source only after the success
     * callback: the VPN log file under type "4" and the stored crash message under type "1". The
     * failure callbacks do nothing, so the data is kept for a later run.
     */
    private static void uploadLogs(Context context) {
        // 第一步：上传VPN日志
        String path = null;
        final File file = context.getFilesDir();
        if (file.canRead()) {
            path = file.getAbsolutePath() + "/vpnlog.txt";
        }
        String vpnlog = FileUtils.readTextFromPath(path);
        Logger.logDebug(TAG, "VPN日志=" + vpnlog);
        if (!TextUtils.isEmpty(vpnlog)) {
            // A final copy is needed because the anonymous callback captures the path.
            final String flPath = path;
            LogUploader.uploadLogWithCallback("4", vpnlog, new LogUploader.UploadCallback() {
                @Override
                public void onSuccess() {
                    boolean isdel = FileUtils.deleteRecursively(flPath);
                    Logger.logDebug(TAG, String.format("删除文件=%s--是否成功=%s", flPath, isdel));
                }

                @Override
                public void onFailure() {

                }
            });
        }

        // 第二步：上传app奔溃日志
        String msg = preferenceStore.getString("key_app_crash_msg");
        Logger.logDebug(TAG, "app奔溃日志=" + msg);
        if (!TextUtils.isEmpty(msg)) {
            LogUploader.uploadLogWithCallback("1", msg, new LogUploader.UploadCallback() {
                @Override
                public void onSuccess() {
                    // Cleared to an empty string rather than removed; the isEmpty check above
                    // treats both the same way.
                    preferenceStore.putString("key_app_crash_msg", "");
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }


}
