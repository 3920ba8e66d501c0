/*
 * Static helpers that post Runnables to the main thread. initHandlers must run before use; until
 * then mainHandler is null, and postToMain and postToMainDelayed drop the runnable without any
 * error. initHandlers also starts a HandlerThread named "internal".
 */
package com.rich.winner.money.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 线程切换工具类
 */
public class ThreadHelper {

    private static final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
    private static Handler mainHandler = null;
    private static HandlerThread workerThread = null;

    static {
        // A scheduled executor with a single core thread, created when the class loads.
        scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
    }

    /**
     * 切换到主线程
     */
    public static void postToMain(final Runnable runnable) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(runnable);
    }

    /**
     * 切换到主线程并延时
     */
    public static void postToMainDelayed(final Runnable runnable, int delay) {
        if (mainHandler == null) {
            return;
        }
        // The delay is in milliseconds from now.
        mainHandler.postDelayed(runnable, delay);
    }


    /**
     * 初始化Handler
     */
    public static void initHandlers() {
        // Each call makes a new main Handler and starts another worker thread.
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("internal");
        // Thread priorities run from 1 to 10, so 4 is one below the normal priority of 5.
        workerThread.setPriority(4);
        workerThread.start();
        Handler workerHandler = new Handler(workerThread.getLooper());
    }
}
