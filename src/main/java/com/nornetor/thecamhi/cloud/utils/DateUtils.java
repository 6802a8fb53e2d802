package com.nornetor.thecamhi.cloud.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the server requests carry them. */
public class DateUtils {

    /** Now, as "yyyy-MM-dd HH:mm:ss": the Date field of every server request. */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
