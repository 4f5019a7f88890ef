/*
 * Routes two kinds of events, framework events (what 1000) and custom events (what 100000), from
 * the rise methods to listeners. Every rise overload ends in riseEvent, which packs the codes,
 * object and bundle into a pooled Message. It then either posts the message to a main-looper
 * Handler or runs that handler on the caller's thread. The handler hands each kind to its
 * dispatcher, which offers the event first to the top activity from ActivityTracker, then to that
 * activity's children, then to registered listeners not yet reached. Listeners stay registered
 * until removed; initialization clears them all.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>事件中心。组件之间、组件与框架之间的事件派发与响应。<p/>
 * <p/>
 * 注意：{@link EventCenter}
 */
public enum  EventCenter {

    /**
     * Enum singleton: all state lives on this instance and is reached through the static methods.
     */
    INSTANCE;

    /**
     * 事件基准：主线程执行分发
     */
    public final static int MODE_MAINTHREAD = 0;
    /**
     * 事件基准：当前线程执行分发
     */
    public final static int MODE_CURRENTTHREAD = 1;
    /**
     * 事件基准：线程池中执行分发
     */
    public final static int MODE_INTHREADPOOL = 2;
    /**
     * 事件类型：框架事件-数据初始化开始
     */
    public final static int EVENT_DATASTART = 1001;
    /**
     * 事件类型：框架事件-数据初始化成功
     */
    public final static int EVENT_DATASUCCESS = 1002;
    /**
     * 事件类型：框架事件-数据初始化失败
     */
    public final static int EVENT_DATAFAILED = 1003;

    /**
     * 事件类型：框架事件-网络改变
     */
    public final static int EVENT_NETSTATECHANGE = 2001;

    /**
     * 事件类型：框架事件-app激活开始
     */
    public final static int EVENT_ACTIVATESTART = 3001;
    /**
     * 事件类型：框架事件-app激活成功
     */
    public final static int EVENT_ACTIVATESUCCESS = 3002;
    /**
     * 事件类型：框架事件-app激活失败
     */
    public final static int EVENT_ACTIVATEFAILED = 3003;

    //监听器
    private List<EventListener> listenerList = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so posted messages are handled on the UI thread; the what value
     * picks the dispatcher, and any other value is ignored.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000://框架事件
                    INSTANCE.dispatchFrameworkEvent(msg);
                    break;
                case 100000://自定义事件
                    INSTANCE.dispatchCustomEvent(msg);
                    break;
            }
        }
    };

    /**
     * 添加事件监听器,需要release是手动removeListener，不然会有内存泄漏的风险
     *
     * @param eventListener 可以是{@link EventListener.ObjectEventListener}或{@link EventListener.BundleEventListener}
     */
    public static void addListener(EventListener eventListener) {
        // Adding a listener that is already present (by equals) does nothing, so the registered
        // list never delivers one event to it twice. The list is copy-on-write, so adding or
        // removing inside a callback does not disturb a dispatch in progress, which keeps
        // iterating its own snapshot.
        if (!INSTANCE.listenerList.contains(eventListener))
            INSTANCE.listenerList.add(eventListener);
    }

    public static void removeListener(EventListener eventListener) {
        INSTANCE.listenerList.remove(eventListener);
    }

    /**
     * 派发框架事件
     *
     * @param msg
     */
    private void dispatchFrameworkEvent(Message msg) {
        // Records the objects already offered this event, so a top activity that also registered
        // itself is not called twice.
        List<Object> worked = new ArrayList<>();
        //自顶向下，已处理过的对象不再重复分发。

        Object topObject = ActivityTracker.getTopObject();
        // The top activity gets the event first; when no activity is resumed the tracker returns
        // null, which fails both instanceof checks.
        if (topObject instanceof EventListener) {
            dispatchToListener(topObject, msg);
            worked.add(topObject);
        }
        //子界面
        if (topObject instanceof ChildProvider) {
            // Children are recorded as handled even when they implement no matching interface;
            // this only affects the contains check below.
            for (Object childObject : ((ChildProvider) topObject).getChildren()) {
                dispatchToListener(childObject, msg);
                worked.add(childObject);
            }
        }
        // Example: if the top activity is also registered, it was put in worked above and is
        // skipped here, so it sees the event once.
        for (EventListener listener : INSTANCE.listenerList) {
            if (!worked.contains(listener)) {
                dispatchToListener(listener, msg);
            }
        }
        worked.clear();
    }

    /**
     * arg1 carries the event code and selects which listener interface is asked. An object
     * implementing several interfaces only hears the group its code belongs to, and codes outside
     * these three groups reach nobody.
     */
    private void dispatchToListener(Object obj, Message msg) {
        switch (msg.arg1) {
            case EventCenter.EVENT_DATASUCCESS://数据初始化成功
            case EventCenter.EVENT_DATAFAILED://数据初始化失败
            case EventCenter.EVENT_DATASTART: //数据初始化开始
                if (obj instanceof EventListener.DataStateListener) {
                    ((EventListener.DataStateListener) obj).onDataStateChanged(msg.arg1);
                }
                break;
            case EventCenter.EVENT_NETSTATECHANGE://网络状态改变
                if (obj instanceof EventListener.NetStateListener) {
                    EventListener.NetStateListener netStateListener = (EventListener.NetStateListener) obj;
                    switch (msg.arg1) {
                        case EventCenter.EVENT_NETSTATECHANGE://网络状态改变
                            // For network changes, the inner code in arg2 is passed on, not the
                            // event code.
                            netStateListener.onNetStateChanged(msg.arg2);
                            break;
                    }
                }
                break;
            case EventCenter.EVENT_ACTIVATESTART://app激活开始
            case EventCenter.EVENT_ACTIVATESUCCESS://app激活成功
            case EventCenter.EVENT_ACTIVATEFAILED://app激活失败
                // Activation listeners receive the code itself plus whatever object the raiser
                // attached to the event.
                if (obj instanceof EventListener.ObjectEventListener) {
                    ((EventListener.ObjectEventListener) obj).onActivateEvent(msg.arg1, msg.obj);
                }
                break;
        }
    }

    /**
     * Uses the same top-down order as framework events, but only BundleEventListener instances are
     * considered. Each one receives every custom event whatever its code, since arg1 is passed
     * through without being interpreted here.
     */
    private void dispatchCustomEvent(Message msg) {
        List<Object> worked = new ArrayList<>();
        Object topObject = ActivityTracker.getTopObject();
        if (topObject instanceof EventListener.BundleEventListener) {
            dispatchWithData((EventListener.BundleEventListener) topObject, msg);
            worked.add(topObject);
        }
        //子界面
        if (topObject instanceof ChildProvider) {
            for (Object childObject : ((ChildProvider) topObject).getChildren()) {
                if (childObject instanceof EventListener.BundleEventListener) {
                    dispatchWithData((EventListener.BundleEventListener) childObject, msg);
                    worked.add(childObject);
                }
            }
        }
        for (EventListener listener : listenerList) {
            if (listener instanceof EventListener.BundleEventListener && !worked.contains(listener)) {
                dispatchWithData((EventListener.BundleEventListener) listener, msg);
            }
        }
        worked.clear();
    }

    /**
     * 数据包传递
     *
     * @param listener
     * @param msg
     */
    private void dispatchWithData(EventListener.BundleEventListener listener, Message msg) {
        // Message.getData lazily creates an empty Bundle when none was set, so listeners get a
        // non-null bundle even for events raised without data.
        listener.onEventWithData(msg.arg1, msg.arg2, msg.getData(), msg.obj);
    }

    /**
     * @param msg
     * @param mode {@link EventCenter#MODE_*}
     */
    private static void sendEvent(Message msg, int mode) {
        // MODE_MAINTHREAD queues the message, so dispatch happens later on the UI thread even when
        // called from it. MODE_CURRENTTHREAD calls handleMessage directly, so listeners run
        // synchronously on the calling thread before this returns.
        switch (mode) {
            case MODE_MAINTHREAD://投递到主线程分发
                mainHandler.sendMessage(msg);
                break;
            case MODE_CURRENTTHREAD://当前线程中即时执行
                mainHandler.handleMessage(msg);
                break;
        }
    }


    public static void riseEvent(int eventType, int eventCode, int innerEventCode, Object object, Bundle data, int mode) {
        // Message.obtain reuses a message from the global pool instead of allocating one.
        Message msg = Message.obtain();
        // what selects framework or custom dispatch, arg1 holds the event code and arg2 the inner
        // code. For example, riseFrameworkEvent(EVENT_NETSTATECHANGE, type) gives what 1000, arg1
        // 2001 and arg2 type.
        msg.what = eventType;
        msg.arg1 = eventCode;
        msg.arg2 = innerEventCode;
        msg.setData(data);
        msg.obj = object;
        sendEvent(msg, mode);
    }

    /**
     * 激起框架事件
     * {@link EventCenter#riseEvent} 的简单包装
     *
     * @param eventCode      {@link EventCenter#EVENT_*}
     * @param innerEventCode
     * @param object
     * @param data
     * @param mode           {@link EventCenter#MODE_*}
     * @see EventCenter
     */
    public static void riseFrameworkEvent(int eventCode, int innerEventCode, Object object, Bundle data, int mode) {
        // 1000 is the what value that the main handler routes to dispatchFrameworkEvent.
        riseEvent(1000, eventCode, innerEventCode, object, data, mode);
    }

    /**
     * 激起自定义事件
     *
     * @param eventCode      {@link EventCenter}
     * @param innerEventCode
     * @param object
     * @param data
     * @param mode           {@link EventCenter#MODE_*}
     * @see EventCenter
     */
    public static void riseCustomEvent(int eventCode, int innerEventCode, Object object, Bundle data, int mode) {
        // 100000 is the what value routed to dispatchCustomEvent.
        riseEvent(100000, eventCode, innerEventCode, object, data, mode);
    }

    /**
     * 激起框架事件
     *
     * @see EventCenter#riseFrameworkEvent(int, int, Object, Bundle, int)
     */
    public static void riseFrameworkEvent(int eventCode, int innerEventCode, int mode) {
        riseFrameworkEvent(eventCode, innerEventCode, null, null, mode);
    }

    /**
     * Overloads without a mode use MODE_MAINTHREAD. Overloads without an inner code
     * pass -1.
     */
    public static void riseFrameworkEvent(int eventCode, int innerEventCode) {
        riseFrameworkEvent(eventCode, innerEventCode, null, null, MODE_MAINTHREAD);
    }

    public static void riseFrameworkEvent(int eventCode, int innerEventCode, Object object) {
        riseFrameworkEvent(eventCode, innerEventCode, object, null, MODE_MAINTHREAD);
    }

    public static void riseFrameworkEvent(int eventCode, int innerEventCode, Bundle data) {
        riseFrameworkEvent(eventCode, innerEventCode, null, data, MODE_MAINTHREAD);
    }

    public static void riseFrameworkEvent(int eventCode, Object object, int mode) {
        riseFrameworkEvent(eventCode, -1, object, null, mode);
    }

    public static void riseFrameworkEvent(int eventCode, Object object) {
        riseFrameworkEvent(eventCode, -1, object, null, MODE_MAINTHREAD);
    }

    public static void riseFrameworkEvent(int eventCode, Bundle data, int mode) {
        riseFrameworkEvent(eventCode, -1, null, data, mode);
    }

    public static void riseFrameworkEvent(int eventCode, Bundle data) {
        riseFrameworkEvent(eventCode, -1, null, data, MODE_MAINTHREAD);
    }

    public static void riseFrameworkEvent(int eventCode) {
        riseFrameworkEvent(eventCode, -1, null, null, MODE_MAINTHREAD);
    }

    /**
     * 激起自定义事件
     *
     * @see EventCenter#riseCustomEvent(int, int, Object, Bundle, int)
     */
    public static void riseCustomEvent(int eventCode, int innerEventCode, int mode) {
        riseCustomEvent(eventCode, innerEventCode, null, null, mode);
    }

    /**
     * Same defaults as the framework overloads: MODE_MAINTHREAD and inner code -1.
     */
    public static void riseCustomEvent(int eventCode, int innerEventCode) {
        riseCustomEvent(eventCode, innerEventCode, null, null, MODE_MAINTHREAD);
    }

    public static void riseCustomEvent(int eventCode, int innerEventCode, Object object) {
        riseCustomEvent(eventCode, innerEventCode, object, null, MODE_MAINTHREAD);
    }

    public static void riseCustomEvent(int eventCode, int innerEventCode, Bundle data) {
        riseCustomEvent(eventCode, innerEventCode, null, data, MODE_MAINTHREAD);
    }

    public static void riseCustomEvent(int eventCode, Object object, int mode) {
        riseCustomEvent(eventCode, -1, object, null, mode);
    }

    public static void riseCustomEvent(int eventCode, Object object) {
        riseCustomEvent(eventCode, -1, object, null, MODE_MAINTHREAD);
    }

    public static void riseCustomEvent(int eventCode, Bundle data, int mode) {
        riseCustomEvent(eventCode, -1, null, data, mode);
    }

    public static void riseCustomEvent(int eventCode, Bundle data) {
        riseCustomEvent(eventCode, -1, null, data, MODE_MAINTHREAD);
    }

    public static void riseCustomEvent(int eventCode) {
        riseCustomEvent(eventCode, -1, null, null, MODE_MAINTHREAD);
    }

    /**
     * 初始化：清空监听列表
     */
    public static void initialization() {
        // Events already queued on the main handler still dispatch after this, but they find no
        // registered listeners; the top activity and its children can still receive them.
        INSTANCE.listenerList.clear();
    }
}
