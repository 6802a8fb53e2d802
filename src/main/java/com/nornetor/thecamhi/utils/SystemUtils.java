package com.nornetor.thecamhi.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/** Facts about the phone: its maker and its language. */
public class SystemUtils {

    /** True on a Huawei phone, which gets its push token from Huawei push. */
    public static boolean isHuaweiMoblie(Context context) {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** True when the phone's language is Chinese. */
    public static boolean isZh() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
