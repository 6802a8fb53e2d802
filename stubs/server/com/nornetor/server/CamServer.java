// The replacement for the app's account and cloud-service server (the "/hxapi/*.aspx" paths): a small
// HTTP server on com.sun.net.httpserver that keeps its data in JSON files in a data folder.
// Account paths: body {"Package":"<DES>"}, the DES key chosen by the Host header; cloud paths: plain JSON.
// Every reply is {"code":200|error,"data":"..."} (cloud/re/BaseResp). Payment is a billing stand-in:
// nothing here marks an order paid except markPaid(), which only tests call.
package com.nornetor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CamServer {

    static final int OK = 200;
    static final int BAD_REQUEST = 400;
    static final int WRONG_PASSWORD = 401;
    static final int WRONG_CHECK_CODE = 403;
    static final int NOT_FOUND = 404;
    static final int CONFLICT = 409;

    /** The DES key of each host name the app posts the account paths to. */
    private static final Map<String, String> KEYS = new HashMap<>();

    static {
        KEYS.put("account-service.example", "CHANGEME");
        KEYS.put("api.camera.example", "YOUR_KEY");
    }

    /** A reply: code and data text (the payload JSON, or the error's message). */
    static final class Reply {
        final int code;
        final String data;

        Reply(int code, String data) {
            this.code = code;
            this.data = data;
        }
    }

    interface Path {
        Reply handle(JsonObject request) throws IOException;
    }

    /** For replies; the data files are written pretty-printed. */
    static final Gson GSON = new Gson();
    final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    final File dataFolder;
    private final HttpServer http;
    private final Map<String, Path> accountPaths = new HashMap<>();
    private final Map<String, Path> cloudPaths = new HashMap<>();
    final AccountService accounts;
    final CloudService cloud;

    public CamServer(int port, File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        if (!dataFolder.isDirectory() && !dataFolder.mkdirs()) throw new IOException("no data folder " + dataFolder);
        accounts = new AccountService(this);
        cloud = new CloudService(this);
        accountPaths.put("UserLogin", accounts::login);
        accountPaths.put("UserReg", accounts::register);
        accountPaths.put("UserSearch", accounts::search);
        accountPaths.put("GetCheckCode", accounts::getCheckCode);
        accountPaths.put("ResetPwd", accounts::resetPassword);
        accountPaths.put("ChangePwd", accounts::changePassword);
        accountPaths.put("userdel", accounts::delete);
        cloudPaths.put("ShowAllGoodsGroup", cloud::goodsGroups);
        cloudPaths.put("GetService", cloud::service);
        cloudPaths.put("CreateOrder", cloud::createOrder);
        cloudPaths.put("GetOrder", cloud::order);
        cloudPaths.put("OrderPay", cloud::pay);
        cloudPaths.put("OrderQuery", cloud::orderQuery);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL for the app's Retrofit client (system property apifactory.baseurl). */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Test-only: the payment service confirms the order; GetService then reports its package. */
    public boolean markPaid(String orderSN) throws IOException {
        synchronized (this) {
            return cloud.markPaid(orderSN);
        }
    }

    /** Test-only: the last check code "sent by SMS" to this phone number. */
    public String checkCodeSentTo(String phone) {
        synchronized (this) {
            return accounts.lastCheckCode(phone);
        }
    }

    /** Usage: CamServer [port, default 8080] [data folder, default target/server-data] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "target/server-data");
        CamServer server = new CamServer(port, folder);
        server.start();
        System.out.println("Replacement server on " + server.url() + ", data in " + folder.getAbsolutePath());
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.startsWith("/hxapi/") && path.endsWith(".aspx")
                ? path.substring("/hxapi/".length(), path.length() - ".aspx".length()) : "";
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String body = read(exchange.getRequestBody());
        int httpCode = 200;
        Reply reply;
        synchronized (this) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                httpCode = 405;
                reply = error(405, "POST only");
            } else if (accountPaths.containsKey(name)) {
                reply = account(accountPaths.get(name), host, body);
            } else if (cloudPaths.containsKey(name)) {
                reply = cloud(cloudPaths.get(name), body);
            } else {
                httpCode = 404;
                reply = error(NOT_FOUND, "no such path " + path);
            }
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", reply.code);
        envelope.addProperty("data", reply.data);
        byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpCode, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An account path: decrypts the Package with the host's key and encrypts the reply's data with it. */
    private Reply account(Path path, String host, String body) throws IOException {
        String key = KEYS.get(host);
        if (key == null) return error(BAD_REQUEST, "unknown host " + host);
        Reply reply;
        try {
            String packageText = parse(body).get("Package").getAsString();
            byte[] plain = des(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(packageText));
            reply = path.handle(parse(new String(plain, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            reply = error(BAD_REQUEST, "bad package: " + e);
        }
        // Every reply carries data, also an error's: some callers decrypt it before they check the code.
        try {
            byte[] sealed = des(Cipher.ENCRYPT_MODE, key, reply.data.getBytes(StandardCharsets.UTF_8));
            return new Reply(reply.code, Base64.getEncoder().encodeToString(sealed));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private Reply cloud(Path path, String body) throws IOException {
        try {
            return path.handle(parse(body));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            return error(BAD_REQUEST, "bad request: " + e);
        }
    }

    /** DES/CBC/PKCS5Padding with IV = key, as cloud/utils/DesUtils. */
    private static byte[] des(int mode, String key, byte[] input) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(keyBytes));
        return cipher.doFinal(input);
    }

    private static JsonObject parse(String json) {
        JsonElement element = JsonParser.parseString(json);
        if (!element.isJsonObject()) throw new IllegalArgumentException("not a JSON object");
        return element.getAsJsonObject();
    }

    static String text(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static int number(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    /** "yyyy-MM-dd HH:mm:ss" in the given zone ("UTC", or "GMT+8" for the package dates). */
    static String date(long millis, String zone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date(millis));
    }

    static long parseDate(String text, String zone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        try {
            return format.parse(text).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** Reads a data file of the data folder, or null when it is absent. */
    <T> T load(String fileName, Class<T> type) throws IOException {
        File file = new File(dataFolder, fileName);
        if (!file.isFile()) return null;
        return gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
    }

    void save(String fileName, Object data) throws IOException {
        File file = new File(dataFolder, fileName);
        File temporary = new File(dataFolder, fileName + ".tmp");
        Files.write(temporary.toPath(), gson.toJson(data).getBytes(StandardCharsets.UTF_8));
        Files.move(temporary.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** An error reply: its data is {"Msg":"<reason>"}. */
    static Reply error(int code, String message) {
        return new Reply(code, json("Msg", message));
    }

    /** A JSON object from name/value pairs, in order. */
    static String json(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return GSON.toJson(map);
    }
}
