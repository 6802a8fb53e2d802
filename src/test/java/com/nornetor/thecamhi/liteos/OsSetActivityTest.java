/*
 * Robolectric tests that drive OsSetActivity, which shows and changes a camera's low-power
 * settings. Each test opens the screen through CameraScreens.open and polls the views with
 * waitUntil until the camera's answers have been applied. tearDown clears the shared camera list
 * and the hichip.sim.unsupported property, which one test sets to hide rows.
 */
package com.nornetor.thecamhi.liteos;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nornetor.R;
import com.nornetor.hichip.widget.SwitchButton;
import com.nornetor.thecamhi.CameraScreens;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.nornetor.thecamhi.CameraScreens.addCamera;
import static com.nornetor.thecamhi.CameraScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Low-power settings against the simulated camera. */
@RunWith(RobolectricTestRunner.class)
public class OsSetActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        HiDataValue.CameraList.clear();
        // Without this, the unsupported list set by one test would still hide rows in later tests.
        System.clearProperty("hichip.sim.unsupported");
    }

    private ActivityController<OsSetActivity> open(MyCamera camera) {
        return CameraScreens.open(OsSetActivity.class, app, camera);
    }

    /**
     * Requires the stream dialog to be showing, then clicks its button by label. The label is
     * looked up from the given string resource.
     */
    private void answerStreamDialog(int buttonText) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CameraScreens.button(dialog.getWindow().getDecorView(), app.getString(buttonText)).performClick();
    }

    @Test
    public void settingsAreSentAndShownOnTheNextOpening() throws Exception {
        MyCamera camera = addCamera(app, "SIMS-000001-ABCDE", true);
        ActivityController<OsSetActivity> controller = open(camera);
        OsSetActivity activity = controller.get();
        RadioButton lite = activity.findViewById(R.id.rb_lite_os);
        RadioButton allWork = activity.findViewById(R.id.rb_all_work);
        RadioButton mainStream = activity.findViewById(R.id.rb_first_stream);
        SwitchButton led = activity.findViewById(R.id.switch_led);
        // the camera's factory settings: lite mode, main stream, LED on (0)
        waitUntil(() -> lite.isChecked() && mainStream.isChecked() && led.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_power_work_model).getVisibility());

        // Switching to all-work mode makes the screen show 60 as the length.
        allWork.performClick();
        TextView length = activity.findViewById(R.id.tv_sensitivity_rate);
        waitUntil(() -> "60".contentEquals(length.getText()));
        SwitchButton record = activity.findViewById(R.id.switch_record);
        record.performClick();
        SeekBar bar = activity.findViewById(R.id.sb_sensitivity);
        bar.setProgress(105);
        // Setting the progress alone is not enough, because the value is sent only when touch
        // tracking stops. The listener is therefore called by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        led.performClick();

        RadioButton subStream = activity.findViewById(R.id.rb_second_stream);
        subStream.performClick();
        // Cancelling the stream dialog keeps the main stream checked. Only confirming it applies
        // the change.
        answerStreamDialog(R.string.cancel);
        assertTrue(mainStream.isChecked());
        subStream.performClick();
        answerStreamDialog(R.string.sure);
        // Confirming the stream change sets isSystemState to 1 and returns to MainActivity.
        waitUntil(() -> camera.isSystemState == 1);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The first screen is destroyed, so the reopened screen shows only what it reads back from
        // the camera.
        controller.pause().stop().destroy();

        OsSetActivity again = open(camera).get();
        TextView lengthAgain = again.findViewById(R.id.tv_sensitivity_rate);
        // After all-work mode, recording and a bar value of 105 were set, the reopened screen
        // shows 120 as the length.
        waitUntil(() -> "120".contentEquals(lengthAgain.getText()));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_all_work)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.switch_record)).isChecked());
        assertEquals(105, ((SeekBar) again.findViewById(R.id.sb_sensitivity)).getProgress());
        assertFalse(((SwitchButton) again.findViewById(R.id.switch_led)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_second_stream)).isChecked());
    }

    @Test
    public void rowsFollowTheCameraAndRecordingNeedsAllWorkMode() throws Exception {
        // Lists two command numbers that the camera will not support.
        System.setProperty("hichip.sim.unsupported", "65583,65550");
        MyCamera camera = addCamera(app, "SIMS-000002-ABCDE", true);
        OsSetActivity activity = open(camera).get();
        RadioButton lite = activity.findViewById(R.id.rb_lite_os);
        waitUntil(lite::isChecked);
        // With those unsupported, the LED row and the stream group are hidden, while the record
        // row stays visible.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_open_led).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_stream).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_open_record).getVisibility());

        SwitchButton record = activity.findViewById(R.id.switch_record);
        // In lite mode, turning recording on is undone with a toast asking for all-work mode
        // first.
        record.performClick();
        assertFalse(record.isChecked());
        assertEquals(app.getString(R.string.open_all_work_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLengthBarBeforeThePlanRecordAnswerSendsNothing() throws Exception {
        // This camera drops every send of type 65546. The screen opens and receives its other
        // answers as usual.
        MyCamera camera = new MyCamera(app, "Porch", "SIMS-000004-ABCDE", "admin", "pw") {
            @Override
            public void sendIOCtrl(int type, byte[] data) {
                if (type != 65546) { // the plan-record answer has not come yet
                    super.sendIOCtrl(type, data);
                }
            }
        };
        camera.saveInCameraList();
        camera.connect();
        waitUntil(() -> camera.getConnectState() == 4);
        OsSetActivity activity = open(camera).get();
        waitUntil(((RadioButton) activity.findViewById(R.id.rb_lite_os))::isChecked);
        activity.findViewById(R.id.rb_all_work).performClick();
        // An alpha of 1 marks the record row as usable in all-work mode.
        waitUntil(() -> activity.findViewById(R.id.rl_open_record).getAlpha() == 1);
        SwitchButton record = activity.findViewById(R.id.switch_record);
        record.performClick();
        SeekBar bar = activity.findViewById(R.id.sb_sensitivity);
        // The bar is released before any plan-record answer has come. The switch must stay on, and
        // the call must not throw.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(record.isChecked());
    }

    @Test
    public void aDisconnectClosesTheScreen() throws Exception {
        MyCamera camera = addCamera(app, "SIMS-000003-ABCDE", true);
        OsSetActivity activity = open(camera).get();
        RadioButton lite = activity.findViewById(R.id.rb_lite_os);
        waitUntil(lite::isChecked);

        // Closing the connection while the screen is open finishes it with the disconnect toast.
        camera.disconnect(1);
        waitUntil(activity::isFinishing);
        assertEquals(app.getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
    }
}
