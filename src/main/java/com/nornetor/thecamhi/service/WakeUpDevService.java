/*
 * A started service that keeps, for each camera, a count of connect attempts and runs a
 * wake-then-connect loop driven by session-state callbacks. onStartCommand looks the uid up in
 * HiDataValue.CameraList. It starts only if the camera is not logged in and not already waking.
 * receiveSessionState moves to the main thread, where all map access happens. From there it
 * finishes the camera or schedules a delayed reconnect. Both finish and onDestroy remove the
 * listener and stop the wake.
 */
package com.nornetor.thecamhi.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;

import java.util.HashMap;
import java.util.Map;

/**
 * Wakes the low-power camera given by the extra "uid" and connects it until its session reaches state 4 (logged
 * in); the screens that started it follow the states through their own listeners. A disconnect is retried up to
 * MAX_CONNECTS times; a wrong password (state 3) ends the attempt. The service stops when no camera is left waking.
 */
public class WakeUpDevService extends Service implements ICameraIOSessionCallback {
    private static final int MAX_CONNECTS = 5;
    private static final long RETRY_DELAY_MS = 2000;

    /**
     * Main-looper handler; onStartCommand runs on the main thread too, so every read and write of
     * waking happens on one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The cameras being woken, with the number of connects made. */
    private final Map<MyCamera, Integer> waking = new HashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uid = intent == null ? null : intent.getStringExtra("uid");
        MyCamera camera = null;
        if (uid != null) {
            // Locks the shared camera list while scanning it for the uid, compared
            // case-insensitively.
            synchronized (HiDataValue.CameraList) {
                for (MyCamera item : HiDataValue.CameraList) {
                    if (uid.equalsIgnoreCase(item.getUid())) {
                        camera = item;
                        break;
                    }
                }
            }
        }
        // The containsKey check stops a second start for the same uid from adding a second
        // listener and wake; the count starts at 1 for the connect made here.
        if (camera != null && camera.getConnectState() != HiCamera.CAMERA_CONNECTION_STATE_LOGIN && !waking.containsKey(camera)) {
            waking.put(camera, 1);
            camera.registerIOSessionListener(this);
            camera.Wol_WakeUpStart();
            camera.connect();
        }
        // Runs even when nothing was started, so a start with an unknown or already logged-in uid
        // stops the service at once if no other camera is waking.
        stopIfDone();
        return START_NOT_STICKY;
    }

    private void stopIfDone() {
        if (waking.isEmpty()) {
            stopSelf();
        }
    }

    private void finish(MyCamera camera) {
        camera.unregisterIOSessionListener(this);
        camera.Wol_WakeUpStop();
        waking.remove(camera);
        stopIfDone();
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, final int state) {
        final MyCamera camera = (MyCamera) hiCamera;
        // The post moves the map work onto the main thread, where onStartCommand also uses the
        // map.
        handler.post(() -> {
            Integer connects = waking.get(camera);
            // Null means this camera was finished or never woken here, so late states for it are
            // ignored; states other than the three handled below are ignored too.
            if (connects == null) {
                return;
            }
            if (state == HiCamera.CAMERA_CONNECTION_STATE_LOGIN || state == HiCamera.CAMERA_CONNECTION_STATE_WRONG_PASSWORD) {
                finish(camera);
            } else if (state == HiCamera.CAMERA_CONNECTION_STATE_DISCONNECTED) {
                // Counts 1 to 4 each allow a retry and are raised by one; the disconnect seen at
                // count 5 finishes the camera, so connect runs at most five times in all.
                if (connects >= MAX_CONNECTS) {
                    finish(camera);
                    return;
                }
                waking.put(camera, connects + 1);
                handler.postDelayed(() -> {
                    // Checked again after the delay, since the camera may have logged in, failed
                    // on its password or been dropped in the meantime.
                    if (waking.containsKey(camera)) {
                        camera.connect();
                    }
                }, RETRY_DELAY_MS);
            }
        });
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
    }

    @Override
    public void onDestroy() {
        for (MyCamera camera : waking.keySet()) {
            camera.unregisterIOSessionListener(this);
            camera.Wol_WakeUpStop();
        }
        waking.clear();
        // Removes pending retry connects, so none of them run after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
