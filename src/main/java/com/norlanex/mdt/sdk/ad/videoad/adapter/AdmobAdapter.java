/*
 * Bridges Google Mobile Ads rewarded-video mediation to this SDK's VideoAdManager. initialize
 * reads the app key and placement id from the second bundle, requires an Activity context, starts
 * SdkInitializer when it has not run, and then calls setupAdManager. loadAd may swap in a new
 * placement id before loading, and showVideo shows that same id once the manager reports it ready.
 * The listener made in setupAdManager turns manager events into mediation listener calls, while
 * the stored Activity, placement id and manager are state shared by all these methods.
 */
package com.norlanex.mdt.sdk.ad.videoad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pelderix.ads.Logger;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdListener;
import com.norlanex.mdt.sdk.ad.videoad.VideoAdManager;
import com.norlanex.mdt.sdk.SdkInitCallback;
import com.norlanex.mdt.sdk.SdkInitializer;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.OnContextChangedListener;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 描述: 视频广告Adapter类
 */
public class AdmobAdapter implements OnContextChangedListener, MediationRewardedVideoAdAdapter {

    /**
     * Mediation callback target saved by initialize; every report in this class is skipped while
     * it is null.
     */
    private MediationRewardedVideoAdListener listener;

    public static final String KEY_APP_ID = "app_key";
    public static final String KEY_PLACEMENT_ID = "placement_id";

    private VideoAdManager videoAdManager;
    private String placementId;
    private Activity activity;
    /**
     * Taken only by loadAd, so two loads cannot interleave their placement id update and manager
     * setup; showVideo and initialize do not take it.
     */
    private Lock lock = new ReentrantLock();

    /**
     * isInitialized needs both flags: initStarted is set only when initialize gets past its early
     * returns, initSucceeded only when success was reported.
     */
    private boolean initStarted;//是否初始化过
    private boolean initSucceeded;//是否初始化成功

    /**
     * Codes sent to onInitializationFailed (101 to 104) and onAdFailedToLoad (105).
     */
    public static final int APP_KEY_NULL = 101;
    public static final int PLACEMENT_ID_NULL = 102;
    public static final int ADT_SDK_INIT_FAILED = 103;
    public static final int CONTENT_TYPE_ERROR = 104;
    public static final int LOAD_AD_FAILED = 105;

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        if (videoAdManager != null && activity != null) {
            videoAdManager.destroy(activity);
        }
    }

    @Override
    public void onContextChanged(Context context) {
        Logger.d("AdmobAdapter----onContextChanged---");
        // A non-Activity context is ignored, leaving the previously stored Activity in place.
        if (isActivityContext(context)) {
            activity = (Activity) context;
        }
    }

    @Override
    public void initialize(Context context, MediationAdRequest mediationAdRequest,
                           String connector, MediationRewardedVideoAdListener mediationListener,
                           Bundle bundle, Bundle bundle2) {
        Logger.d("AdmobAdapter----initialize---");
        // Reset first, so a repeated initialize makes isInitialized false until this call reaches
        // its end.
        this.initStarted = false;
        this.listener = mediationListener;

        String key_app = "";
        if (bundle2 != null) {
            key_app = bundle2.getString(KEY_APP_ID);
            placementId = bundle2.getString(KEY_PLACEMENT_ID);
        }

        // A missing app key stops here before the context is checked, so the listener gets 101 and
        // nothing else.
        if (TextUtils.isEmpty(key_app)) {
            if (listener != null) {
                listener.onInitializationFailed(this, APP_KEY_NULL);
            }
            Logger.d("AdmobAdapter----initialize---appKey is null");
            return;
        }
        if (TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                listener.onInitializationFailed(this, PLACEMENT_ID_NULL);
            }
        }

        // Only an Activity can be stored and handed to the SDK, so any other context fails with
        // 104.
        if (!isActivityContext(context)) {
            if (listener != null) {
                listener.onInitializationFailed(this, CONTENT_TYPE_ERROR);
            }
            return;
        }

        activity = (Activity) context;
        //初始化广告
        if (!SdkInitializer.isInitialized()) {
            // On success this callback sets up the manager; on error it only sends 103, so no
            // manager or listener is created here.
            SdkInitializer.init(activity, key_app, new SdkInitCallback() {
                @Override
                public void onSuccess() {
                    Logger.d("AdmobAdapter----initialize-广告初始化--成功");
                    if (listener != null) {
                        initSucceeded = true;
                        listener.onInitializationSucceeded(AdmobAdapter.this);
                    }
                    setupAdManager();
                }

                @Override
                public void onError(String error) {
                    Logger.d(String.format("AdmobAdapter----initialize-广告初始化--fail:%s", error));
                    if (listener != null) {
                        listener.onInitializationFailed(AdmobAdapter.this, ADT_SDK_INIT_FAILED);
                    }
                }
            });
        } else {
            // The SDK is already started, so success is reported at once and the manager is set up
            // without waiting.
            if (listener != null) {

                initSucceeded = true;
                listener.onInitializationSucceeded(this);
            }
            setupAdManager();
        }

        // Set after either branch returns; on the SdkInitializer.init path, isInitialized becomes
        // true only once onSuccess has also set initSucceeded.
        initStarted = true;
    }

    /**
     * Description:加载广告
     */
    @Override
    public void loadAd(MediationAdRequest mediationAdRequest, Bundle bundle, Bundle bundle2) {
        lock.lock();
        try {
            Logger.d("AdmobAdapter----loadAd---");
            String p_id = "";
            if (bundle2 != null) {
                p_id = bundle2.getString(KEY_PLACEMENT_ID);
                Logger.d("AdmobAdapter----loadAd-获取参数--placementId=" + p_id);
                // Example: a stored id A and a request bundle carrying B replaces placementId with
                // B and rebuilds the manager listener before loading; an empty id or A itself
                // keeps A.
                if (!TextUtils.isEmpty(p_id)) {
                    if (!p_id.equals(placementId)) {
                        placementId = p_id;
                        Logger.d("AdmobAdapter----loadAd---新建视频广告---mPlacementId=" + placementId);
                        setupAdManager();
                    }
                }
            }

            // Covers loads where no new id arrived and initialize never reached setupAdManager,
            // such as after an SDK start-up error.
            if (videoAdManager == null) {
                setupAdManager();
            }
            // The stored placement id, which this request's bundle2 may have replaced; showVideo
            // shows the same one.
            videoAdManager.load(activity, placementId);
            Logger.d("AdmobAdapter--adt-sdk--loadVideo---");
        } catch (Exception e) {
            Logger.d(e.toString());
        } finally {
            lock.unlock();
        }
    }

    /**
     * Description:显示视频广告
     */
    @Override
    public void showVideo() {
        Logger.d("AdmobAdapter----showVideo---");
        // Nothing is shown, and the listener hears nothing, unless a manager exists, a placement
        // id is stored and the manager says that id is ready.
        if (videoAdManager == null || TextUtils.isEmpty(placementId)
                || !videoAdManager.isReady(placementId)) {
            Log.d("Ads", "show video ad error placementId: " + placementId);
            return;
        }
        videoAdManager.show(activity, placementId);
        // onAdOpened is sent right after show is called, not from a VideoAdManager event.
        if (listener != null) {
            listener.onAdOpened(this);
        }
    }

    /**
     * Description:是否初始化
     *
     * @return true -- 已经初始化
     */
    @Override
    public boolean isInitialized() {
        Logger.d("AdmobAdapter----isInitialized---" + (initStarted && initSucceeded));
        return initStarted && initSucceeded;
    }


    /**
     * Description:上下文校验
     *
     * @return true --上下文正常
     */
    private boolean isActivityContext(Context context) {
        boolean flag = false;
        if (context == null) {
            Logger.d("AdmobAdapter Context cannot be null.");
        } else if (!(context instanceof Activity)) {
            Logger.d("AdmobAdapter Context is not an Activity. adt Ads requires an Activity context to load ads.");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Description:VideoAdManager实例化，并实现广告回调
     */
    private void setupAdManager() {
        // Each call passes a newly built listener to setListener; it maps ready, click, failure
        // and finish to onAdLoaded, onAdClicked, onAdFailedToLoad with 105, and onAdClosed, and
        // only logs the message strings.
        videoAdManager = VideoAdManager.getInstance();
        videoAdManager.setListener(new VideoAdListener() {
            @Override
            public void onAdReady(String msg) {
                Logger.d(String.format("AdmobAdapter----loadAd---mPlacementId=%s--onADReady--", placementId));
                if (listener != null) {
                    listener.onAdLoaded(AdmobAdapter.this);
                }
            }

            @Override
            public void onAdClick(String msg) {
                Logger.d("AdmobAdapter----loadAd---onADClick---");
                if (listener != null) {
                    listener.onAdClicked(AdmobAdapter.this);
                }
            }

            @Override
            public void onAdFailed(String errorMsg) {
                Logger.d(String.format("AdmobAdapter----loadAd---加载失败---errorMsg--%s--", errorMsg));
                if (listener != null) {
                    listener.onAdFailedToLoad(AdmobAdapter.this, LOAD_AD_FAILED);
                }
            }

            @Override
            public void onAdFinish(String msg) {
                Logger.d("AdmobAdapter----loadAd---onAdFinish---");
                if (listener != null) {
                    listener.onAdClosed(AdmobAdapter.this);
                }
            }
        });

    }
}
