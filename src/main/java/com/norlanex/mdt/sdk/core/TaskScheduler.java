/*
 * Runs one-off, delayed and fixed-delay tasks on a single static ScheduledThreadPoolExecutor with
 * three core threads, configured once when the class loads.
 */
package com.norlanex.mdt.sdk.core;

import com.pelderix.ads.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskScheduler {

    private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(3);

    static {
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        // A ScheduledThreadPoolExecutor runs with its core size of three threads and an unbounded
        // queue, so extra tasks wait rather than start more threads.
        executor.setMaximumPoolSize(30);
        // Rejection, as after shutdown, is only logged; the task is dropped and the caller gets no
        // exception.
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Logger.log("execute rejected");
            }
        });
    }

    public static ScheduledFuture<?> scheduleDelayed(Runnable command, long delay, TimeUnit unit) {
        return executor.schedule(command, delay, unit);
    }

    public static ScheduledFuture<?> scheduleFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        // The delay counts from the end of one run to the start of the next; per
        // ScheduledExecutorService, a run that throws suppresses all later runs.
        return executor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    public static void execute(Runnable command) {
        executor.execute(command);
    }

}
