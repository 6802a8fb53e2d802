package com.nornetor.thecamhi.cloud.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

/**
 * Reports the active network by querying ConnectivityManager through getNetType. Its two-slot
 * result holds a type code in slot 0 ("2" for connected Wi-Fi, "1" for connected mobile, otherwise
 * "Unknown") and the mobile subtype name in slot 1. The boolean helpers test only slot 0.
 */
public class NetworkUtil {
    public static boolean isWifi(Context context) {
        if ("2".equals(getNetType(context)[0])) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMobile(Context context) {
        if ("1".equals(getNetType(context)[0])) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNetAvailable(Context context) {
        // Calls getNetType again for the second check, so the network state is queried twice.
        if ("1".equals(getNetType(context)[0])
                || "2".equals(getNetType(context)[0])) {
            return true;
        } else {
            return false;
        }
    }

    public static String[] getNetType(Context con) // 参数Context
    {
        String mNetType[] = {"Unknown", "Unknown"};
        // 检查网络权限
        String permission = "android.permission.ACCESS_NETWORK_STATE";
        int res = con.getPackageManager().checkPermission(permission,
                con.getPackageName());
        // Without ACCESS_NETWORK_STATE nothing is queried, and both slots stay "Unknown".
        if (res != PackageManager.PERMISSION_GRANTED) {
            mNetType[0] = "Unknown";
            return mNetType;
        }

        ConnectivityManager connMgr = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            mNetType[0] = "Unknown";
            return mNetType;
        }
        // wifi
        NetworkInfo state = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked first, so when both links are connected the result is "2".
        if (state != null && state.getState() == State.CONNECTED) {
            mNetType[0] = "2";
            return mNetType;
        } else {
            // 移动网络
            state = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (state != null && state.getState() == State.CONNECTED) {
                mNetType[0] = "1";
                // Slot 1 is set only for mobile; on Wi-Fi it stays "Unknown".
                mNetType[1] = state.getSubtypeName();

            }
        }

        return mNetType;
    }

}
