/*
 * Runs HTTP requests one at a time on a single background worker thread. addTask wraps a url,
 * params and callback in an HttpTask, appends it to a synchronized list and wakes the worker,
 * which drains the list oldest first. For each task the worker fails at once when there is no
 * network; otherwise it makes sure the user is activated before posting to the backend. When
 * activation is needed, either before sending or after the server answers 666666, a one-shot
 * EventCenter listener resends the task on a TaskExecutor thread once activation succeeds. Results
 * reach the task's AdCallback through a Handler on the main looper, and init must run before
 * addTask.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.util;

import android.os.Handler;
import android.os.Looper;

import free.vpn.fast.proxy.supervpn.crossvpn.com.ApplicationEx;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdCallback;
import free.vpn.fast.proxy.supervpn.crossvpn.com.ads.AdService;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.ADComPackage;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.UserInfo;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.EventCenter;
import free.vpn.fast.proxy.supervpn.crossvpn.com.event.EventListener;
import free.vpn.fast.proxy.supervpn.crossvpn.com.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-element enum, so the process has one shared queue, worker thread and handler.
 */
public enum HttpTaskQueue {
    INSTANCE;

    /**
     * The worker loop runs while this is true; init sets it before starting the thread.
     */
    private boolean isRunning = false;
    /**
     * Created in init on the main looper; the three notify methods post every callback through it.
     */
    private Handler handler;
    /**
     * Body of the worker thread, and also the monitor that the worker waits on and addTask
     * notifies.
     */
    private Runnable runnable;
    /**
     * Pending tasks in arrival order. It is a synchronized list because addTask appends from
     * caller threads while the worker removes from its own thread. The capacity of 5 is only an
     * initial size, not a limit.
     */
    private List<HttpTask> taskQueue;

    /**
     * Must run once before addTask, which uses the taskQueue and runnable created here.
     */
    public void init() {
        taskQueue = Collections.synchronizedList(new ArrayList<HttpTask>(5));
        isRunning = true;
        handler = new Handler(Looper.getMainLooper());

        runnable = new Runnable() {
            @Override
            public void run() {
                // The outer loop sleeps while the list is empty and the inner loop drains it; both
                // repeat for as long as isRunning stays true.
                while (isRunning) {
                    // Inside run(), this is the Runnable itself, so this lock and wait() pair
                    // with synchronized (runnable) and notify() in addTask(). An empty queue
                    // sleeps here until then; otherwise the loop below takes the tasks at once.
                    synchronized (this) {
                        try {
                            if (taskQueue.size() == 0) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            // An interrupt only prints the trace. The loop then falls through to
                            // the drain and, with nothing queued, goes back to waiting.
                            e.printStackTrace();
                        }
                    }
                    // simulate the message queue mechanism
                    while (taskQueue.size() > 0) {
                        // remove(0) takes the oldest task, so tasks are handled first in, first
                        // out. Each one is sent on this thread, so a slow request holds up the
                        // tasks behind it.
                        HttpTask task = taskQueue.remove(0);
                        // With no network the task is never sent: its callback gets onFailure with
                        // NETWORK_ERROR as both code and message, and onStart is not called.
                        if (DeviceInfo.isNetworkAvailable()) {
                            ensureActivated(task);
                        } else {
                            notifyFailure(task, "NETWORK_ERROR", "NETWORK_ERROR");
                        }
                    }
                }
            }
        };

        // run the task queue in thread
        new Thread(runnable).start();
    }

    /**
     * Runs on the worker thread. A logged-in user's task is sent at once; otherwise sending waits
     * for the activation event, and the worker goes on to later tasks.
     */
    private void ensureActivated(final HttpTask task) {
        if (task != null) {
            // check if the user has been activated
            if (!AppActivator.isLoggedIn()) {
                // not activated yet, so activate first and send the request once that succeeds
                EventCenter.addListener(new EventListener.ObjectEventListener() {
                    // Only the two activation outcomes are handled, and either one removes the
                    // listener, so it reacts to one activation result; any other event leaves it
                    // registered.
                    @Override
                    public void onActivateEvent(int event, Object obj) {
                        switch (event) {
                            case EventCenter.EVENT_ACTIVATESUCCESS:
                                EventCenter.removeListener(this);

                                // The resend runs on a TaskExecutor thread, not the worker, so it
                                // is not ordered against tasks still in the queue.
                                TaskExecutor.INSTANCE.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Overwrites userId and token in params with the values
                                        // now stored for the user, so the resend carries the
                                        // credentials from the new activation.
                                        task.addUserInfo();
                                        Logger.logDebug("HttpTaskUtil", "--!ActivateAppUitl.isActivatedApp()--激活成功后,跟新token等参数="
                                                + task.params.toString());
                                        Logger.logDebug("HttpTaskUtil", "--!ActivateAppUitl.isActivatedApp()--重新发送url请求="
                                                + task.getUrl());

                                        sendRequest(task);
                                    }
                                });
                                break;
                            case EventCenter.EVENT_ACTIVATEFAILED:
                                EventCenter.removeListener(this);
                                // A failed activation reports NO_DATA as both code and message;
                                // the request is never sent, so onStart is not called.
                                notifyFailure(task, "NO_DATA", "NO_DATA");
                                break;
                        }
                    }
                });

                // Called after addListener, so an event raised during activateApp still reaches
                // the listener.
                AppActivator.activateApp();

            } else {
                sendRequest(task);
            }

        }
    }

    /**
     * Called from the worker thread, or from a TaskExecutor thread when resending after
     * activation. AdService.post's result is used directly, so the calling thread waits for the
     * response.
     */
    private void sendRequest(final HttpTask task) {
        if (task != null) {
            // onStart is posted before every attempt, so a task that is resent after activation
            // delivers onStart a second time.
            notifyStart(task);

            // The task url is appended to a fixed service base with no separator added; for
            // example, a task url of /user/info yields the base followed directly by /user/info.
            String targetUrl = String.format("%s%s", "https://a.backend.example:8001/vpn-service", task.getUrl());

            Logger.logDebug("HttpTaskUtil", "transUrl=" + targetUrl);
            Logger.logDebug("HttpTaskUtil", "param=" + task.params.toString());

            // request data
            ADComPackage adcp = AdService.post(targetUrl, task.getParams());
            // isSuccess decides the outcome, and on success the whole ADComPackage is passed to
            // onSuccess.
            if (adcp.isSuccess()) {
                // success
                notifySuccess(task, adcp);
            } else {
                // failure
                if ("666666".equals(adcp.getResultCode())) {
                    // not logged in, then login at background when the result code is 666666
                    // and after that the previous request will be carried out again
                    EventCenter.addListener(new EventListener.ObjectEventListener() {
                        // Mirrors the listener in ensureActivated: it is removed on either
                        // outcome, and a success resends through sendRequest.
                        @Override
                        public void onActivateEvent(int event, Object obj) {
                            switch (event) {
                                case EventCenter.EVENT_ACTIVATESUCCESS:
                                    EventCenter.removeListener(this);

                                    TaskExecutor.INSTANCE.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // refresh the user id and token after activation
                                            task.addUserInfo();
                                            Logger.logDebug("HttpTaskUtil", "--doTask()--激活成功后,跟新token等参数="
                                                    + task.params.toString());
                                            Logger.logDebug("HttpTaskUtil", "--doTask()--重新发送url请求="
                                                    + task.getUrl());

                                            sendRequest(task);
                                        }
                                    });
                                    break;
                                case EventCenter.EVENT_ACTIVATEFAILED:
                                    EventCenter.removeListener(this);
                                    notifyFailure(task, "NO_DATA", "NO_DATA");
                                    break;
                            }
                        }
                    });

                    // Called after addListener, so an event raised during activateApp still finds
                    // the listener.
                    AppActivator.activateApp();

                } else {
                    // Any other failure passes the server's own result code and message through
                    // unchanged.
                    notifyFailure(task, adcp.getResultCode(), adcp.getResultMessage());
                }
            }
        }
    }

    /**
     * Each notify method skips a null task and posts to the handler, so a task's callbacks run on
     * its looper in the order they were posted.
     */
    private void notifyStart(final HttpTask task) {
        if (task != null) {
            // callback in main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task.getCallback().onStart();
                }
            });
        }
    }

    private void notifySuccess(final HttpTask task, final ADComPackage pkg) {
        if (task != null) {
            // callback in main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task.getCallback().onSuccess(pkg);
                }
            });
        }
    }

    private void notifyFailure(final HttpTask task, final String resultCode, final String resultMessage) {
        if (task != null) {
            // callback in main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task.getCallback().onFailure(resultCode, resultMessage);
                }
            });
        }
    }

    /**
     * Callable from any thread once init has run. The task is appended first, then the worker is
     * woken while holding the runnable's monitor, which notify requires. A notify while the worker
     * is busy draining does no harm, because the worker checks the size before waiting again.
     */
    public void addTask(String url, JSONObject params, AdCallback callback) {
        HttpTask task = new HttpTask(url, params, callback);
        if (!taskQueue.contains(task)) {
            taskQueue.add(task);
        }

        synchronized (runnable) {
            runnable.notify();
        }
    }

    /**
     * Inner class holding one request. params is the caller's own JSONObject, so addUserInfo
     * changes the object that was passed to addTask.
     */
    private class HttpTask {
        private String url;
        private JSONObject params;
        private AdCallback callback;

        public HttpTask(String url, JSONObject params, AdCallback callback) {
            this.url = url;
            this.params = params;
            this.callback = callback;
        }

        public String getUrl() {
            return url;
        }

        public JSONObject getParams() {
            return params;
        }

        public AdCallback getCallback() {
            return callback;
        }

        /**
         * Puts the stored user's userId and token into params, replacing earlier values; with no
         * stored UserInfo, both become empty strings.
         */
        public void addUserInfo() {
            try {
                String token = "";
                String userId = "";

                UserInfo userInfo = ApplicationEx.getInstance().getUserInfo();
                if (userInfo != null) {
                    userId = userInfo.getUserId();
                    token = userInfo.getToken();
                }

                params.put("userId", userId);
                params.put("token", token);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
