/*
 * Converts the display's pixel width and height to dp by dividing by density: 1080 px at density 3
 * gives 360 dp.
 */
package com.nornetor.thecamhi.zxing.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size in dp. */
public class Utils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    public static float getScreenHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
