/*
 * Shares one fixed pool of three worker threads for background work. initialization must run
 * before execute, because execute submits to the pool field that initialization creates.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>统一线程池调度<p/>
 */
public enum  TaskExecutor {
    INSTANCE;

    private ExecutorService executorService;

    public void execute(Runnable runnable) {
        // submit wraps the task in a Future that is dropped here, so an exception thrown by the
        // task is captured in that Future and not reported.
        executorService.submit(runnable);
    }

    public void initialization() {
        executorService = Executors.newFixedThreadPool(3);
    }
}
