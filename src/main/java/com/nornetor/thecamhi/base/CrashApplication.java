package com.nornetor.thecamhi.base;

import android.app.Application;
import android.content.Context;

import com.hichip.sdk.HiChipSDK;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.utils.SharePreUtils;
import com.tencent.android.tpush.XGPushConfig;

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

    /** Registers with Tencent push: its token goes to HiDataValue.XGToken and the "XGToken" preferences. */
    public void initPush() {
        HiDataValue.XGToken = XGPushConfig.getToken(this);
        SharePreUtils.putString("XGToken", this, "xgtoken", HiDataValue.XGToken);
    }
}
