package com.nornetor.thecamhi.base;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nornetor.R;
import com.nornetor.thecamhi.bean.GroupBeanSave;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.utils.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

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

    /** Hides the navigation bar until the user swipes it in. */
    public static void hideVirtualKey(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /** Writes the bitmap as a JPEG to {@code path} (a camera's thumbnail). */
    public static void saveBitmap(Bitmap bitmap, String path) {
        saveImage(path, bitmap);
    }

    public static boolean isSDCardValid() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** A file name made of the time: type 0 a picture ("IMG_….jpg"), 1 a video ("VIDEO_….mp4"). */
    public static String getFileNameWithTime(int type) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return type == 0 ? "IMG_" + time + ".jpg" : "VIDEO_" + time + ".mp4";
    }

    /** Writes the bitmap as a JPEG to {@code path}; false if it cannot be written. */
    public static boolean saveImage(String path, Bitmap bitmap) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Free space on external storage in MB (0 when there is none to measure). */
    public static long getAvailableSize() {
        if (!isSDCardValid()) {
            return 0;
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024 / 1024;
    }

    /** True when the activity named {@code className} is the one in front. */
    public static boolean isForeground(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && className.equals(top.getClassName());
    }

    /** Storage permissions asked for by HiPermission type 1. */
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Asks for the permissions of type (1 = storage) that are not granted yet.
     *
     * @return true while they are being asked (the answer comes to onRequestPermissionsResult with requestCode)
     */
    public static boolean HiPermission(Context context, Activity activity, int type, int requestCode) {
        if (type != 1) {
            return false;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return true;
    }

    /** Opens the app's system settings page, where the refused permissions can be granted. */
    public static void Hi_GoToSetting(String[] permissions, Context context, Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** UID prefixes (the part before the first '-') of LiteOS cameras that use Wi-Fi, and of those that use 4G. */
    private static final String[] OTHER_LITEOS_UID_PREFIXES = {"LITE", "LOSW"};
    private static final String[] LITEOS_4G_UID_PREFIXES = {"LOSG"};

    public static boolean isOtherLiteosDev(String uid) {
        return uidHasPrefix(uid, OTHER_LITEOS_UID_PREFIXES);
    }

    public static boolean is4GLiteosDev(String uid) {
        return uidHasPrefix(uid, LITEOS_4G_UID_PREFIXES);
    }

    private static boolean uidHasPrefix(String uid, String[] prefixes) {
        if (uid == null) {
            return false;
        }
        String prefix = uid.split("-")[0];
        for (String liteosPrefix : prefixes) {
            if (liteosPrefix.equalsIgnoreCase(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Whether text is a MAC address written as six ':'-separated hex pairs. */
    public static boolean stringIsMac(String text) {
        return text != null && text.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
    }

    /** A MAC for a 4G camera that has no Wi-Fi MAC of its own: a random, locally administered one. */
    public static String get4G_MAC() {
        byte[] mac = new byte[6];
        new Random().nextBytes(mac);
        mac[0] = (byte) ((mac[0] & 0xfc) | 0x02);
        StringBuilder text = new StringBuilder();
        for (byte b : mac) {
            text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
        }
        return text.toString();
    }

    /** Removes the saved camera group with the given group's id from {@link HiDataValue#groupListSave}. */
    public static void deleteFourLiveGroup(Context context, GroupBeanSave groupBeanSave) {
        Iterator<GroupBeanSave> iterator = HiDataValue.groupListSave.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getGroupId() == groupBeanSave.getGroupId()) {
                iterator.remove();
            }
        }
    }

    private static long lastClickTime;

    /**
     * The text shown for a cloud failure: "Error" and the source ("ECS", "OSS") or the six-digit hex
     * code, then the error type and code when either is given.
     */
    public static String getErrorMsg(String key, int errorType, int errorCode) {
        if (errorType == 0 && errorCode == 0) {
            return "Error" + key;
        }
        return "Error" + key + ": " + errorType + ":" + errorCode;
    }

    /** True when the previous accepted click was less than ms ago; otherwise the click is accepted. */
    public static boolean isCustomFastClick(int ms) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < ms) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /** True when external storage (the app's folders) is mounted. */
    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** A byte count as text: "512B", "1.50KB", "2.25MB", "1.00GB". */
    public static String formetFileSize(int fileSize) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (fileSize < 1024) {
            return fileSize + "B";
        } else if (fileSize < 1048576) {
            return df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            return df.format((double) fileSize / 1048576) + "MB";
        }
        return df.format((double) fileSize / 1073741824) + "GB";
    }
}
