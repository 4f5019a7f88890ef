/*
 * Holds the activity most recently resumed, and clears it on pause, so EventCenter can offer
 * events to the visible screen before any other listener.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.event;

import android.app.Activity;

/**
 * <p>记录当前处于前台的Activity
 * <p/>
 * 使当前界面获取相应事件，监听。
 * 注意：{@link ChildProvider}
 */
public enum ActivityTracker {
    INSTANCE;
    /**
     * This is a single slot, not a stack: a resume overwrites it and any pause clears it,
     * whichever activity pauses, because onActivityPause takes no argument.
     */
    private Activity topActivity;

    public static void onActivityResume(Activity activity) {
        INSTANCE.topActivity = activity;
    }

    public static void onActivityPause() {
        INSTANCE.topActivity = null;
    }

    /**
     * Returned as Object so callers test it with instanceof against the listener and ChildProvider
     * interfaces; it is null when no activity is resumed.
     */
    public static Object getTopObject() {
        return INSTANCE.topActivity;
    }
}
