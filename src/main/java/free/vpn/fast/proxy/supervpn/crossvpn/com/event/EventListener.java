package free.vpn.fast.proxy.supervpn.crossvpn.com.event;

import android.os.Bundle;

/**
 * <p> 事件对象。 <p/>
 */
public interface EventListener {


    /**
     * 带Bundle的事件监听器
     */
    public interface BundleEventListener extends EventListener {
        /**
         * 带数据的事件
         *
         * @param eventType 事件类型{@link EventCenter#riseCustomEvent(int, int)} 时传入的arg1
         * @param eventCode 事件代表码{@link EventCenter#riseCustomEvent(int, int)} 时传入的arg2
         * @param bundle    数据集合 {@link EventCenter#riseCustomEvent(int, int, Object, Bundle, int)}时传入的data
         * @param object    对象 {@link EventCenter#riseCustomEvent(int, Object)} 时传入的obj
         */
        void onEventWithData(int eventType, int eventCode, Bundle bundle, Object object);
    }

    /**
     * 对象事件监听器
     * <p/>
     * 说明：{@link EventListener}<br/>
     * 作用：{@link EventCenter#EVENT_ACTIVATESTART }、{@link EventCenter#EVENT_ACTIVATESUCCESS }、{@link EventCenter#EVENT_ACTIVATEFAILED }等事件对象
     */
    public interface ObjectEventListener extends EventListener {
        /**
         * @param frameworkEventCode {@link EventCenter#EVENT_*}
         * @param object
         */
        void onActivateEvent(int frameworkEventCode, Object object);
    }

    /**
     * 网络状态变化监听器
     *
     * 说明：{@link EventListener}<br/>
     * 作用：监听网络状态变化
     */
    public interface NetStateListener extends EventListener {
        /**
         * Receives msg.arg2 of an EVENT_NETSTATECHANGE framework event, which is the inner code
         * given when the event was raised.
         */
        void onNetStateChanged(int connectivityStateType);
    }

    /**
     * 数据状态改变监听器
     */
    public interface DataStateListener extends EventListener {
        /**
         * Receives the event code itself: EVENT_DATASTART, EVENT_DATASUCCESS or EVENT_DATAFAILED.
         */
        void onDataStateChanged(int dataState);
    }


}
