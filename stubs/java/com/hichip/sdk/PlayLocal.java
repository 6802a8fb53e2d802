// A stand-in for the camera maker's local file player/converter (com.hichip.sdk.PlayLocal).
package com.hichip.sdk;

import com.hichip.callback.PlayLocalFileCallback;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads recording files in this stand-in's plain form: a recording is a stream of bytes played
 * at {@link #BYTES_PER_SECOND}, so its time in seconds is its size divided by that rate, rounded
 * up. Start2Mp4 writes the source's bytes into an MP4 container (an "ftyp" box, then one "mdat"
 * box holding the bytes) on a worker thread, reporting through callbackplaylocal: 10 started
 * (length = time in s), 12 progress (timestamp = {@link #FIRST_TIMESTAMP_MS} + ms written),
 * 13 done, -11 the source is missing, empty or unreadable. Stop2Mp4 ends a running conversion
 * and leaves the partial output to the caller.
 */
public class PlayLocal {
    /** The byte rate of a recording: one second of video is this many bytes of the file. */
    public static final int BYTES_PER_SECOND = 1024;
    /** Timestamps of frames and progress start here, so the first one is never 0. */
    static final long FIRST_TIMESTAMP_MS = 1000;
    /** Pause after each second of output, so a conversion can be seen and stopped. */
    private static final int CONVERT_PAUSE_MS = 20;

    private final List<PlayLocalFileCallback> listeners = new CopyOnWriteArrayList<>();
    private volatile Converter converter;

    public PlayLocal() {
    }

    public void registerPlayLocalStateListener(PlayLocalFileCallback callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void unregisterPlayLocalStateListener(PlayLocalFileCallback callback) {
        listeners.remove(callback);
    }

    /** The recording's time in seconds, 0 when the file is missing. */
    public long GetFileTime(String path) {
        return fileTime(new File(path));
    }

    static int fileTime(File file) {
        long length = file.isFile() ? file.length() : 0;
        return (int) ((length + BYTES_PER_SECOND - 1) / BYTES_PER_SECOND);
    }

    public void Start2Mp4(String source, String mp4) {
        Stop2Mp4();
        converter = new Converter(new File(source), new File(mp4));
        converter.start();
    }

    public void Stop2Mp4() {
        Converter running = converter;
        if (running != null) {
            running.stopped = true;
            converter = null;
        }
    }

    private void report(int length, long timestamp, int what) {
        for (PlayLocalFileCallback listener : listeners) {
            listener.callbackplaylocal(0, 0, length, timestamp, 0, what);
        }
    }

    private class Converter extends Thread {
        private final File source;
        private final File mp4;
        volatile boolean stopped;

        Converter(File source, File mp4) {
            super("PlayLocal-Start2Mp4");
            setDaemon(true);
            this.source = source;
            this.mp4 = mp4;
        }

        @Override
        public void run() {
            int seconds = fileTime(source);
            if (seconds == 0) {
                report(0, 0, -11);
                return;
            }
            long length = source.length();
            report(seconds, 0, 10);
            try (InputStream in = new FileInputStream(source);
                 DataOutputStream out = new DataOutputStream(new FileOutputStream(mp4))) {
                out.writeInt(16);
                out.writeBytes("ftypisom");
                out.writeInt(0x200);
                out.writeInt((int) (8 + length));
                out.writeBytes("mdat");
                report(seconds, FIRST_TIMESTAMP_MS, 12);
                byte[] buffer = new byte[BYTES_PER_SECOND];
                long written = 0;
                int read;
                while ((read = in.read(buffer)) > 0) {
                    if (stopped) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    written += read;
                    report(seconds, FIRST_TIMESTAMP_MS + written * 1000 / BYTES_PER_SECOND, 12);
                    Thread.sleep(CONVERT_PAUSE_MS);
                }
            } catch (IOException | InterruptedException e) {
                report(seconds, 0, -11);
                return;
            }
            if (!stopped) {
                report(seconds, FIRST_TIMESTAMP_MS + length * 1000 / BYTES_PER_SECOND, 13);
            }
        }
    }
}
