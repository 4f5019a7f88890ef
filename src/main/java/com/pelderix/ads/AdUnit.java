/*
 * Holds the common state of one loaded ad unit: its load status, its priority, when loading
 * started and an expiry flag. Subclasses supply the ad type, which is used for logging and
 * reporting. reportEvent sends this state to AdClickHandler.uploadReport.
 */
package com.pelderix.ads;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdUnit {
    private String adUnitId;
    // 0 = initial, 1 = loaded, 2 = error
    protected int status = 0;
    /**
     * Stays -1 until setPriority is called, and is reported as is.
     */
    private int priority = -1;
    private long startTime = 0;
    /**
     * Expiry is kept apart from status, and canShow reads only status. The AtomicBoolean lets
     * another thread set it.
     */
    protected AtomicBoolean expired = new AtomicBoolean(false);

    public abstract String getAdType();

    public void markLoaded() {
        status = 1;
    }

    public boolean canShow() {
        return status == 1;
    }

    public void markError() {
        status = 2;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private long getStartTime() {
        return this.startTime;
    }

    public void markExpired() {
        Logger.log("set ad unit : " + getAdType() + " out of time");
        this.expired.set(true);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void reportEvent(Context context, String message, int code, String placementId, int kind) {
        // Elapsed time is now minus startTime. For example, a start of 1000 and a now of 1500
        // report 500. If setStartTime was never called, startTime is 0 and the value is the full
        // current epoch milliseconds.
        AdClickHandler.uploadReport(context, getAdType(), message, code, placementId, kind, System.currentTimeMillis() - getStartTime(), getPriority(), this.adUnitId);
    }
}
