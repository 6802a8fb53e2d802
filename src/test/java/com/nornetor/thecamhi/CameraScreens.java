package com.nornetor.thecamhi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.nornetor.thecamhi.bean.MyCamera;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the camera screen tests share: a camera added as the QR import adds one, opening a screen, waiting. */
public class CameraScreens {

    /** Runs the main looper (and its clock) until condition holds, for at most 20 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A LiteOS camera saved and listed as the QR import does; logged in when connect is true. */
    public static MyCamera addCamera(Context context, String uid, boolean connect) throws InterruptedException {
        MyCamera camera = new MyCamera(context, "Porch", uid, "admin", "pw");
        camera.setIsLiteOs(true);
        camera.setmMacAddress("02:00:00:00:00:01");
        camera.saveInDatabase(context);
        camera.saveInCameraList();
        if (connect) {
            camera.connect();
            waitUntil(() -> camera.getConnectState() == 4);
        }
        return camera;
    }

    /**
     * Starts screen for camera. Until the screen is resumed (it listens from onResume) the camera's answers are held
     * back, as a slow network would: the SDK's callback thread waits in a listener of its own.
     */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Context context, MyCamera camera) {
        CountDownLatch resumed = new CountDownLatch(1);
        camera.registerIOSessionListener(new ICameraIOSessionCallback() {
            @Override
            public void receiveSessionState(HiCamera hiCamera, int state) {
            }

            @Override
            public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int result) {
                camera.unregisterIOSessionListener(this);
                try {
                    resumed.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        camera.sendIOCtrl(0, null);
        try {
            return Robolectric.buildActivity(screen, new Intent(context, screen).putExtra("uid", camera.getUid())).setup();
        } finally {
            resumed.countDown();
        }
    }

    /** The phone joins the Wi-Fi network ssid. */
    public static void joinWifi(Context context, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** The button under view showing text, or null. */
    public static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
