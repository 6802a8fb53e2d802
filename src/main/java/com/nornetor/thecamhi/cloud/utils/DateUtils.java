package com.nornetor.thecamhi.cloud.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates as the server requests carry them. */
public class DateUtils {

    /** Now, as "yyyy-MM-dd HH:mm:ss": the Date field of every server request. */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Whole days from one "yyyy-MM-dd HH:mm:ss" time to another (negative when the second is earlier),
     * counted by calendar day: "2024-01-01 23:00:00" to "2024-01-02 01:00:00" is 1.
     */
    public static int daysBetween(String smdate, String bdate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long start = format.parse(smdate).getTime();
        long end = format.parse(bdate).getTime();
        return (int) ((end - start) / (1000L * 3600 * 24));
    }
}
