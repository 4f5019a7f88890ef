/*
 * Sends error and connection logs to the backend, each call running AdService.post on a
 * TaskExecutor thread so the caller returns at once. uploadLog and uploadLogWithCallback post the
 * same error-log parameters from RequestParams.buildErrorLogParams to the same endpoint, and
 * differ only in how they report the outcome. uploadConnectLog posts parameters built by the
 * caller to a separate endpoint. An upload succeeds only when the result code equals the literal
 * compared in each method, and callbacks run on the executor thread.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdService;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.ADComPackage;
import free.vpn.fast.proxy.supervpn.crossvpn.com.executor.TaskExecutor;

import org.json.JSONObject;

public class LogUploader {
    private static final String TAG = LogUploader.class.getSimpleName();

    /**
     * Outcome of uploadLogWithCallback; when a callback is given, exactly one of these runs per
     * upload.
     */
    public interface UploadCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Outcome of uploadConnectLog; onSuccess receives the response's business data.
     */
    public interface LogCallback {
        void onSuccess(JSONObject businessData);
        void onFailure();
    }

    /**
     * Fire-and-forget: the outcome is only passed to Logger, whose methods discard it.
     */
    public static void uploadLog(final String errorType, final String errorDesc) {
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                String targetUrl = String.format("%s%s", "https://a.backend.example:8001/vpn-service", "/errorvpnlogsv/errorLogAdd");
                JSONObject params = RequestParams.buildErrorLogParams(errorType,errorDesc);

                Logger.logDebug(TAG,"--sendLogUrl="+targetUrl);
                Logger.logDebug(TAG,"--sendLogParam="+params.toString());

                ADComPackage adcp = AdService.post(targetUrl, params);

                Logger.logDebug(TAG,"--接口返回结果的结果码-ResultCode="+adcp.getResultCode());

                // Only this exact result code counts as success; any other code, including null,
                // takes the failure branch.
                if("000000".equals(adcp.getResultCode())){
                    Logger.logDebug(TAG,String.format("--上传日志成功--日志类型=%s--",errorType));
                }else{
                    Logger.logDebug(TAG,String.format("--上传日志失败--错误原因=%s--",adcp.getResultMessage()));
                }


            }
        });
    }

    public static void uploadLogWithCallback(final String errorType, final String errorDesc, final UploadCallback callback) {
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                String targetUrl = String.format("%s%s", "https://a.backend.example:8001/vpn-service", "/errorvpnlogsv/errorLogAdd");
                JSONObject params = RequestParams.buildErrorLogParams(errorType,errorDesc);

                Logger.logDebug(TAG,"--sendLogUrl="+targetUrl);
                Logger.logDebug(TAG,"--sendLogParam="+params.toString());

                ADComPackage adcp = AdService.post(targetUrl, params);

                Logger.logDebug(TAG,"--接口返回结果的结果码-ResultCode="+adcp.getResultCode());

                if("000000".equals(adcp.getResultCode())){
                    Logger.logDebug(TAG,String.format("--上传日志成功--日志类型=%s--",errorType));

                    // callback may be null. When given, it runs on the executor thread, so a
                    // caller touching views must move to the main thread itself.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }else{
                    Logger.logDebug(TAG,String.format("--上传日志失败--错误原因=%s--",adcp.getResultMessage()));

                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * params are posted as given and nothing is added here, so the request carries only what the
     * caller put in, such as the output of RequestParams.buildConnectLogParams.
     */
    public static void uploadConnectLog(final JSONObject params, final LogCallback callback) {
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                String targetUrl = String.format("%s%s", "https://a.backend.example:8001/vpn-service", "/vpnconnectlog/addLog");

                Logger.logDebug(TAG,"--sendLogUrl="+targetUrl);
                Logger.logDebug(TAG,"--sendLogParam="+params.toString());

                ADComPackage adcp = AdService.post(targetUrl, params);

                Logger.logDebug(TAG,"--接口返回结果的结果码-ResultCode="+adcp.getResultCode());

                if("000000".equals(adcp.getResultCode())){
                    if (callback != null) {
                        callback.onSuccess(adcp.getBusinessData());
                    }
                }else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

}
