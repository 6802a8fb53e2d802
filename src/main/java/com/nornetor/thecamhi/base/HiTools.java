package com.nornetor.thecamhi.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;

import com.nornetor.thecamhi.bean.MyCamera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nornetor.R;
import com.nornetor.thecamhi.cloud.utils.NetworkUtil;

/** The app's static helpers. */
public class HiTools {

    /** A screen opened for a camera that is not in the list closes. */
    public static void cameraWhetherNull(Activity activity, MyCamera camera) {
        if (camera == null) {
            activity.finish();
        }
    }

    /** True when the window shows a navigation bar (its background view is in the decor view). */
    public static boolean isNavigationBarExist(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decorView.getChildCount(); i++) {
            View child = decorView.getChildAt(i);
            if (child.getId() == android.R.id.navigationBarBackground && child.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetAvailable(context);
    }

    /**
     * Toasts why an account request failed: -1 no network, a HiCustomHttp status other than 1 (0: the server
     * did not answer), or the code the account server replied with (400 refused request, 401 wrong password,
     * 403 wrong check code, 404 unknown user, 409 user exists).
     */
    public static void showAccountError(int code) {
        final Context context = CrashApplication.getAppContext();
        final String text;
        switch (code) {
            case -1:
                text = context.getString(R.string.account_error_network);
                break;
            case 0:
                text = context.getString(R.string.account_error_no_answer);
                break;
            case 400:
                text = context.getString(R.string.account_error_request);
                break;
            case 401:
                text = context.getString(R.string.account_error_password);
                break;
            case 403:
                text = context.getString(R.string.account_error_check_code);
                break;
            case 404:
                text = context.getString(R.string.account_error_unknown_user);
                break;
            case 409:
                text = context.getString(R.string.account_error_user_exists);
                break;
            default:
                text = context.getString(R.string.account_error_code, code);
                break;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether the app holds the permission. */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
