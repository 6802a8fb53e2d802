/*
 * Runs OsAlarmActionActivity in Robolectric against a simulated camera and checks what the screen
 * shows, what it sends and what it stores. Each test first saves, lists and logs in a camera with
 * connected, then opens the screen with open, which blocks until the stream choice is checked;
 * clicks come only after that. Settings are checked by reopening the screen on the same uid. Push
 * binding is checked through a session listener that records one value per reply command, and
 * saved values are checked through DatabaseManager.
 */
package com.nornetor.thecamhi.liteos;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.hichip.tools.Packet;
import com.nornetor.R;
import com.nornetor.thecamhi.CameraScreens;
import com.nornetor.thecamhi.bean.DatabaseManager;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.main.MainActivity;
import com.nornetor.thecamhi.utils.SharePreUtils;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OsAlarmActionActivityTest {

    /**
     * The camera list, the push token and the system property are static, so they outlive a test
     * in this process; resetting them here keeps one test's cameras and simulator settings out of
     * the next.
     */
    @After
    public void tearDown() {
        HiDataValue.CameraList.clear();
        HiDataValue.XGToken = "";
        System.clearProperty("hichip.sim.unsupported");
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and then running pending main-looper work between
     * checks, so about 5 s of sleeping at most (250 × 20 ms). The sleep gives work on other
     * threads time to post to the main looper, and the idle runs it. The closing assertTrue checks
     * once more, so a condition that turns true on the last idle still passes and one that never
     * does fails.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** A camera in the list, logged in (the settings menu woke it before opening this screen). */
    static MyCamera connected(String uid) throws Exception {
        // The camera is stored both in the database and in the in-memory list, because a uid that
        // was never added makes the screen close (see aCameraNotInTheListClosesTheScreen). Connect
        // state 4 is what the class comment calls logged in.
        MyCamera camera = new MyCamera(RuntimeEnvironment.getApplication(), "Gate", uid, "admin", "pw");
        camera.setIsLiteOs(true);
        camera.saveInDatabase(RuntimeEnvironment.getApplication());
        camera.saveInCameraList();
        camera.connect();
        waitFor(() -> camera.getConnectState() == 4);
        return camera;
    }

    private static OsAlarmActionActivity open(String uid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OsAlarmActionActivity.class)
                .putExtra("uid", uid).putExtra("isJuHe", true);
        // setup() takes the activity through create, start and resume, so the page is live before
        // the polling below begins.
        OsAlarmActionActivity activity = Robolectric.buildActivity(OsAlarmActionActivity.class, intent).setup().get();
        // the stream query is sent last; its reply means the others were shown
        waitFor(() -> ((CompoundButton) activity.findViewById(R.id.rb_first_stream)).isChecked()
                || ((CompoundButton) activity.findViewById(R.id.rb_second_stream)).isChecked());
        return activity;
    }

    private static boolean checked(OsAlarmActionActivity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void eachAlarmSettingIsSentSavedAndShownOnReopening() throws Exception {
        // Each test uses its own uid, so settings the simulated camera keeps for a uid do not
        // carry over between tests.
        String uid = "ALRM-000001-ABCDE";
        connected(uid);
        OsAlarmActionActivity activity = open(uid);
        // Values on first open: both optional rows visible, sensitivity low, 15 s, the first radio
        // option, PIR off and the time row hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_adjust_pir).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_stream_setting).getVisibility());
        assertTrue(checked(activity, R.id.rb_low));
        assertTrue(checked(activity, R.id.rb_15s));
        assertTrue(checked(activity, R.id.radio_one));
        assertFalse(checked(activity, R.id.switch_btn_pir));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_time_setting).getVisibility());

        // Each click flips or selects one setting, in array order. Afterwards the time row is
        // expected to be visible, to match PIR now being on.
        for (int id : new int[]{R.id.switch_btn_pir, R.id.rb_middle, R.id.rb_30s, R.id.radio_there,
                R.id.alarm_push_sd_video_tgbtn, R.id.alarm_push_email_alarm_tgbtn, R.id.switch_human_alarm}) {
            activity.findViewById(id).performClick();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_time_setting).getVisibility());
        // the stream change asks first; "sure" sends it, and the camera restarts into the main screen
        activity.findViewById(R.id.rb_second_stream).performClick();
        // The stream change is the only click that raises a dialog, so the latest dialog is the
        // confirmation. The test waits for the started activity rather than checking at once,
        // because the switch to MainActivity comes later.
        Dialog dialog = ShadowDialog.getLatestDialog();
        CameraScreens.button(dialog.getWindow().getDecorView(), activity.getString(R.string.sure)).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second open must show every change above as selected, including the second stream that
        // was chosen through the dialog.
        OsAlarmActionActivity again = open(uid);
        assertTrue(checked(again, R.id.rb_second_stream));
        assertTrue(checked(again, R.id.switch_btn_pir));
        assertTrue(checked(again, R.id.rb_middle));
        assertTrue(checked(again, R.id.rb_30s));
        assertTrue(checked(again, R.id.radio_there));
        assertTrue(checked(again, R.id.alarm_push_sd_video_tgbtn));
        assertTrue(checked(again, R.id.alarm_push_email_alarm_tgbtn));
        assertTrue(checked(again, R.id.switch_human_alarm));
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_time_setting).getVisibility());
    }

    @Test
    public void anUnsupportedRowStaysHiddenAndARefusedSensitivityIsPutBackOnce() throws Exception {
        String uid = "ALRM-000002-ABCDE";
        // The simulated camera reads this comma-separated list. With these two values, the
        // human-alarm row is expected to stay hidden and the high-sensitivity request to fail.
        System.setProperty("hichip.sim.unsupported", "65541,65572");
        connected(uid);
        OsAlarmActionActivity activity = open(uid);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_human_alarm).getVisibility());
        // After the failure toast, ten extra rounds of about 20 ms give a second toast time to
        // appear. Exactly one must be shown, and the choice must be put back to low.
        activity.findViewById(R.id.rb_hight).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.application_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(checked(activity, R.id.rb_low));

        // With the property cleared, a fresh open still shows low, so the refused value was never
        // stored.
        System.clearProperty("hichip.sim.unsupported");
        assertTrue(checked(open(uid), R.id.rb_low));
    }

    @Test
    public void pushIsBoundWithTheStoredTokenAndTheNicknameIsSaved() throws Exception {
        String uid = "ALRM-000003-ABCDE";
        MyCamera camera = connected(uid);
        // The map is written from the session callback and read from the test thread, so a
        // concurrent map is used for both.
        Map<Integer, Integer> results = new ConcurrentHashMap<>();
        camera.registerIOSessionListener(new ICameraIOSessionCallback() {
            @Override
            public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int result) {
                // For command 16690 with result 0, the stored value is the little-endian int at
                // byte offset 4 of the reply. For any other command, or a non-zero result, the
                // result code itself is stored. So a 0 stored for 16735 means that reply came back
                // with result 0.
                results.put(type, result == 0 && type == 16690 ? Packet.byteArrayToInt_Little(data, 4) : result);
            }

            @Override
            public void receiveSessionState(HiCamera hiCamera, int state) {
            }
        });
        // The listener is registered before the screen opens, so it sees the replies to the
        // commands the page sends.
        OsAlarmActionActivity activity = open(uid);
        activity.findViewById(R.id.alarm_push_push_tgbtn).performClick();
        waitFor(() -> results.containsKey(16690));
        // The token saved through SharePreUtils must equal the one the push library hands out. A
        // push state above 1 marks the bind as done.
        String token = XGPushConfig.getToken(activity);
        assertEquals(token, SharePreUtils.getString("XGToken", activity, "xgtoken"));
        assertTrue(camera.getPushState() > 1);
        // the token command carries the push subscription; the push address went first
        assertEquals(camera.getPushState(), (int) results.get(16690));
        assertEquals(0, (int) results.get(16735));
        // After binding, the camera holds the push server address that was sent.
        assertEquals("127.0.0.1", camera.getServerData());

        // A second click unbinds: the test waits for the 16691 reply and for the push state to
        // drop back to 0, and the toggle must show off.
        activity.findViewById(R.id.alarm_push_push_tgbtn).performClick();
        waitFor(() -> results.containsKey(16691) && camera.getPushState() == 0);
        assertFalse(checked(activity, R.id.alarm_push_push_tgbtn));

        // iv_up_name opens the name for editing. A name of only a space is rejected with the
        // push_input_error alert, and the edit is then reopened for a valid name.
        EditText name = activity.findViewById(R.id.et_pushname);
        activity.findViewById(R.id.iv_up_name).performClick();
        name.setText(" ");
        activity.findViewById(R.id.ll_hand_edit).performClick();
        TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.push_input_error), alert.getText().toString());
        activity.findViewById(R.id.iv_up_name).performClick();
        name.setText("Garden");
        activity.findViewById(R.id.ll_hand_edit).performClick();
        // Every stored device is scanned and the last one with this uid is kept, so the check
        // reads the database and not the in-memory camera.
        MyCamera saved = null;
        for (MyCamera item : new DatabaseManager(activity).getDevices(activity)) {
            if (uid.equals(item.getUid())) {
                saved = item;
            }
        }
        assertEquals("Garden", saved.getNikeName());
        // The saved record also keeps the push state 0 left by the unbind above.
        assertEquals(0, saved.getPushState());
    }

    @Test
    public void aCameraNotInTheListClosesTheScreen() {
        // No camera is connected or listed for this uid, and no isJuHe extra is given. The screen
        // is finishing right after setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OsAlarmActionActivity.class)
                .putExtra("uid", "ALRM-000005-ABCDE");
        assertTrue(Robolectric.buildActivity(OsAlarmActionActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void theBoundPushServerIsReadBackOnTheNextStart() throws Exception {
        connected("ALRM-000004-ABCDE");
        OsAlarmActionActivity activity = open("ALRM-000004-ABCDE");
        activity.findViewById(R.id.alarm_push_push_tgbtn).performClick();
        // The test polls the stored record rather than the live camera, so it checks that the bind
        // reached the database; get(0) is the only camera this test saved.
        waitFor(() -> new DatabaseManager(activity).getDevices(activity).get(0).getPushState() > 1);
        // Emptying the list and reloading it from storage shows that the server address was saved
        // with the camera.
        HiDataValue.CameraList.clear();
        MyCamera.loadCameraList(activity);
        assertEquals("127.0.0.1", HiDataValue.CameraList.get(0).getServerData());
    }
}
