// A stand-in for the camera SDK's HTTP helper for a LiteOS camera on its own Wi-Fi hotspot
// (com.hichip.tools.HiLitosSDK). HttpRequest sends a real HTTP/1.0 GET and hands the whole raw reply (status line,
// headers, blank line, body; CRLF separated) to the callback on the main thread.
// The camera's fixed hotspot address CAMERA_AP_ADDRESS is replaced by the Java system property "hichip.litos.host"
// (default 127.0.0.1, this machine), and its port by "hichip.litos.port" when that is set.
package com.hichip.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class HiLitosSDK {
    public static final String CAMERA_AP_ADDRESS = "192.168.55.1";

    public interface ILitosResult {
        /** status 0 = a reply came, -1 = no reply; httpCode is the reply's status code (0 when none). */
        void onReceiveLitosResult(String result, int status, int httpCode, int reserved);
    }

    private final ILitosResult callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HiLitosSDK(ILitosResult callback) {
        this.callback = callback;
    }

    public static String cameraHost(String host) {
        return CAMERA_AP_ADDRESS.equals(host) ? System.getProperty("hichip.litos.host", "127.0.0.1") : host;
    }

    public static int cameraPort(String host, int port) {
        return CAMERA_AP_ADDRESS.equals(host) ? Integer.getInteger("hichip.litos.port", port) : port;
    }

    /** GET path from host:port; connectTimeout and readTimeout in seconds. */
    public void HttpRequest(final String host, final int port, final String path, final int connectTimeout, final int readTimeout) {
        new Thread(() -> {
            String result = "";
            int status = -1;
            int httpCode = 0;
            String targetHost = cameraHost(host);
            int targetPort = cameraPort(host, port);
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(targetHost, targetPort), connectTimeout * 1000);
                socket.setSoTimeout(readTimeout * 1000);
                OutputStream out = socket.getOutputStream();
                String request = "GET " + path + " HTTP/1.0\r\nHost: " + targetHost + ":" + targetPort + "\r\nConnection: close\r\n\r\n";
                out.write(request.getBytes(StandardCharsets.US_ASCII));
                out.flush();
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, count);
                }
                result = new String(reply.toByteArray(), StandardCharsets.UTF_8);
                status = 0;
                String[] statusLine = result.split("\r\n", 2)[0].split(" ");
                if (statusLine.length > 1) {
                    httpCode = Integer.parseInt(statusLine[1]);
                }
            } catch (Exception e) {
                com.hichip.base.HiLog.e("HiLitosSDK " + targetHost + ":" + targetPort + path + " " + e);
            }
            final String finalResult = result;
            final int finalStatus = status;
            final int finalCode = httpCode;
            mainHandler.post(() -> callback.onReceiveLitosResult(finalResult, finalStatus, finalCode, 0));
        }, "HiLitosSDK").start();
    }
}
