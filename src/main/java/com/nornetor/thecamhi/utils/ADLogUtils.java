/*
 * Writes messages to the Android log at debug or error level and can also echo them as a long
 * toast on the application context. Each shorter overload fills in the default tag or a false show
 * flag and hands off to the four-argument form of the same level. Toasts go through one cached
 * Toast held by a soft reference, which is rebuilt on every call that supplies a context.
 */
package com.nornetor.thecamhi.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.nornetor.thecamhi.base.CrashApplication;

import java.lang.ref.SoftReference;

public class ADLogUtils {
    private static final String TAG = "XdAdDemo";
    /**
     * Last toast built by getToast; the soft reference lets it be reclaimed, and it is only read
     * back when no context is passed.
     */
    private static SoftReference<Toast> sToast;

    /**
     * Fixed Chinese message texts for ad events that callers pass as msg; ADLOADERROR and
     * ADVIDEOERROR end with a colon so error details can be appended.
     */
    public static final String ADLOADSUCCESS = "成功获取广告";
    public static final String ADLOADERROR = "广告获取失败，错误信息：";
    public static final String ADSHOW = "广告成功展示";
    public static final String ADCLICK = "广告被点击";
    public static final String ADCLOSE = "广告关闭";
    public static final String ADREWARD = "激励奖励发放";
    public static final String ADVIDEOCOMPLETE = "视频播放完成";
    public static final String ADSTARTLOAD = "开始请求广告";
    public static final String ADVIDEOSTART = "视频开始播放";
    public static final String ADVIDEOPAUSE = "视频暂停播放";
    public static final String ADVIDEORESUME = "视频继续播放";
    public static final String ADVIDEOSTOP = "视频停止播放";
    public static final String ADVIDEOERROR = "视频播放错误,错误信息：";
    public static final String ADVIDEOSKIP = "跳过视频";
    public static final String ADVIDEOLOADSUCCESS = "视频加载成功";
    public static final String ADRENDERSUCCESS = "广告渲染成功";
    public static final String ADRENDERFAIL = "广告渲染失败";

    public static void d(String msg)  {
        d(TAG, msg);
    }

    public static void d(String msg, boolean isShow)  {
        d(TAG, msg, isShow);
    }

    public static void d(String tag, String msg)  {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean isShow)  {
        Log.d(tag, msg);
        if(isShow) {
            showToast(CrashApplication.getAppContext(), msg, Toast.LENGTH_LONG);
        }
    }

    public static void e(String msg)  {
        e(TAG, msg);
    }

    public static void e(String msg, boolean isShow)  {
        e(TAG, msg, isShow);
    }

    public static void e(String tag, String msg)  {
        e(tag, msg, false);
    }

    public static void e(String tag, String msg, boolean isShow)  {
        Log.e(tag, msg);
        if(isShow) {
            // Error toasts show the tag as well, as "tag : X ,msg : Y", while debug toasts show
            // only the message.
            showToast(CrashApplication.getAppContext(), "tag : " + tag + " ,msg : " + msg, Toast.LENGTH_LONG);
        }
    }

    private static void showToast(Context context, String msg, int duration) {
        Toast toast = getToast(context);
        if (toast != null) {
            toast.setDuration(duration);
            toast.setText(msg);
            toast.show();
        }
    }

    /**
     * With a context, always makes a fresh empty short toast and replaces sToast. With null, it
     * reuses the cached one, which is null if none was built or it was collected, and showToast
     * then shows nothing.
     */
    private static Toast getToast(Context context) {
        if (context == null) {
            if (sToast != null) {
                return sToast.get();
            }
            return null;
        }
        // Built on the application context so the cached toast holds no reference to an activity.
        sToast = new SoftReference<Toast>(Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT));
        return sToast.get();
    }
}
