package com.nornetor.thecamhi.cloud;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nornetor.thecamhi.ReplacementServer;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.api.ApiFactory;
import com.nornetor.thecamhi.cloud.bean.CreateOrder;
import com.nornetor.thecamhi.cloud.utils.DateUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the cloud shop tests share: logged-in simulated cameras in HiDataValue.CameraList, their cloud storage
 * folder, packages and orders on the replacement server, and waiting while the main looper's clock runs.
 */
final class CloudShopSupport {
    static final long DAY = 24L * 3600 * 1000;
    /** Goods of the server's goods.json: 7 save days for 30 days (12.00), 30 save days for 30 days (30.00). */
    static final int GOODS_7_DAYS = 101;
    static final int GOODS_30_DAYS = 201;

    private CloudShopSupport() {
    }

    /** A camera logged in to its simulated camera, put in HiDataValue.CameraList. */
    static MyCamera loggedInCamera(String uid) throws Exception {
        MyCamera camera = new MyCamera(RuntimeEnvironment.getApplication(), "Door", uid, "admin", "pw");
        camera.connect();
        waitFor(() -> camera.getConnectState() == 4);
        HiDataValue.CameraList.add(camera);
        return camera;
    }

    /** Points the cloud storage stand-in at folder; the camera's space.db says usedBytes are used. */
    static void cloudStorage(File folder, String uid, long usedBytes) throws IOException {
        System.setProperty("cloud.storage.dir", folder.getPath());
        File camera = new File(folder, uid);
        assertTrue(camera.mkdirs());
        try (OutputStream out = new FileOutputStream(new File(camera, "space.db"))) {
            out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(usedBytes).array());
        }
    }

    /** Orders goodsId for the camera as the products tab does; gives the order's serial number. */
    static String createOrder(String uid, int goodsId) throws IOException {
        return ApiFactory.getApi().createOrder(new CreateOrder("0320", uid, goodsId, "hx", DateUtils.getDate()))
                .execute().body().getOrderSN();
    }

    /** The order as the server keeps it (GetOrder's reply), for the fields the app's beans leave out. */
    static JsonObject serverOrder(ReplacementServer server, String orderSN) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.get().url() + "hxapi/GetOrder.aspx").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("{\"OrderSN\":\"" + orderSN + "\"}").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            JsonObject reply = new Gson().fromJson(scanner.useDelimiter("\\A").next(), JsonObject.class);
            return new Gson().fromJson(reply.get("data").getAsString(), JsonObject.class);
        }
    }

    /**
     * Gives the cameras these packages (uid, save days, start and end as ms from now) and restarts the server on
     * them. Package dates are China time, as the server keeps them.
     */
    static void packages(ReplacementServer server, Object... uidDaysStartEnd) throws Exception {
        JsonObject services = new JsonObject();
        long now = System.currentTimeMillis();
        for (int i = 0; i < uidDaysStartEnd.length; i += 4) {
            JsonObject service = new JsonObject();
            service.addProperty("UUID", (String) uidDaysStartEnd[i]);
            service.addProperty("VideoSaveDays", (Integer) uidDaysStartEnd[i + 1]);
            service.addProperty("StartDate", chinaTime(now + (Long) uidDaysStartEnd[i + 2]));
            service.addProperty("EndDate", chinaTime(now + (Long) uidDaysStartEnd[i + 3]));
            service.addProperty("ServiceDesc", uidDaysStartEnd[i + 1] + "-day loop");
            services.add((String) uidDaysStartEnd[i], service);
        }
        JsonObject orders = new JsonObject();
        orders.addProperty("nextOrderId", 1);
        orders.add("orders", new JsonArray());
        orders.add("services", services);
        Files.write(new File(server.dataFolder(), "orders.json").toPath(), orders.toString().getBytes(StandardCharsets.UTF_8));
        server.restart();
    }

    private static String chinaTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(millis));
    }

    /** Runs the main looper, its clock going 50 ms a round, until condition holds (at most 400 rounds). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** Clicks, then runs what the click posted (ButterKnife's click listeners ignore clicks until then). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
