/*
 * Keeps each camera's saved fields in SQLite. values flattens a MyCamera into one row, the write
 * methods store or change rows by uid, and getDevices rebuilds MyCamera objects from the rows in
 * insertion order. Every public method locks on the class object, so the lock also covers the
 * separate DatabaseManager instances that MyCamera creates for each call. Booleans are stored as
 * 0/1 integers and the snapshot as PNG bytes.
 */
package com.nornetor.thecamhi.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The cameras the user added, one row per uid in the table "device" of camhi.db. Every value goes in as a
 * parameter (ContentValues and selection arguments). Each call opens and closes the database, one call at a time.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "camhi.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DEVICE = "device";

    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when camhi.db does not exist yet. uid UNIQUE lets addDevice's
        // CONFLICT_REPLACE swap a row rather than add a second one. Replacing deletes the old row
        // and inserts a new one with a higher _id, so the camera moves to the end of getDevices'
        // order.
        db.execSQL("CREATE TABLE " + TABLE_DEVICE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uid TEXT NOT NULL UNIQUE, "
                + "nickname TEXT, "
                + "username TEXT, "
                + "password TEXT, "
                + "user_account TEXT, "
                + "video_quality INTEGER, "
                + "push_state INTEGER, "
                + "server_data TEXT, "
                + "mac TEXT, "
                + "is_liteos INTEGER, "
                + "is_4g INTEGER, "
                + "ap_run_mode INTEGER, "
                + "camera_level INTEGER, "
                + "need_up_server INTEGER, "
                + "show_password_tip INTEGER, "
                + "snapshot BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** All columns but server_data (added by addDevice and updateDevice, set alone by updateServerData). */
    private static ContentValues values(MyCamera camera) {
        ContentValues values = new ContentValues();
        values.put("uid", camera.getUid());
        values.put("nickname", camera.getNikeName());
        values.put("username", camera.getUsername());
        values.put("password", camera.getPassword());
        values.put("user_account", camera.user);
        values.put("video_quality", camera.getVideoQuality());
        values.put("push_state", camera.getPushState());
        values.put("mac", camera.mMacAddress);
        // Booleans become 1 or 0; getDevices reads them back with == 1, so any other stored value
        // reads as false.
        values.put("is_liteos", camera.getIsLiteOs() ? 1 : 0);
        values.put("is_4g", camera.getIs_4G() ? 1 : 0);
        values.put("ap_run_mode", camera.mIsAPRunMode ? 1 : 0);
        values.put("camera_level", camera.cameraLevel);
        values.put("need_up_server", camera.needUpServer ? 1 : 0);
        values.put("show_password_tip", camera.showPasswordTip ? 1 : 0);
        // A null snapshot is written as SQL NULL, so an update also clears a stored picture; PNG
        // is lossless and ignores the quality 100.
        if (camera.snapshot != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            camera.snapshot.compress(Bitmap.CompressFormat.PNG, 100, png);
            values.put("snapshot", png.toByteArray());
        } else {
            values.putNull("snapshot");
        }
        return values;
    }

    /** Adds the camera, or replaces the row of the same uid. */
    public void addDevice(MyCamera camera) {
        // The lock is on the class, not this instance, because MyCamera makes a new
        // DatabaseManager per call; only one open, write and close runs at a time.
        synchronized (DatabaseManager.class) {
            ContentValues values = values(camera);
            values.put("server_data", camera.getServerData());
            SQLiteDatabase db = getWritableDatabase();
            db.insertWithOnConflict(TABLE_DEVICE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // close() shuts the helper's database after each statement, so the next call opens it
            // again.
            close();
        }
    }

    public void updateDevice(MyCamera camera) {
        synchronized (DatabaseManager.class) {
            ContentValues values = values(camera);
            values.put("server_data", camera.getServerData());
            SQLiteDatabase db = getWritableDatabase();
            // update changes only an existing row; for a uid not saved yet nothing is written,
            // unlike addDevice.
            db.update(TABLE_DEVICE, values, "uid = ?", new String[]{camera.getUid()});
            close();
        }
    }

    public void updateServerData(String uid, String serverData) {
        synchronized (DatabaseManager.class) {
            ContentValues values = new ContentValues();
            values.put("server_data", serverData);
            SQLiteDatabase db = getWritableDatabase();
            // Only server_data changes; every other column keeps its saved value.
            db.update(TABLE_DEVICE, values, "uid = ?", new String[]{uid});
            close();
        }
    }

    public void deleteDevice(String uid) {
        synchronized (DatabaseManager.class) {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(TABLE_DEVICE, "uid = ?", new String[]{uid});
            close();
        }
    }

    /** The saved cameras in the order they were added. */
    public List<MyCamera> getDevices(Context context) {
        synchronized (DatabaseManager.class) {
            List<MyCamera> cameras = new ArrayList<>();
            SQLiteDatabase db = getReadableDatabase();
            // Null arguments select every column and row; ordering by _id gives the insertion
            // order.
            Cursor cursor = db.query(TABLE_DEVICE, null, null, null, null, null, "_id");
            try {
                while (cursor.moveToNext()) {
                    // text turns SQL NULL into an empty string, so nickname, uid, username and
                    // password are never null here.
                    MyCamera camera = new MyCamera(context, text(cursor, "nickname"), text(cursor, "uid"),
                            text(cursor, "username"), text(cursor, "password"));
                    camera.user = text(cursor, "user_account");
                    camera.setVideoQuality(number(cursor, "video_quality"));
                    camera.setPushState(number(cursor, "push_state"));
                    // server_data alone keeps NULL as null, so MyCamera.bindPushState falls back
                    // to getPushAddressByUID for such a camera.
                    camera.setServerData(cursor.isNull(cursor.getColumnIndexOrThrow("server_data")) ? null : text(cursor, "server_data"));
                    camera.mMacAddress = text(cursor, "mac");
                    camera.setIsLiteOs(number(cursor, "is_liteos") == 1);
                    camera.setmIs_4G(number(cursor, "is_4g") == 1);
                    camera.mIsAPRunMode = number(cursor, "ap_run_mode") == 1;
                    camera.cameraLevel = number(cursor, "camera_level");
                    camera.needUpServer = number(cursor, "need_up_server") == 1;
                    camera.showPasswordTip = number(cursor, "show_password_tip") == 1;
                    // getBlob returns null for SQL NULL, so a camera saved without a snapshot
                    // keeps its snapshot field unset.
                    byte[] snapshot = cursor.getBlob(cursor.getColumnIndexOrThrow("snapshot"));
                    if (snapshot != null) {
                        camera.snapshot = BitmapFactory.decodeByteArray(snapshot, 0, snapshot.length);
                    }
                    cameras.add(camera);
                }
            } finally {
                cursor.close();
                close();
            }
            return cameras;
        }
    }

    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }

    /**
     * getInt returns 0 for SQL NULL, so a missing number reads as 0 and a missing flag as false.
     */
    private static int number(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }
}
