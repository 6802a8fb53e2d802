package com.nornetor.thecamhi.cloud.utils;

import android.os.Handler;

/**
 * Singleton wrapper over one Handler that posts runnables now or after a delay; getInstance
 * returns null until initInstance has run.
 */
public class BackgroundTasks {

    /**
     * Bound to the looper of the thread that calls initInstance, so every post runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
    private static BackgroundTasks instance;

    public void runOnUiThread(Runnable runnable) {
        this.mHandler.post(runnable);
    }

    public static BackgroundTasks getInstance() {
        return instance;
    }

    public void delay(Runnable r, long delayMillis) {
        this.mHandler.postDelayed(r, delayMillis);
    }



    public static void initInstance() {
        instance = new BackgroundTasks();
    }
}
