/*
 * Base class that the app's screens extend for shared setup, navigation helpers, dialogs and VPN
 * connect logging. onCreate turns off the title bar, builds the shared MessageDialog and
 * PreferenceHelper, and adds the instance to the application's activity list, and onDestroy
 * removes it again. connectVpn builds connectLog on a TaskExecutor task and then starts the
 * connection, handing status messages to the caller's Handler. reportConnected and
 * reportDisconnected add to that same connectLog and upload it, and both upload callbacks set it
 * back to null. DataCache.connectLogId links the two reports: the connect upload sets it, the
 * disconnect record copies it, and it is then reset to 0.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.R;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.AppInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.ResultVpn;
import free.vpn.fast.proxy.supervpn.crossvpn.com.cache.DataCache;
import free.vpn.fast.proxy.supervpn.crossvpn.com.executor.TaskExecutor;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.CommonUtils;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.DeviceInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.LogUploader;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.Logger;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.PreferenceHelper;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.RequestParams;
import free.vpn.fast.proxy.supervpn.crossvpn.com.view.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the app's screens. It sets up the shared dialog and preferences, keeps each instance
 * in the application's activity list until it is destroyed, and keeps the connect log that the report methods
 * upload.
 */
public abstract class BaseActivity extends Activity {
    protected PreferenceHelper preferenceHelper;
    protected MessageDialog messageDialog;
    protected Activity activity;
    private Handler handler = new Handler();
    /** 向日志服务器上传的数据 */
    protected JSONObject connectLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before any content is set, so subclasses must call
        // super.onCreate before setContentView, as CollectActivity does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageDialog = new MessageDialog(this);
        preferenceHelper = new PreferenceHelper(this);
        // Kept as a field so anonymous inner classes here and in subclasses can reach the Activity
        // without writing the outer class name.
        activity = this;
        // Every instance enters the application's list here and leaves it in onDestroy, so the
        // list holds each screen between those two callbacks.
        ApplicationEx.getInstance().getActivities().add(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The screen is taken off the shared list before the framework tears it down.
        ApplicationEx.getInstance().getActivities().remove(activity);
        super.onDestroy();
    }

  
    /**
     * The area code goes in the extra "activity_param_key_area_code", and the list is started for
     * a result with request code 101, so the result handler must check for that code.
     */
    protected void openServerList(String areaCode) {
        Intent intent = new Intent(this, ServerListActivity.class);
        intent.putExtra("activity_param_key_area_code", areaCode);
        startActivityForResult(intent, 101);
    }

    public void openActivity(Class<?> activity) {
        openActivity(activity, null);
    }

    public void openActivity(Class<?> activity, boolean finish) {
        openActivity(activity, null, finish);
    }

    public void openActivity(Class<?> activity, Bundle bundle) {
        openActivity(activity, bundle, false);
    }

    /**
     * All the openActivity overloads end here, with a null bundle and a false finish by default.
     * When finish is true, the new screen is started before this one closes, which also takes this
     * screen off the back stack.
     */
    public void openActivity(Class<?> activity, Bundle bundle, boolean finish) {
        Intent intent = new Intent(this, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (finish) {
            finish();
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned, not inside this method.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    protected void launchApp(AppInfo appInfo) {
        if (appInfo != null) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry. In that case, as with a null appInfo, nothing is started.
            Intent intent = this.getPackageManager().getLaunchIntentForPackage(appInfo.getPackagename());
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    protected void launchPackage(String packageName) {
        // A null or empty package name is skipped before the package manager is queried.
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = this.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    protected void openWebView(String url) {
        Intent intent = new Intent(this, WebviewActivity.class);
        // The URL is passed under the generic key "activity_param_key".
        intent.putExtra("activity_param_key", url);
        startActivity(intent);
    }

    protected void showDialog(String content, DialogInterface.OnClickListener listener) {
        // OK runs the caller's listener, which must dismiss the dialog itself if needed. Cancel
        // only dismisses. Because setCancelable is false, Back does not close the dialog.
        messageDialog.setMessage(content).setCancelable(false)
                .setPositiveButton(getString(R.string.ok_label), listener)
                .setNegativeButton(getString(R.string.cancel_label),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
        messageDialog.show();
    }

    /**
     * Prompts only when version is above the installed one, compared number by number
     * (1.10.0 is above 1.9.0).
     * forceUpdate "1" offers OK only, which opens the store and exits the app. "2" also offers
     * Cancel. Any other value shows nothing. The dialog is not cancelable, so Back cannot skip it.
     */
    protected void checkUpdate(String forceUpdate, String version) {
        // 如果最新版本更高则提示更新
        if (isNewer(version, DeviceInfo.getAppVersion())) {
            String content = getString(R.string.app_update_msg);
            // 强制更新
            if ("1".equals(forceUpdate)) {
                // The shared builder may still hold an earlier dialog's Cancel: a forced one has none.
                messageDialog.setMessage(content).setCancelable(false).setNegativeButton(null, null)
                        .setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        openMarket();
                        CommonUtils.exitApp();
                    }
                });
                messageDialog.show();
            } else if ("2".equals(forceUpdate)) {
                // 非强制更新
                messageDialog.setMessage(content).setCancelable(false)
                        .setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        openMarket();
                        CommonUtils.exitApp();
                    }
                }).setNegativeButton(getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                messageDialog.show();
            }
        }
    }

    /**
     * Compares dotted numeric versions part by part, and a missing part counts as 0. For example,
     * "2.1" against "2.1.0" gives diffs 0, 0, 0, so the result is false. "1.10" against "1.9"
     * gives 0, then 10 - 9 = 1, so the result is true. A part that is not a number makes
     * Integer.parseInt throw NumberFormatException, which reaches checkUpdate's caller.
     */
    private static boolean isNewer(String version, String installed) {
        String[] a = version.split("\\."), b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    protected void openMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
        startActivity(intent);
    }

    protected void connectVpn(final String areaCode, final ResultVpn resultVpn,
                              final Handler callback) {
        // Runs off the calling thread. The log is built before connecting, so reportConnected and
        // reportDisconnected can add to it once the connection settles.
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                // 生成连接日志
                connectLog = RequestParams.buildConnectLogParams(areaCode, resultVpn);
                // The application context is passed so the connection does not depend on this
                // screen staying alive.
                CommonUtils.connectVpn(activity.getApplicationContext(), resultVpn,
                        callback);
            }
        });
    }

    /** 上报VPN连接成功 */
    protected void reportConnected(String linkServerIp) {
        // If no log is pending, for example because an earlier upload already cleared it, the
        // report is built from an empty object that holds only the fields set below.
        if (connectLog == null) {
            connectLog = new JSONObject();
        }
        try {
            // 连接完成时间
            connectLog.put("connectEndTime", System.currentTimeMillis());
            // State 1 marks a successful connect. The disconnect report puts the caller's
            // resultCode in the same field.
            connectLog.put("state", 1);
            connectLog.put("linkServerIp", linkServerIp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The log is cleared on success and on failure, so each connection starts a new one. The
        // "id" the server returns is kept in DataCache.connectLogId for the disconnect report. A
        // response without "id" sets it to 0.
        LogUploader.uploadConnectLog(connectLog, new LogUploader.LogCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                connectLog = null;
                Logger.logDebug("CONNECTVPNSUCCESS---", "----res--" + (res == null ? "" : res.toString()));
                // A null response leaves connectLogId at its previous value.
                if(res != null) {
                    try {
                        DataCache.connectLogId = res.getLong("id");
                    }catch (JSONException e){
                        DataCache.connectLogId = 0;
                    }
                }
            }

            @Override
            public void onFailure() {
                connectLog = null;
            }
        });
    }

    /** 上报VPN断开连接 */
    protected void reportDisconnected(int resultCode, String message, String serverIp) {
        // If a log is still pending, the disconnect fields are added to that same object rather
        // than a new one.
        if (connectLog == null) {
            connectLog = new JSONObject();
        }
        try {
            connectLog.put("connectEndTime", System.currentTimeMillis());
            // Copies the id returned by the connect upload. It is 0 if that upload failed,
            // returned no id, or has not finished yet.
            connectLog.put("id", DataCache.connectLogId);
            // 断开连接时间
            connectLog.put("disconnectTime", System.currentTimeMillis());
            connectLog.put("serverMessage", message);
            connectLog.put("linkServerIp", serverIp);
            connectLog.put("state", resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The record is closed, so the next connection gets a record of its own.
        DataCache.connectLogId = 0;
        // Both outcomes drop the log, so a failed upload is not retried.
        LogUploader.uploadConnectLog(connectLog, new LogUploader.LogCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                connectLog = null;
            }

            @Override
            public void onFailure() {
                connectLog = null;
            }
        });
    }
}
