// A stand-in for the camera SDK's camera session (com.hichip.control.HiCamera). Instead of a P2P link it talks to a
// SimulatedCamera for its uid (see there for the commands it answers). All session states and command answers reach
// the registered ICameraIOSessionCallbacks on the SDK's callback thread, one event after the other, in the order the
// calls were made. The live stream is a plain stand-in: a stream thread makes one frame every 100 ms (a 16-byte header
// and the frame's bytes), shows its caption on the HiGLMonitor and appends it to the recording file while one is open.
package com.hichip.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.hichip.base.HiThread;
import com.hichip.callback.ICameraDownloadCallback;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.callback.ICameraPlayStateCallback;
import com.hichip.tools.Packet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one camera session. connect, disconnect and sendIOCtrl each queue a task on the shared
 * one-worker CALLBACK_THREAD, so a command sent right after connect() runs only after the login
 * task has set connectState to 4 and refilled commandFunctions. streamLock guards liveStream,
 * monitor and recording, so the stream thread never writes a frame while startRecording or
 * stopRecording is closing the file. Play-start and the UTC callback (every tenth frame) come from
 * the stream thread itself, while the no-stream and recording-error states go through
 * CALLBACK_THREAD. startLiveShow first stops any running stream, then either starts a new one or
 * reports state 6.
 */
public class HiCamera {
    public static final int CAMERA_CONNECTION_STATE_DISCONNECTED = 0;
    public static final int CAMERA_CONNECTION_STATE_CONNECTING = 1;
    public static final int CAMERA_CONNECTION_STATE_CONNECTED = 2;
    public static final int CAMERA_CONNECTION_STATE_WRONG_PASSWORD = 3;
    public static final int CAMERA_CONNECTION_STATE_LOGIN = 4;

    public static final int PLAY_STATE_START = 0;
    public static final int PLAY_STATE_RECORDING_ERROR = 5;
    public static final int PLAY_STATE_NO_STREAM = 6;

    /** The SDK's callback thread: one worker, started when there is work, ended after 2 s without. */
    private static final ExecutorService CALLBACK_THREAD = new ThreadPoolExecutor(0, 1, 2, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "HiCamera-callback");
                thread.setDaemon(true);
                return thread;
            });

    private final String uid;
    private final String username;
    private final String password;
    private volatile int connectState = CAMERA_CONNECTION_STATE_DISCONNECTED;
    private final List<ICameraIOSessionCallback> ioSessionCallbacks = new CopyOnWriteArrayList<>();
    private final List<ICameraPlayStateCallback> playStateCallbacks = new CopyOnWriteArrayList<>();
    private final List<ICameraDownloadCallback> downloadCallbacks = new CopyOnWriteArrayList<>();
    private final Set<Integer> commandFunctions = Collections.synchronizedSet(new HashSet<Integer>());

    private final Object streamLock = new Object();
    private LiveStream liveStream;
    private HiGLMonitor monitor;
    private FileOutputStream recording;
    private boolean listening;
    private boolean talking;
    private boolean audioPaused;

    public HiCamera(Context context, String uid, String username, String password) {
        this.uid = uid;
        this.username = username;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getConnectState() {
        return connectState;
    }

    public void registerIOSessionListener(ICameraIOSessionCallback callback) {
        if (!ioSessionCallbacks.contains(callback)) {
            ioSessionCallbacks.add(callback);
        }
    }

    public void unregisterIOSessionListener(ICameraIOSessionCallback callback) {
        ioSessionCallbacks.remove(callback);
    }

    public void registerPlayStateListener(ICameraPlayStateCallback callback) {
        if (!playStateCallbacks.contains(callback)) {
            playStateCallbacks.add(callback);
        }
    }

    public void unregisterPlayStateListener(ICameraPlayStateCallback callback) {
        playStateCallbacks.remove(callback);
    }

    public void registerDownloadListener(ICameraDownloadCallback callback) {
        if (!downloadCallbacks.contains(callback)) {
            downloadCallbacks.add(callback);
        }
    }

    private void reportSessionState(int state) {
        connectState = state;
        for (ICameraIOSessionCallback callback : ioSessionCallbacks) {
            callback.receiveSessionState(this, state);
        }
    }

    /** Connects and logs in: states 1, 2, then 4 (or 3 for a wrong user or password). Nothing while connecting or in. */
    public void connect() {
        CALLBACK_THREAD.execute(() -> {
            if (connectState == CAMERA_CONNECTION_STATE_CONNECTING || connectState == CAMERA_CONNECTION_STATE_CONNECTED
                    || connectState == CAMERA_CONNECTION_STATE_LOGIN) {
                return;
            }
            reportSessionState(CAMERA_CONNECTION_STATE_CONNECTING);
            reportSessionState(CAMERA_CONNECTION_STATE_CONNECTED);
            SimulatedCamera device = SimulatedCamera.forUid(uid);
            if (!device.login(this, username, password)) {
                reportSessionState(CAMERA_CONNECTION_STATE_WRONG_PASSWORD);
                return;
            }
            commandFunctions.clear();
            commandFunctions.addAll(device.supportedCommands());
            reportSessionState(CAMERA_CONNECTION_STATE_LOGIN);
        });
    }

    /** Ends the session (the argument is the SDK's disconnect mode) and reports state 0. */
    public void disconnect(int mode) {
        stopLiveShow();
        CALLBACK_THREAD.execute(() -> {
            if (connectState == CAMERA_CONNECTION_STATE_DISCONNECTED) {
                return;
            }
            SimulatedCamera.forUid(uid).logout(this);
            reportSessionState(CAMERA_CONNECTION_STATE_DISCONNECTED);
        });
    }

    /** Whether the camera reported command type at its last login (false before any login). */
    public boolean getCommandFunction(int type) {
        return commandFunctions.contains(type);
    }

    /** Sends a command; each answer comes through receiveIOCtrlData (result -1: not logged in or not supported). */
    public void sendIOCtrl(final int type, byte[] data) {
        final byte[] payload = data == null ? null : data.clone();
        CALLBACK_THREAD.execute(() -> {
            List<byte[]> replies = connectState == CAMERA_CONNECTION_STATE_LOGIN
                    ? SimulatedCamera.forUid(uid).handle(type, payload) : null;
            if (replies == null) {
                deliver(type, new byte[0], SimulatedCamera.RESULT_FAIL);
                return;
            }
            for (byte[] reply : replies) {
                deliver(type, reply, SimulatedCamera.RESULT_SUCCESS);
            }
        });
    }

    private void deliver(int type, byte[] data, int result) {
        for (ICameraIOSessionCallback callback : ioSessionCallbacks) {
            callback.receiveIOCtrlData(this, type, data, result);
        }
    }

    private void reportPlayState(int cmd, int arg1, int arg2) {
        for (ICameraPlayStateCallback callback : playStateCallbacks) {
            callback.callbackState(this, cmd, arg1, arg2);
        }
    }

    public void setLiveShowMonitor(HiGLMonitor monitor) {
        synchronized (streamLock) {
            this.monitor = monitor;
        }
    }

    /** quality 0 = high (1280x720), 1 = fluent (640x352). Not logged in: play state 6. */
    public void startLiveShow(int quality, HiGLMonitor monitor) {
        stopLiveShow();
        synchronized (streamLock) {
            this.monitor = monitor;
            if (connectState != CAMERA_CONNECTION_STATE_LOGIN) {
                liveStream = null;
                CALLBACK_THREAD.execute(() -> reportPlayState(PLAY_STATE_NO_STREAM, 0, 0));
                return;
            }
            liveStream = quality == 0 ? new LiveStream(1280, 720) : new LiveStream(640, 352);
            liveStream.startThread();
        }
    }

    public void stopLiveShow() {
        LiveStream stream;
        synchronized (streamLock) {
            stream = liveStream;
            liveStream = null;
        }
        if (stream != null) {
            stream.stopThread();
        }
    }

    /** Opens path for the stream's bytes; if it cannot be written, play state 5. */
    public void startRecording(String path) {
        synchronized (streamLock) {
            closeRecording();
            try {
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                recording = new FileOutputStream(file);
            } catch (IOException e) {
                CALLBACK_THREAD.execute(() -> reportPlayState(PLAY_STATE_RECORDING_ERROR, 0, 0));
            }
        }
    }

    public void stopRecording() {
        synchronized (streamLock) {
            closeRecording();
        }
    }

    private void closeRecording() {
        if (recording != null) {
            try {
                recording.close();
            } catch (IOException ignored) {
            }
            recording = null;
        }
    }

    public void startListening() {
        listening = true;
    }

    public void stopListening() {
        listening = false;
    }

    public void startTalk() {
        talking = true;
    }

    public void stopTalk() {
        talking = false;
    }

    public void PausePlayAudio() {
        audioPaused = true;
    }

    public void ResumePlayAudio() {
        audioPaused = false;
    }

    /** The current frame at the stream's size, or null when no live view runs. */
    public Bitmap getSnapshot() {
        LiveStream stream;
        synchronized (streamLock) {
            stream = liveStream;
        }
        return stream == null ? null : stream.picture(stream.width, stream.height);
    }

    /** The current frame at width x height, or null when no live view runs. */
    public Bitmap getSnapshot_EXT(int type, int width, int height) {
        LiveStream stream;
        synchronized (streamLock) {
            stream = liveStream;
        }
        return stream == null ? null : stream.picture(width, height);
    }

    private class LiveStream extends HiThread {
        final int width;
        final int height;
        private volatile String caption = "";

        LiveStream(int width, int height) {
            this.width = width;
            this.height = height;
            setName("HiCamera-stream");
            setDaemon(true);
        }

        @Override
        public void run() {
            SimpleDateFormat clock = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            int frameNumber = 0;
            while (isRunning) {
                long now = System.currentTimeMillis();
                caption = uid + " " + width + "x" + height + " " + clock.format(new Date(now));
                byte[] frame = frame(frameNumber, now);
                synchronized (streamLock) {
                    if (!isRunning) {
                        break;
                    }
                    if (monitor != null) {
                        monitor.showFrame(caption);
                    }
                    if (recording != null) {
                        try {
                            recording.write(frame);
                        } catch (IOException e) {
                            closeRecording();
                            CALLBACK_THREAD.execute(() -> reportPlayState(PLAY_STATE_RECORDING_ERROR, 0, 0));
                        }
                    }
                }
                if (frameNumber == 0) {
                    reportPlayState(PLAY_STATE_START, width, height);
                }
                if (frameNumber % 10 == 0) {
                    for (ICameraPlayStateCallback callback : playStateCallbacks) {
                        callback.callbackPlayUTC(HiCamera.this, (int) (now / 1000));
                    }
                }
                frameNumber++;
                sleep(100);
            }
        }

        /** "HIFR", frame number, time (s), length, then width*height/64 bytes of the frame. */
        private byte[] frame(int frameNumber, long now) {
            int length = width * height / 64;
            byte[] frame = new byte[16 + length];
            System.arraycopy(new byte[]{'H', 'I', 'F', 'R'}, 0, frame, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(frameNumber), 0, frame, 4, 4);
            System.arraycopy(Packet.intToByteArray_Little((int) (now / 1000)), 0, frame, 8, 4);
            System.arraycopy(Packet.intToByteArray_Little(length), 0, frame, 12, 4);
            for (int i = 0; i < length; i++) {
                frame[16 + i] = (byte) (i + frameNumber);
            }
            return frame;
        }

        Bitmap picture(int pictureWidth, int pictureHeight) {
            Bitmap bitmap = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.rgb(20, 20, 20));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(pictureHeight / 16f);
            canvas.drawText(caption, pictureWidth / 32f, pictureHeight / 2f, paint);
            return bitmap;
        }
    }
}
