/*
 * Tests ShareSettingActivity, the device information screen, for cameras made with
 * CameraScreens.addCamera. Tests set the hichip.sim.supported or hichip.sim.unsupported property
 * and the push token before adding a camera. tearDown clears them and the static camera list. The
 * first test follows the wake-up service, the info fields, switching alarm push on, editing the
 * push name, and reopening the screen. The others cover a camera that sees fewer values, an
 * unknown or missing uid, and push without a token.
 */
package com.nornetor.thecamhi.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.nornetor.R;
import com.nornetor.hichip.widget.SwitchButton;
import com.nornetor.thecamhi.CameraScreens;
import com.nornetor.thecamhi.bean.DatabaseManager;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.service.WakeUpDevService;
import com.nornetor.thecamhi.utils.SharePreUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.nornetor.thecamhi.CameraScreens.addCamera;
import static com.nornetor.thecamhi.CameraScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device information against the simulated camera and the push service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        HiDataValue.CameraList.clear();
        HiDataValue.NewPushToken = "";
        System.clearProperty("hichip.sim.supported");
        System.clearProperty("hichip.sim.unsupported");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the camera back from the device database, not the in-memory object, so the checks see
     * what was stored. Returns null if no stored camera has the uid.
     */
    private MyCamera saved(String uid) {
        for (MyCamera camera : new DatabaseManager(app).getDevices(app)) {
            if (camera.getUid().equals(uid)) {
                return camera;
            }
        }
        return null;
    }

    @Test
    public void showsTheCameraAndKeepsPushNameAndAlarmPushForTheNextOpening() throws Exception {
        System.setProperty("hichip.sim.supported", "65563,65567,65587");
        HiDataValue.NewPushToken = "token-ssa-1";
        String uid = "SIMD-000001-ABCDE";
        MyCamera camera = addCamera(app, uid, false);
        // Written from the camera's callback and read by the test thread inside waitUntil, so a
        // concurrent map is used.
        Map<Integer, Integer> results = new ConcurrentHashMap<>();
        camera.registerIOSessionListener(new ICameraIOSessionCallback() {
            @Override
            public void receiveSessionState(HiCamera hiCamera, int state) {
            }

            @Override
            public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int result) {
                // Keeps the latest result for each type; the push checks below expect 0 for two of
                // them.
                results.put(type, result);
            }
        });
        ActivityController<ShareSettingActivity> controller = Robolectric.buildActivity(ShareSettingActivity.class,
                new Intent(app, ShareSettingActivity.class).putExtra("uid", uid)).setup();
        ShareSettingActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_loading).getVisibility());
        // Opening with a uid shows the loading view and asks for WakeUpDevService. Robolectric
        // only records started services, so the test builds the service from that intent and runs
        // startCommand itself.
        Intent wake = shadowOf(app).getNextStartedService();
        assertEquals(WakeUpDevService.class.getName(), wake.getComponent().getClassName());
        Robolectric.buildService(WakeUpDevService.class, wake).create().startCommand(0, 1);

        // All three must hold together: the mic date ending in "/PTZ V1.0", a filled 4G version,
        // and the loading view hidden.
        waitUntil(() -> text(activity, R.id.tv_mic_date).endsWith("/PTZ V1.0") && !text(activity, R.id.tv_4G_version).isEmpty()
                && activity.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals("IPCAM-000001", text(activity, R.id.device_name_tv));
        assertEquals("LOWPOWER-SIM", text(activity, R.id.mTvdeviceType));
        assertEquals("Wi-Fi", text(activity, R.id.network_state_tv));
        assertEquals("V10.1.0.1", text(activity, R.id.software_version_tv));
        assertEquals("127.0.0.1", text(activity, R.id.ip_address_tv));
        assertEquals(app.getString(R.string.automatic), text(activity, R.id.dns_type));
        assertEquals("127.0.0.1", text(activity, R.id.dns_tv));
        assertEquals("80", text(activity, R.id.tv_single_quality));
        assertEquals("SIM-4G V1.0", text(activity, R.id.tv_4G_version));

        // alarm push on: bound at the push service, then the camera gets the push address and the token
        activity.findViewById(R.id.alarm_push_push_tgbtn).performClick();
        waitUntil(() -> results.containsKey(16735) && results.containsKey(16690));
        assertEquals(0, (int) results.get(16735));
        assertEquals(0, (int) results.get(16690));
        // The push state goes above 1 once push is on. Without a token it stays at 1, as the last
        // test shows.
        assertTrue(camera.getPushState() > 1);
        // the push name, edited while push is on
        activity.findViewById(R.id.iv_up_name).performClick();
        ((EditText) activity.findViewById(R.id.et_pushname)).setText("Front door");
        activity.findViewById(R.id.ll_hand_edit).performClick();
        // The name is kept in the "upName" preferences under the uid plus "upName", for example
        // "SIMD-000001-ABCDEupName".
        waitUntil(() -> "Front door".equals(SharePreUtils.getString("upName", app, uid + "upName")));
        controller.pause().stop().destroy();

        // After the screen is destroyed, the stored camera holds the new nickname and the same
        // push state as the camera in memory.
        assertEquals("Front door", saved(uid).getNikeName());
        assertEquals(camera.getPushState(), saved(uid).getPushState());
        ShareSettingActivity again = CameraScreens.open(ShareSettingActivity.class, app, camera).get();
        assertEquals("Front door", text(again, R.id.et_pushname));
        // Reopening shows the saved name and the push switch still on.
        assertTrue(((SwitchButton) again.findViewById(R.id.alarm_push_push_tgbtn)).isChecked());
    }

    @Test
    public void olderCamerasAnswerTheBasicQueriesAndADisconnectCloses() throws Exception {
        System.setProperty("hichip.sim.unsupported", "16663,65592");
        MyCamera camera = addCamera(app, "SIMD-000002-ABCDE", true);
        ShareSettingActivity activity = CameraScreens.open(ShareSettingActivity.class, app, camera).get();
        // This camera is opened through CameraScreens.open, and the loading view is already
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
        waitUntil(() -> !text(activity, R.id.software_version_tv).isEmpty() && !text(activity, R.id.ip_address_tv).isEmpty());
        assertEquals("Wi-Fi", text(activity, R.id.network_state_tv));
        assertEquals("1", text(activity, R.id.user_connections_tv));
        assertEquals("127.0.0.1", text(activity, R.id.dns_tv));
        // For this camera the DNS type row is hidden, while the DNS address still shows.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_dns_type).getVisibility());

        // A disconnect from the camera side finishes the screen and shows the network abnormal
        // toast.
        camera.disconnect(1);
        waitUntil(activity::isFinishing);
        assertEquals(app.getString(R.string.netword_abnormal), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownOrMissingUidClosesTheScreen() throws Exception {
        addCamera(app, "SIMD-000004-ABCDE", false);
        // Only SIMD-000004 is listed, so an unknown uid and a missing uid extra each finish the
        // screen during setup.
        assertTrue(Robolectric.buildActivity(ShareSettingActivity.class,
                new Intent(app, ShareSettingActivity.class).putExtra("uid", "SIMD-000099-ABCDE")).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(ShareSettingActivity.class,
                new Intent(app, ShareSettingActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void withoutAPushTokenOnlyThePhoneKeepsThePushState() throws Exception {
        MyCamera camera = addCamera(app, "SIMD-000003-ABCDE", true);
        ShareSettingActivity activity = CameraScreens.open(ShareSettingActivity.class, app, camera).get();
        // No push token is set in this test, so switching push on stores state 1 on the camera and
        // in the database. camera.push stays null.
        activity.findViewById(R.id.alarm_push_push_tgbtn).performClick();
        assertEquals(1, camera.getPushState());
        assertNull(camera.push);
        assertEquals(1, saved("SIMD-000003-ABCDE").getPushState());
    }
}
