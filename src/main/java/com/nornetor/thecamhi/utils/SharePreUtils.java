/*
 * Wraps SharedPreferences reads and writes by file name and key; each call opens the named private
 * file through the Context, and writes go through apply(). The getters return "", false or 0 for
 * an absent key, so a stored value equal to that default cannot be told apart from no value.
 */
package com.nornetor.thecamhi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in the app's SharedPreferences files, by file name and key. */
public class SharePreUtils {

    /**
     * MODE_PRIVATE limits the file to this app; a key must be written and read with the same
     * fileName to be found.
     */
    private static SharedPreferences prefs(String fileName, Context context) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /** The stored string, or "" when there is none. */
    public static String getString(String fileName, Context context, String key) {
        return prefs(fileName, context).getString(key, "");
    }

    public static void putString(String fileName, Context context, String key, String value) {
        // apply() returns before the disk write, but the in-memory copy is updated at once, so a
        // following get on the same file already sees the value.
        prefs(fileName, context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String fileName, Context context, String key) {
        return prefs(fileName, context).getBoolean(key, false);
    }

    public static void putBoolean(String fileName, Context context, String key, boolean value) {
        prefs(fileName, context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String fileName, Context context, String key) {
        // Reading a key that was stored under another type throws ClassCastException.
        return prefs(fileName, context).getInt(key, 0);
    }

    public static void putInt(String fileName, Context context, String key, int value) {
        prefs(fileName, context).edit().putInt(key, value).apply();
    }

    public static void removeKey(String fileName, Context context, String key) {
        prefs(fileName, context).edit().remove(key).apply();
    }
}
