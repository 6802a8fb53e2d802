package com.nornetor.thecamhi.base;

import android.app.Application;
import android.content.Context;

import com.hichip.sdk.HiChipSDK;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.utils.SharePreUtils;

/**
 * The Application. The splash screen initialises the camera SDK and push when the user agrees to the terms;
 * on every later start (the agreement stored) the Application does it.
 */
public class CrashApplication extends Application {
    private static CrashApplication instance;

    public static CrashApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MyCamera.loadCameraList(this);
        if (SharePreUtils.getBoolean("isfshow", this, "isfshow")) {
            initSDK();
            initPush();
        }
    }

    public void initSDK() {
        HiChipSDK.init();
    }

    public void initPush() {
    }
}
