package com.valbevio.drinkwater.utils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    private static ScheduledExecutorService mThreadManager;

    private static HashMap<Runnable, ScheduledFuture> scheduledFutureHashMap;

    public static void init() {
        // Created lazily by the first start, schedule or cancel. The pool holds 5 core threads.
        mThreadManager = Executors.newScheduledThreadPool(5);


        scheduledFutureHashMap = new HashMap<>();
    }

    public static void start(Runnable runnable) {
        if (mThreadManager == null) {
            init();
        }
        mThreadManager.execute(runnable);
    }

    public static void schedule(Runnable runnable, int delay) {
        if (mThreadManager == null) {
            init();
        }
        // One-shot tasks are not stored in the map, so cancel cannot stop them.
        mThreadManager.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Times are in ms. The future is stored under this Runnable instance, so cancel needs the same
     * instance. Registering it again replaces the stored future.
     */
    public static void schedule(Runnable runnable, int init_delay, int peroid) {
        if (mThreadManager == null) {
            init();
        }
        ScheduledFuture scheduledFuture = mThreadManager.scheduleAtFixedRate(runnable, init_delay, peroid, TimeUnit.MILLISECONDS);
        scheduledFutureHashMap.put(runnable, scheduledFuture);
    }

    public static void cancel(Runnable runnable) {
        if (mThreadManager == null) {
            init();
        }
        ScheduledFuture scheduledFuture = scheduledFutureHashMap.get(runnable);
        if (scheduledFuture != null) {
            // true also interrupts a run that is in progress.
            scheduledFuture.cancel(true);
        }
    }


    /**
     * Rejected tasks are only logged to stderr, never retried.
     */
    public static class MyIgnorePolicy implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            doLog(r, e);
        }

        private void doLog(Runnable r, ThreadPoolExecutor e) {
            // 可做日志记录等
            System.err.println(r.toString() + " rejected");
        }
    }

}
