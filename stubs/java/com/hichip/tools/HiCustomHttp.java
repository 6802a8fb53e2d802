// A stand-in for the camera SDK's HTTP helper (com.hichip.tools.HiCustomHttp): a plain HTTP/1.1 client
// over a socket that sends the caller's request line and body and calls back on the main thread.
// The code names a fixed IP and port; the request goes instead to the address in the system property
// "hicustomhttp.address" (host:port, default 127.0.0.1:8080, the replacement server's default). The Host
// header keeps the code's host name.
package com.hichip.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class HiCustomHttp {

    /** Status passed to the callback when the server answered. */
    public static final int STATUS_ANSWERED = 1;
    /** Status passed to the callback when no answer came (no connection, timeout, broken reply). */
    public static final int STATUS_NO_ANSWER = 0;

    public interface OnResultListener {
        /**
         * @param content    the reply body
         * @param headerInfo the reply's status line and headers
         * @param host       the host name the request was sent for
         * @param status     {@link #STATUS_ANSWERED} or {@link #STATUS_NO_ANSWER}
         * @param httpCode   the HTTP status code of the reply, 0 without one
         */
        void onResult(String content, String headerInfo, String host, int status, int httpCode);
    }

    private final OnResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;
    private volatile Socket socket;

    public HiCustomHttp(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * Sends {@code requestLine} (e.g. "POST /hxapi/UserLogin.aspx") with {@code body} to the configured address on a
     * worker thread, trying up to {@code retries} more times when no answer comes.
     *
     * @param timeoutSeconds connect and read timeout
     * @param mode           not used by this stand-in
     */
    public void Start(final String hostName, final int port, final String ip, final String requestLine,
                      final String body, final int timeoutSeconds, final int retries, int mode) {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = System.getProperty("hicustomhttp.address", "127.0.0.1:8080");
                int colon = address.lastIndexOf(':');
                String targetIp = address.substring(0, colon);
                int targetPort = Integer.parseInt(address.substring(colon + 1));
                for (int attempt = 0; attempt <= retries && !stopped; attempt++) {
                    try {
                        String[] reply = send(hostName, targetIp, targetPort, requestLine, body, timeoutSeconds * 1000);
                        deliver(reply[1], reply[0], hostName, STATUS_ANSWERED, Integer.parseInt(reply[2]));
                        return;
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                deliver("", "", hostName, STATUS_NO_ANSWER, 0);
            }
        }, "HiCustomHttp").start();
    }

    /** Drops the request under way: its callback is not called. */
    public void Stop() {
        stopped = true;
        Socket current = socket;
        if (current != null) {
            try {
                current.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void deliver(final String content, final String headerInfo, final String host, final int status,
                         final int httpCode) {
        if (stopped) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) listener.onResult(content, headerInfo, host, status, httpCode);
            }
        });
    }

    /** Returns {headers, body, HTTP code}. */
    private String[] send(String hostName, String ip, int port, String requestLine, String body, int timeoutMillis)
            throws IOException {
        byte[] bodyBytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        try (Socket s = new Socket()) {
            socket = s;
            s.connect(new InetSocketAddress(ip, port), timeoutMillis);
            s.setSoTimeout(timeoutMillis);
            String head = requestLine + " HTTP/1.1\r\n"
                    + "Host: " + hostName + "\r\n"
                    + "Content-Type: application/json; charset=utf-8\r\n"
                    + "Content-Length: " + bodyBytes.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            OutputStream out = s.getOutputStream();
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(bodyBytes);
            out.flush();

            InputStream in = s.getInputStream();
            ByteArrayOutputStream headers = new ByteArrayOutputStream();
            int matched = 0;
            while (matched < 4) {
                int b = in.read();
                if (b < 0) throw new IOException("reply ends inside its headers");
                headers.write(b);
                matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            String headerText = new String(headers.toByteArray(), StandardCharsets.ISO_8859_1);
            String[] lines = headerText.split("\r\n");
            String[] statusLine = lines[0].split(" ");
            int length = -1;
            for (String line : lines) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(line.indexOf(':') + 1).trim());
                }
            }
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((length < 0 || content.size() < length) && (n = in.read(buffer)) > 0) {
                content.write(buffer, 0, n);
            }
            if (length >= 0 && content.size() < length) throw new IOException("reply ends early");
            return new String[]{headerText.trim(), new String(content.toByteArray(), StandardCharsets.UTF_8),
                    statusLine[1]};
        } finally {
            socket = null;
        }
    }
}
