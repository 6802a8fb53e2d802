package com.nornetor.thecamhi.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nornetor.thecamhi.bean.MyCamera;

/** The app's static helpers. */
public class HiTools {

    /** Closes the activity when its camera was not found. */
    public static void cameraWhetherNull(Activity activity, MyCamera camera) {
        if (camera == null) {
            activity.finish();
        }
    }

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whether the phone's active network is a connected Wi-Fi. */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
