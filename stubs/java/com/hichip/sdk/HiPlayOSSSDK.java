// A stand-in for the camera maker's cloud storage client and player (com.hichip.sdk.HiPlayOSSSDK).
package com.hichip.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.hichip.callback.PlayOSSFileCallback;
import com.nornetor.thecamhi.base.MyPlaybackGLMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cloud storage is a folder on this machine, named by the system property
 * {@value #STORAGE_DIR_PROPERTY} (default: "cloud-storage" in java.io.tmpdir). It holds:
 * <pre>
 *   &lt;dir&gt;/&lt;uid&gt;/&lt;yyyyMMdd&gt;/&lt;recType&gt;/&lt;HHmmss&gt;_&lt;HHmmss&gt;.rec|.hx   a camera's recordings by day;
 *                                     recType is a digit (the kind of recording), the name its start and end
 *   &lt;dir&gt;/&lt;uid&gt;/space.db           used space: its first 8 bytes are a little-endian long, the bytes used
 * </pre>
 * An object (remote) name is a path relative to &lt;dir&gt;, e.g. "&lt;uid&gt;/20240101/0/120000_120500.rec".
 * A recording's time comes from its size, see {@link PlayLocal#BYTES_PER_SECOND}.
 * <p>
 * Requests run on worker threads. Like a reply from the network, the work begins only after the
 * caller's current message is handled (when called on a Looper thread). Replies:
 * <ul>
 * <li>GetOSSInfo / GetOSSInfoOCloud: callbackOSSReq(uid, 1, 0, 0, null) then (uid, 2, 0, 0, camera folder);
 *     no user name: (uid, 1, -1, -1, null); storage folder missing: (uid, 2, -101, -1, null) after the first.
 * <li>GetOSSFileTime: CallBackOSSDownLoadExt(0x60ff, 0, size, uid), callbackOSSData(0x6105, chunk, len, .., 1, ..)
 *     per chunk, then (0x6105, .., 2, ..). Records of 12 bytes, oldest day first: "yyyyMMdd" and the day's
 *     number of recordings (int32 LE). No day with recordings: callbackOSSReq(uid, 0x6101, 0, 0, null).
 * <li>GetOSSFileList(day): the same with 0x61ff and 0x6205. Records of 148 bytes in time order: the object
 *     name (128 bytes, NUL-padded), then int32 LE file size, recType, start and end (ms of the day, from the
 *     name), 0. A day without recordings: 0x6101.
 * <li>OSSPlayDown(remote, prefix, name, ..): copies the object to prefix+name, CallBackOSSDownLoad(0 start,
 *     1 progress, ..) with (cur, total) in bytes; when complete it renames the file from .rec/.hx to .ch26x,
 *     sends callbackOSSData(4, .., status 1, path) (the file can be opened) and CallBackOSSDownLoad(2, ..).
 *     A read or write failure: CallBackOSSDownLoad(3, ..). No such object: callbackOSSReq(uid, 0x6302, 0, 0, remote).
 *     StopDownOSS ends it and leaves the partial file to the caller.
 * <li>GetOSSdoesObjectExt(name): callbackOSSReq(uid, 0x7102 exists / 0x7103 missing, 0, 0, name).
 *     StartOSSDownCustomFile(name, size): callbackOSSData(5, head, len, .., 1, name) with the first size
 *     bytes, then (5, .., 2, name); missing: 0x7103.
 * </ul>
 * The player (StartPlayLocalExt) reads a local recording and reports callbackplaylocalExt(width, height,
 * file time s, position ms, timestamp ms, frames, state, path): state 1 opened, 2 a frame was drawn, 3 the
 * end, -1 read error. Timestamps are the first timestamp given (or 1000 ms) plus the position. Each frame is
 * a plain picture in the colour of the file's bytes at the position, drawn into the monitor given to
 * setLiveShowMonitor. Pause stops the reports, speed multiplies the position's pace, a seek moves it.
 */
public class HiPlayOSSSDK {
    public static final String STORAGE_DIR_PROPERTY = "cloud.storage.dir";

    private static final Pattern DAY = Pattern.compile("\\d{8}");
    private static final Pattern REC_TYPE = Pattern.compile("\\d{1,9}");
    private static final Pattern RECORDING = Pattern.compile("(\\d\\d)(\\d\\d)(\\d\\d)_(\\d\\d)(\\d\\d)(\\d\\d)\\.(rec|hx)");
    private static final int DAY_RECORD = 12;
    private static final int FILE_RECORD = 148;
    private static final int NAME_LENGTH = 128;
    private static final int DATA_CHUNK = 1024;
    private static final int DOWNLOAD_CHUNK = 4096;
    /** Pause after each downloaded chunk: the transfer runs at about 200 KiB/s. */
    private static final int DOWNLOAD_PAUSE_MS = 20;
    private static final int FRAME_WIDTH = 320;
    private static final int FRAME_HEIGHT = 180;
    private static final int FRAME_RATE = 10;

    private final List<PlayOSSFileCallback> listeners = new CopyOnWriteArrayList<>();
    private final PlayLocal converter = new PlayLocal();
    private volatile String uid;
    private volatile boolean ossInfo;
    private volatile Download download;
    private volatile Player player;
    private volatile MyPlaybackGLMonitor monitor;

    public HiPlayOSSSDK() {
        converter.registerPlayLocalStateListener((session, channel, length, timestamp, frameType, what) -> {
            for (PlayOSSFileCallback listener : listeners) {
                listener.callbackplaylocal(session, channel, length, timestamp, frameType, what);
            }
        });
    }

    public void registerPlayOSSStateListener(PlayOSSFileCallback callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void unregisterPlayOSSStateListener(PlayOSSFileCallback callback) {
        listeners.remove(callback);
    }

    /** Binds the client to one camera. */
    public void SetContext(Context context, String uid) {
        this.uid = uid;
    }

    /** True once a credentials request has succeeded. */
    public boolean GetOSSisInfo() {
        return ossInfo;
    }

    public void GetOSSInfo(String user, String password, int type) {
        login(user);
    }

    public void GetOSSInfoOCloud(String user, String password, String ecsIp, int ecsPort, int type) {
        login(user);
    }

    private void login(final String user) {
        final String camera = uid;
        request("GetOSSInfo", () -> {
            if (user == null || user.isEmpty()) {
                reply(camera, 1, -1, -1, null);
                return;
            }
            reply(camera, 1, 0, 0, null);
            if (!storageDir().isDirectory()) {
                reply(camera, 2, -101, -1, null);
                return;
            }
            ossInfo = true;
            reply(camera, 2, 0, 0, new File(storageDir(), camera).getPath());
        });
    }

    /** The days that hold recordings (0x6105). */
    public void GetOSSFileTime(int channel, int page) {
        final String camera = uid;
        request("GetOSSFileTime", () -> {
            List<File> days = new ArrayList<>();
            List<Integer> counts = new ArrayList<>();
            for (File day : sortedFiles(new File(storageDir(), camera))) {
                int count = DAY.matcher(day.getName()).matches() ? recordings(day).size() : 0;
                if (count > 0) {
                    days.add(day);
                    counts.add(count);
                }
            }
            if (days.isEmpty()) {
                reply(camera, 0x6101, 0, 0, null);
                return;
            }
            ByteBuffer records = ByteBuffer.allocate(days.size() * DAY_RECORD).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < days.size(); i++) {
                records.put(days.get(i).getName().getBytes(StandardCharsets.US_ASCII)).putInt(counts.get(i));
            }
            send(0x6105, 0x60ff, records.array(), camera);
        });
    }

    /** One day's recordings (0x6205); day is yyyyMMdd. */
    public void GetOSSFileList(final String day, int channel, int page) {
        final String camera = uid;
        request("GetOSSFileList", () -> {
            List<File> files = recordings(new File(new File(storageDir(), camera), day));
            if (files.isEmpty()) {
                reply(camera, 0x6101, 0, 0, null);
                return;
            }
            ByteBuffer records = ByteBuffer.allocate(files.size() * FILE_RECORD).order(ByteOrder.LITTLE_ENDIAN);
            for (File file : files) {
                String recType = file.getParentFile().getName();
                String name = camera + "/" + day + "/" + recType + "/" + file.getName();
                Matcher time = RECORDING.matcher(file.getName());
                time.matches();
                int start = msOfDay(time, 1);
                int end = msOfDay(time, 4);
                if (end < start) {
                    end += 24 * 3600 * 1000;
                }
                records.put(Arrays.copyOf(name.getBytes(StandardCharsets.UTF_8), NAME_LENGTH))
                        .putInt((int) file.length()).putInt(Integer.parseInt(recType))
                        .putInt(start).putInt(end).putInt(0);
            }
            send(0x6205, 0x61ff, records.array(), camera + "/" + day);
        });
    }

    /** Downloads an object to localPrefix + fileName (see the class comment). */
    public void OSSPlayDown(final String remoteName, String localPrefix, String fileName, int fileSize, int type) {
        final String camera = uid;
        final Download current = new Download();
        download = current;
        final File source = new File(storageDir(), remoteName);
        final File part = new File(localPrefix + fileName);
        request("OSSPlayDown", () -> {
            if (current.stopped) {
                return;
            }
            if (!source.isFile()) {
                reply(camera, 0x6302, 0, 0, remoteName);
                return;
            }
            int total = (int) source.length();
            int cur = 0;
            downLoad(0, cur, total, part);
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[DOWNLOAD_CHUNK];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    if (current.stopped) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    cur += read;
                    downLoad(1, cur, total, part);
                    Thread.sleep(DOWNLOAD_PAUSE_MS);
                }
            } catch (IOException | InterruptedException e) {
                downLoad(3, cur, total, part);
                return;
            }
            File finished = finishedFile(part);
            if (current.stopped) {
                return;
            }
            if (finished != part) {
                finished.delete();
                if (!part.renameTo(finished)) {
                    downLoad(3, cur, total, part);
                    return;
                }
            }
            for (PlayOSSFileCallback listener : listeners) {
                listener.callbackOSSData(4, new byte[0], 0, 0, 0, 0, total, 1, finished.getPath());
            }
            downLoad(2, cur, total, finished);
        });
    }

    public void StopDownOSS() {
        Download current = download;
        if (current != null) {
            current.stopped = true;
            download = null;
        }
    }

    /** Answers 0x7102 when the object exists, 0x7103 when not. */
    public void GetOSSdoesObjectExt(final String name, int type) {
        final String camera = uid;
        request("GetOSSdoesObjectExt", () ->
                reply(camera, new File(storageDir(), name).isFile() ? 0x7102 : 0x7103, 0, 0, name));
    }

    /** Sends the first size bytes of an object as type 5 data. */
    public void StartOSSDownCustomFile(final String name, final int size, int type) {
        final String camera = uid;
        request("StartOSSDownCustomFile", () -> {
            byte[] head = new byte[size];
            int length = 0;
            try (InputStream in = new FileInputStream(new File(storageDir(), name))) {
                int read;
                while (length < size && (read = in.read(head, length, size - length)) > 0) {
                    length += read;
                }
            } catch (IOException e) {
                reply(camera, 0x7103, 0, 0, name);
                return;
            }
            for (PlayOSSFileCallback listener : listeners) {
                listener.callbackOSSData(5, head, length, 0, 0, 0, length, 1, name);
            }
            for (PlayOSSFileCallback listener : listeners) {
                listener.callbackOSSData(5, new byte[0], 0, 0, 0, 0, length, 2, name);
            }
        });
    }

    public void setLiveShowMonitor(MyPlaybackGLMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Opens a local recording and starts playing it; 0 when opened, -1 when it cannot be read.
     * A .rec/.hx name whose download has completed is played under its .ch26x name.
     * startStamp: the timestamp the caller saw first (0 the first time); timestamps continue from it.
     */
    public int StartPlayLocalExt(String path, int startStamp) {
        StopPlayLocal();
        File file = new File(path);
        if (!file.isFile()) {
            file = finishedFile(file);
        }
        if (!file.isFile() || file.length() == 0) {
            return -1;
        }
        RandomAccessFile reader;
        try {
            reader = new RandomAccessFile(file, "r");
        } catch (IOException e) {
            return -1;
        }
        player = new Player(file, reader, startStamp != 0 ? startStamp : PlayLocal.FIRST_TIMESTAMP_MS);
        player.start();
        return 0;
    }

    public void StopPlayLocal() {
        Player current = player;
        player = null;
        if (current != null) {
            current.running = false;
            current.interrupt();
        }
    }

    public void PlayLocal_pause() {
        Player current = player;
        if (current != null) {
            current.paused = true;
        }
    }

    public void PlayLocal_Resume() {
        Player current = player;
        if (current != null) {
            current.paused = false;
        }
    }

    /**
     * level: 0 normal speed, 3 twice, 4 four times, 12 eight times, 15 sixteen times (others: normal);
     * frameRate: frames reported per second (0: the normal {@value #FRAME_RATE}).
     */
    public void PlayLocal_Speed(int level, int frameRate) {
        Player current = player;
        if (current == null) {
            return;
        }
        switch (level) {
            case 3:
                current.speed = 2;
                break;
            case 4:
                current.speed = 4;
                break;
            case 12:
                current.speed = 8;
                break;
            case 15:
                current.speed = 16;
                break;
            default:
                current.speed = 1;
                break;
        }
        current.frameRate = frameRate > 0 ? frameRate : FRAME_RATE;
    }

    /** Moves to second; while dragging the position holds there until a seek with dragging false. */
    public void PlayLocal_Seek(int second, boolean dragging) {
        Player current = player;
        if (current != null) {
            current.positionMs = Math.max(0, Math.min(current.durationMs, second * 1000L));
            current.seeking = dragging;
            current.moved = true;
        }
    }

    /** A copy of the frame shown last, or null when nothing is playing. */
    public Bitmap getSnapshot() {
        Player current = player;
        if (current == null || current.frames == 0) {
            return null;
        }
        return current.frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The recording's time in seconds (see PlayLocal). */
    public long GetFileTime(String path) {
        return converter.GetFileTime(path);
    }

    public void Start2Mp4(String source, String mp4) {
        converter.Start2Mp4(source, mp4);
    }

    public void Stop2Mp4() {
        converter.Stop2Mp4();
    }

    private static File storageDir() {
        return new File(System.getProperty(STORAGE_DIR_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "cloud-storage").getPath()));
    }

    private static File[] sortedFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /** The recordings of one day folder, in time order. */
    private static List<File> recordings(File day) {
        List<File> found = new ArrayList<>();
        for (File recType : sortedFiles(day)) {
            if (!recType.isDirectory() || !REC_TYPE.matcher(recType.getName()).matches()) {
                continue;
            }
            for (File file : sortedFiles(recType)) {
                if (file.isFile() && RECORDING.matcher(file.getName()).matches()) {
                    found.add(file);
                }
            }
        }
        found.sort((a, b) -> a.getName().compareTo(b.getName()));
        return found;
    }

    private static int msOfDay(Matcher time, int group) {
        return ((Integer.parseInt(time.group(group)) * 60 + Integer.parseInt(time.group(group + 1))) * 60
                + Integer.parseInt(time.group(group + 2))) * 1000;
    }

    /** A download is written under its .rec/.hx name and kept under .ch26x once complete. */
    private static File finishedFile(File file) {
        String name = file.getPath();
        if (name.endsWith(".rec") || name.endsWith(".hx")) {
            return new File(name.substring(0, name.lastIndexOf('.')) + ".ch26x");
        }
        return file;
    }

    private void request(String name, final Runnable work) {
        final Thread thread = new Thread(work, "HiPlayOSSSDK-" + name);
        thread.setDaemon(true);
        Looper looper = Looper.myLooper();
        if (looper != null) {
            new Handler(looper).post(thread::start);
        } else {
            thread.start();
        }
    }

    private void reply(String camera, int what, int errType, int errCode, String token) {
        for (PlayOSSFileCallback listener : listeners) {
            listener.callbackOSSReq(camera, what, errType, errCode, token);
        }
    }

    private void downLoad(int state, int cur, int total, File file) {
        for (PlayOSSFileCallback listener : listeners) {
            listener.CallBackOSSDownLoad(state, cur, total, file.getPath());
        }
    }

    /**
     * Announces the size, then sends the records in chunks (status 1) and the end (status 2), on the main thread:
     * the lists built from them are shown by list views.
     */
    private void send(int type, int sizeState, byte[] records, String name) {
        new Handler(Looper.getMainLooper()).post(() -> sendNow(type, sizeState, records, name));
    }

    private void sendNow(int type, int sizeState, byte[] records, String name) {
        for (PlayOSSFileCallback listener : listeners) {
            listener.CallBackOSSDownLoadExt(sizeState, 0, records.length, name);
        }
        for (int offset = 0; offset < records.length; offset += DATA_CHUNK) {
            byte[] chunk = Arrays.copyOfRange(records, offset, Math.min(records.length, offset + DATA_CHUNK));
            for (PlayOSSFileCallback listener : listeners) {
                listener.callbackOSSData(type, chunk, chunk.length, 0, chunk.length, 0, records.length, 1, name);
            }
        }
        for (PlayOSSFileCallback listener : listeners) {
            listener.callbackOSSData(type, new byte[0], 0, 0, 0, 0, records.length, 2, name);
        }
    }

    private static class Download {
        volatile boolean stopped;
    }

    private class Player extends Thread {
        private final File file;
        private final RandomAccessFile reader;
        private final long firstTimestamp;
        private final int fileTime;
        final long durationMs;
        final Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        volatile int frames;
        volatile boolean running = true;
        volatile boolean paused;
        volatile boolean seeking;
        volatile boolean moved;
        volatile long positionMs;
        volatile int speed = 1;
        volatile int frameRate = FRAME_RATE;

        Player(File file, RandomAccessFile reader, long firstTimestamp) {
            super("HiPlayOSSSDK-player");
            setDaemon(true);
            this.file = file;
            this.reader = reader;
            this.firstTimestamp = firstTimestamp;
            this.fileTime = PlayLocal.fileTime(file);
            this.durationMs = fileTime * 1000L;
        }

        @Override
        public void run() {
            try {
                report(0, 1);
                long last = System.nanoTime();
                while (running) {
                    Thread.sleep(1000 / frameRate);
                    long now = System.nanoTime();
                    boolean advancing = !paused && !seeking;
                    if (advancing) {
                        positionMs = Math.min(durationMs, positionMs + (now - last) / 1000000 * speed);
                    }
                    last = now;
                    if (!advancing && !moved) {
                        continue;
                    }
                    moved = false;
                    long at = positionMs;
                    draw(at);
                    if (!running) {
                        break;
                    }
                    report(at, 2);
                    if (advancing && at >= durationMs) {
                        report(at, 3);
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            } catch (IOException e) {
                report(positionMs, -1);
            } finally {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }

        /** Fills the frame with the colour of the three bytes at the position and hands it to the monitor. */
        private void draw(long at) throws IOException {
            reader.seek(Math.max(0, Math.min(reader.length() - 3, at * PlayLocal.BYTES_PER_SECOND / 1000)));
            int red = Math.max(0, reader.read());
            int green = Math.max(0, reader.read());
            int blue = Math.max(0, reader.read());
            frame.eraseColor(Color.rgb(red, green, blue));
            frames++;
            MyPlaybackGLMonitor target = monitor;
            if (target != null) {
                target.drawFrame(frame);
            }
        }

        private void report(long at, int state) {
            for (PlayOSSFileCallback listener : listeners) {
                listener.callbackplaylocalExt(FRAME_WIDTH, FRAME_HEIGHT, fileTime, at, firstTimestamp + at,
                        frames, state, file.getPath());
            }
        }
    }
}
