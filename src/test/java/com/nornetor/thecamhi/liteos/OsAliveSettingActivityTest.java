/*
 * Runs OsAliveSettingActivity, the camera settings menu, in Robolectric against the simulated
 * camera. The rows stay disabled behind a loading view until the camera logs in, and then each row
 * starts its own settings screen with the uid. A camera added through addCamera with false logs in
 * only after the test runs the WakeUpDevService intent that the menu starts. With true, the menu
 * is opened through CameraScreens.open and its rows are enabled at once. rowsEnabled reads the
 * state of every row, and click presses a row and returns the intent it started, so one menu can
 * be checked row by row.
 */
package com.nornetor.thecamhi.liteos;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetor.R;
import com.nornetor.hichip.activity.RF.RFActivity;
import com.nornetor.thecamhi.CameraScreens;
import com.nornetor.thecamhi.activity.ShareSettingActivity;
import com.nornetor.thecamhi.activity.setting.AudioSettingActivity;
import com.nornetor.thecamhi.activity.setting.EmailSettingActivity;
import com.nornetor.thecamhi.activity.setting.FtpSettingActivity;
import com.nornetor.thecamhi.activity.setting.PasswordSettingActivity;
import com.nornetor.thecamhi.activity.setting.SDCardSettingActivity;
import com.nornetor.thecamhi.activity.setting.SystemSettingActivity;
import com.nornetor.thecamhi.activity.setting.TimeSettingActivity;
import com.nornetor.thecamhi.activity.setting.VideoSettingActivity;
import com.nornetor.thecamhi.activity.setting.WifiSettingActivity;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.service.WakeUpDevService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.nornetor.thecamhi.CameraScreens.addCamera;
import static com.nornetor.thecamhi.CameraScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera settings menu against the simulated camera. */
@RunWith(RobolectricTestRunner.class)
public class OsAliveSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The camera list is static and the property is process-wide, so both are reset to keep tests
     * independent.
     */
    @After
    public void tearDown() {
        HiDataValue.CameraList.clear();
        System.clearProperty("hichip.sim.unsupported");
    }

    /**
     * Only direct children of ll_parent are checked, and nested views are ignored. An empty layout
     * counts as enabled.
     */
    private static boolean rowsEnabled(OsAliveSettingActivity activity) {
        LinearLayout rows = activity.findViewById(R.id.ll_parent);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (!rows.getChildAt(i).isEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * getNextStartedActivity removes the intent from Robolectric's queue, so each call returns the
     * intent from this click, not from an earlier one.
     */
    private Intent click(OsAliveSettingActivity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void wakesTheCameraThenEachRowOpensItsScreen() throws Exception {
        String uid = "SIMV-000001-ABCDE";
        MyCamera camera = addCamera(app, uid, false);
        // A 64 × 36 bitmap gives the snapshot view something to draw; the test only checks that a
        // drawable is set.
        camera.snapshot = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        OsAliveSettingActivity activity = Robolectric.buildActivity(OsAliveSettingActivity.class,
                new Intent(app, OsAliveSettingActivity.class).putExtra("uid", uid)).setup().get();
        assertEquals("Porch", ((TextView) activity.findViewById(R.id.nickname_alive_setting)).getText().toString());
        assertEquals(uid, ((TextView) activity.findViewById(R.id.uid_alive_setting)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.snapshot_alive_setting)).getDrawable());
        // Before wake-up the loading view covers the menu and rows such as the password row are
        // disabled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_loading).getVisibility());
        assertFalse(activity.findViewById(R.id.modify_password).isEnabled());

        // The menu starts the wake-up service with the uid, but Robolectric only records the
        // intent. The test builds the service and calls startCommand with flags 0 and start id 1
        // to play the system's part.
        Intent wake = shadowOf(app).getNextStartedService();
        assertEquals(WakeUpDevService.class.getName(), wake.getComponent().getClassName());
        assertEquals(uid, wake.getStringExtra("uid"));
        Robolectric.buildService(WakeUpDevService.class, wake).create().startCommand(0, 1);
        waitUntil(() -> rowsEnabled(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_os_set).getVisibility());

        // A LinkedHashMap keeps insertion order, so rows are clicked in this order. The two RF
        // entries are separate views that both open RFActivity.
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.tv_os_set, OsSetActivity.class);
        rows.put(R.id.action_with_alarm, OsAlarmActionActivity.class);
        rows.put(R.id.modify_password, PasswordSettingActivity.class);
        rows.put(R.id.audio_setup, AudioSettingActivity.class);
        rows.put(R.id.video_settings, VideoSettingActivity.class);
        rows.put(R.id.wifi_settings, WifiSettingActivity.class);
        rows.put(R.id.sd_card_set, SDCardSettingActivity.class);
        rows.put(R.id.equipment_time_setting, TimeSettingActivity.class);
        rows.put(R.id.mailbox_settings, EmailSettingActivity.class);
        rows.put(R.id.ftp_settings, FtpSettingActivity.class);
        rows.put(R.id.system_settings, SystemSettingActivity.class);
        rows.put(R.id.equipment_information, ShareSettingActivity.class);
        rows.put(R.id.iv_rf, RFActivity.class);
        rows.put(R.id.tv_rf, RFActivity.class);
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            Intent next = click(activity, row.getKey());
            assertEquals(row.getValue().getName(), next.getComponent().getClassName());
            assertEquals(uid, next.getStringExtra("uid"));
        }
        // getBooleanExtra with default true returns false only when the intent carries isJuHe set
        // to false. So on this camera the alarm screen is opened with the flag off.
        assertFalse(click(activity, R.id.action_with_alarm).getBooleanExtra("isJuHe", true));
    }

    @Test
    public void withoutLowPowerSettingsAlarmActionsGetIsJuHeAndADisconnectDisablesTheRows() throws Exception {
        // With this value in the unsupported list, the menu is expected to hide tv_os_set, keep
        // the mailbox row, and open alarm actions with isJuHe true. The default false means an
        // absent extra could not pass the check.
        System.setProperty("hichip.sim.unsupported", "18439");
        MyCamera camera = addCamera(app, "SIMV-000002-ABCDE", true);
        OsAliveSettingActivity activity = CameraScreens.open(OsAliveSettingActivity.class, app, camera).get();
        assertTrue(rowsEnabled(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_os_set).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mailbox_settings).getVisibility());
        assertTrue(click(activity, R.id.action_with_alarm).getBooleanExtra("isJuHe", false));

        // Disconnecting the logged-in camera must disable every row again; the test waits on one
        // row and then checks all of them.
        camera.disconnect(1);
        waitUntil(() -> !activity.findViewById(R.id.modify_password).isEnabled());
        assertFalse(rowsEnabled(activity));
    }

    @Test
    public void aLoginWhileTheScreenIsAwayIsShownOnReturn() throws Exception {
        String uid = "SIMV-000004-ABCDE";
        MyCamera camera = addCamera(app, uid, false);
        // The activity is paused right after setup, so the login from the wake-up service happens
        // while the menu is not in front.
        ActivityController<OsAliveSettingActivity> controller = Robolectric.buildActivity(OsAliveSettingActivity.class,
                new Intent(app, OsAliveSettingActivity.class).putExtra("uid", uid)).setup().pause();
        Robolectric.buildService(WakeUpDevService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(() -> camera.getConnectState() == 4);
        // The login must still show after resume: rows enabled and the loading view hidden.
        controller.resume();
        waitUntil(() -> rowsEnabled(controller.get()));
        assertEquals(View.GONE, controller.get().findViewById(R.id.rl_loading).getVisibility());
    }

    @Test
    public void aWifiNameWithoutADashOpensTheScreen() throws Exception {
        // A joined network name with no dash must not keep the menu from enabling its rows.
        CameraScreens.joinWifi(app, "IPCAMERA");
        MyCamera camera = addCamera(app, "SIMV-000005-ABCDE", true);
        assertTrue(rowsEnabled(CameraScreens.open(OsAliveSettingActivity.class, app, camera).get()));
    }

    @Test
    public void aCameraNotInTheListClosesTheScreen() {
        // Only create runs. A uid that was never added finishes the menu at once and toasts the
        // disconnect string.
        OsAliveSettingActivity activity = Robolectric.buildActivity(OsAliveSettingActivity.class,
                new Intent(app, OsAliveSettingActivity.class).putExtra("uid", "SIMV-000003-ABCDE")).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
    }
}
