/*
 * Holds app-wide state in static fields and builds the folder paths that files are kept under.
 * Each path getter except getRootPath goes through folder, which appends its parts to the
 * external-storage root, creates the folders if needed and returns the path with a trailing slash.
 * The Context argument is passed on to getRootPath(Context), but the path comes from external
 * storage alone.
 */
package com.nornetor.thecamhi.bean;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's shared state: the logged-in account, the cameras, push tokens and the folders files are kept in.
 */
public class HiDataValue {
    public static final int ANDROID_VERSION = Build.VERSION.SDK_INT;

    /**
     * A synchronized list still needs synchronized (CameraList) around iteration, as
     * MyCamera.loadCameraList does; the two group lists have no locking.
     */
    public static List<MyCamera> CameraList = Collections.synchronizedList(new ArrayList<MyCamera>());
    public static List<GroupBeanUse> groupListUse = new ArrayList<>();
    public static List<GroupBeanSave> groupListSave = new ArrayList<>();

    public static String userAccount = "";
    public static String accountPsw = "";
    /** Head (9 characters) of the account string a camera keeps for the account that owns it (see ShareQRDetCodeActivity). */
    public static String userHead = "HIACCOUNT";
    public static String CURRENT_CAMERA_UID = "";
    public static boolean shareIsOpen = false;
    public static boolean isNavigationBarExist = false;

    public static String huaweiAppid = "000000000";
    public static String HuaWeiToken = "";
    public static String NewPushToken = "";
    public static String XGToken = "";

    /**
     * Set once when the class loads, with no trailing slash and without creating the folder;
     * folder(context, "video", uid) creates it.
     */
    public static String LOCAL_VIDEO_PATH = getRootPath() + "video";

    /** The app's own folder on external storage, ending with "/". */
    public static String getRootPath() {
        return getRootPath(null);
    }

    public static String getRootPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Nornetor/";
    }

    private static String folder(Context context, String... parts) {
        StringBuilder path = new StringBuilder(getRootPath(context));
        for (String part : parts) {
            // Example: the parts "video", uid and "snapshot" give root + "video/" + uid +
            // "/snapshot/".
            path.append(part).append('/');
        }
        File file = new File(path.toString());
        // mkdirs also makes missing parent folders; the path string is returned whether or not the
        // folders exist afterwards.
        if (!file.exists()) {
            file.mkdirs();
        }
        return path.toString();
    }

    public static String getPathCameraSnapshot(String uid, Context context) {
        return folder(context, "snapshot", uid);
    }

    public static String getPathCameraLocalRecordSnapShot(String uid, Context context) {
        return folder(context, "video", uid, "snapshot");
    }

    public static String getPathCameraVideoLocalRecord(String uid, Context context) {
        return folder(context, "video", uid);
    }

    public static String getPathCameraVideoOnLineDownLoad(String uid, Context context) {
        return folder(context, "download", uid);
    }

    public static String getPathCameraVideoOSSDownLoadcache(Context context) {
        return folder(context, "osscache");
    }

    public static String getConvertPath(Context context) {
        return folder(context, "convert");
    }
}
