// A stand-in for the camera SDK's logger (com.hichip.base.HiLog): writes to the Android log under tag "HiLog".
package com.hichip.base;

import android.util.Log;

public class HiLog {
    private static final String TAG = "HiLog";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void v(String message) {
        Log.v(TAG, String.valueOf(message));
    }
}
