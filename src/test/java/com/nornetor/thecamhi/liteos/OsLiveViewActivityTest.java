/*
 * Exercises OsLiveViewActivity, the live page of a low-power camera, in Robolectric against the
 * simulated camera. setUp gives each test its own uid, saves the camera, and registers a listener
 * that keeps the latest successful reply per command, so a test can press a control and decode the
 * reply. tearDown destroys the page and any wake-up services, then stops and disconnects the
 * camera. Most tests use openLive, which connects first and waits for the first frame; the wake-up
 * and failure tests open without connecting. Tests wait by polling the main looper, and check
 * timers by moving its clock forward with idle.
 */
package com.nornetor.thecamhi.liteos;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.nornetor.R;
import com.nornetor.hichip.widget.SwitchButton;
import com.nornetor.thecamhi.CameraScreens;
import com.nornetor.thecamhi.base.MyLiveViewGLMonitor;
import com.nornetor.thecamhi.bean.DatabaseManager;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.LowElectricBean;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.bean.OSCamHiDefines;
import com.nornetor.thecamhi.service.WakeUpDevService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live view of a low-power camera (OsLiveViewActivity) against the simulated camera. */
@RunWith(RobolectricTestRunner.class)
public class OsLiveViewActivityTest {
    /**
     * The counter is static, so it keeps counting across the tests of one run and hands each one a
     * different uid.
     */
    private static int cameraNumber;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every wake-up service the tests start is kept here so tearDown can destroy it.
     */
    private final List<ServiceController<WakeUpDevService>> services = new ArrayList<>();
    private ActivityController<OsLiveViewActivity> controller;
    private OsLiveViewActivity activity;
    private MyCamera camera;
    /** The camera's last answer to each command, as the page got it. */
    private final Map<Integer, byte[]> replies = new ConcurrentHashMap<>();

    @Before
    public void setUp() {
        // Storage is reported as mounted so that snapshots, thumbnails and recordings can be
        // written; snapshotWithoutStorageSaysSo switches it off. The listed permissions are
        // granted up front, and one test denies audio again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a new uid per test: the simulated camera keeps its settings for the life of the process
        camera = new MyCamera(app, "Door", "SIMLV-" + (100000 + ++cameraNumber) + "-LIVEV", "admin", "pw");
        // The first test's uid is SIMLV-100001-LIVEV and the next SIMLV-100002-LIVEV. The database
        // and the list are where the page looks the uid up.
        camera.saveInDatabase(app);
        camera.saveInCameraList();
        camera.registerIOSessionListener(new ICameraIOSessionCallback() {
            @Override
            public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int result) {
                // Only replies with result 0 are kept; a failed reply leaves the map alone, so
                // reply() keeps waiting.
                if (result == 0) {
                    replies.put(type, data);
                }
            }

            @Override
            public void receiveSessionState(HiCamera hiCamera, int state) {
            }
        });
    }

    @After
    public void tearDown() {
        // Several tests have already destroyed the page, so only a live one is driven through
        // pause, stop and destroy. Its own shutdown runs before the camera is stopped and
        // disconnected below.
        if (activity != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        for (ServiceController<WakeUpDevService> service : services) {
            service.destroy();
        }
        camera.stopLiveShow();
        camera.stopRecording();
        camera.disconnect(0);
        HiDataValue.CameraList.clear();
        System.clearProperty("hichip.sim.supported");
        System.clearProperty("hichip.sim.battery");
    }

    /**
     * Moves the main looper's clock forward and runs what was posted up to then, without real
     * waiting. This is how the page's delays are checked.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    private static void waitFor(String what, BooleanSupplier condition) {
        // The condition is checked first, so one that already holds returns without idling.
        // Otherwise the 10 s deadline is asserted before each 10 ms sleep and idle, and a timeout
        // fails with the text given.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void connectCamera() {
        camera.connect();
        waitFor("login", () -> camera.getConnectState() == 4);
    }

    private void open() {
        Intent intent = new Intent(app, OsLiveViewActivity.class).putExtra("uid", camera.getUid());
        // setup() creates, starts and resumes the page, and the controller is kept for later pause
        // or destroy calls.
        controller = Robolectric.buildActivity(OsLiveViewActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Opens the page on a connected camera and waits for the first frame (the spinner hides). */
    private void openLive() {
        connectCamera();
        open();
        // The spinner hidden and a snapshot present on the camera are taken together as the first
        // frame.
        waitFor("first frame", () -> view(R.id.iv_loading2).getVisibility() == View.GONE
                && camera.getSnapshot() != null);
    }

    /** Runs the service the page started, as the system would. */
    private void runStartedService() {
        // getNextStartedService takes the intent off Robolectric's queue. The test asserts it is
        // the wake-up service and runs it, keeping the controller for tearDown.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(WakeUpDevService.class.getName(), started.getComponent().getClassName());
        services.add(Robolectric.buildService(WakeUpDevService.class, started).create().startCommand(0, 1));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so a control without one fails
        // here. The idle then runs what the click posted.
        assertTrue(view(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action) {
        // Each event is a single pointer at (10, 10) with down time and event time equal.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * Removing the reply means a later call for the same command waits for a new answer, as the
     * zoom test needs for its press and release.
     */
    private byte[] reply(final int command) {
        waitFor("reply " + command, () -> replies.containsKey(command));
        return replies.remove(command);
    }

    private static String latestToast() {
        // The looper is run first so a toast posted by the last action has been shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void openWakesASleepingCameraAndShowsItsLiveView() {
        // These two supported values, together with the 4G flag, are what make the operator label
        // and signal row expected further down.
        System.setProperty("hichip.sim.supported", "65566,65568");
        camera.setmIs_4G(true);
        open();
        // waking: toolbar off, counter and placeholder shown, the wake-up service started for this camera
        assertFalse(view(R.id.btn_live_snapshot).isClickable());
        assertEquals(View.VISIBLE, view(R.id.iv_placeholder_rotate).getVisibility());
        // After 100 ms of looper time, the wake counter shows a single digit from 1 to 9 followed
        // by %.
        idle(100);
        assertTrue(((TextView) view(R.id.tv_percentage)).getText().toString().matches("[1-9]%"));
        runStartedService();

        waitFor("battery", () -> view(R.id.ll_battery).getVisibility() == View.VISIBLE);
        assertEquals("100 %", ((TextView) view(R.id.tv_percentage)).getText().toString());
        assertTrue(view(R.id.btn_live_snapshot).isClickable());
        assertEquals("100%", ((TextView) view(R.id.tv_percent)).getText().toString());
        assertEquals(View.GONE, view(R.id.iv_charge).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.wifi_info).getVisibility());
        waitFor("4G operator", () -> view(R.id.tv_operator).getVisibility() == View.VISIBLE);
        assertEquals("SIM", ((TextView) view(R.id.tv_operator)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.ll_signal).getVisibility());
        // Another 500 ms after the battery appears, the percentage overlay must be gone.
        idle(500);
        assertEquals(View.GONE, view(R.id.rl_percentage).getVisibility());

        // the thumbnail is saved once and kept on the camera
        File thumbnail = new File(Environment.getExternalStorageDirectory(),
                "android/data/" + app.getString(R.string.app_name) + "/" + camera.getUid());
        // The thumbnail saved from the stream keeps the frame size, 640 pixels wide in the default
        // quality.
        waitFor("thumbnail", () -> camera.snapshot != null && thumbnail.length() > 0);
        assertEquals(640, camera.snapshot.getWidth());
    }

    @Test
    public void aCameraNotInTheListClosesThePage() {
        // This uid was never saved, so the page must be finishing right after setup.
        Intent intent = new Intent(app, OsLiveViewActivity.class).putExtra("uid", "SIMLV-999999-LIVEV");
        controller = Robolectric.buildActivity(OsLiveViewActivity.class, intent).setup();
        activity = controller.get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWifiNameWithoutADashShowsTheLiveView() {
        CameraScreens.joinWifi(app, "IPCAMERA");
        openLive();
    }

    @Test
    public void disconnectToastsAndCloses() {
        openLive();
        camera.disconnect(1);
        waitFor("close", activity::isFinishing);
        assertEquals(app.getString(R.string.netword_abnormal), latestToast());
    }

    @Test
    public void failedWakeUpClosesAfterTenSeconds() {
        open();
        // State 0, the one the quality test waits for after a disconnect, is delivered straight to
        // the page. At 9 s of looper time the page is still open, and at 10 s it has closed with
        // the network toast.
        activity.receiveSessionState(camera, 0);
        idle(9000);
        assertFalse(activity.isFinishing());
        idle(1000);
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.netword_abnormal), latestToast());
    }

    @Test
    public void tapTogglesToolbarsAndPinchZoomsBetweenOneAndTwoTimes() {
        openLive();
        MyLiveViewGLMonitor monitor = view(R.id.monitor_live_view);
        // The first tap hides the top and bottom bars, and a second tap brings the bottom bar
        // back.
        touch(monitor, MotionEvent.ACTION_DOWN);
        touch(monitor, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, view(R.id.linearLayout1).getVisibility());
        assertEquals(View.GONE, view(R.id.lay_live_tools_bottom).getVisibility());
        touch(monitor, MotionEvent.ACTION_DOWN);
        touch(monitor, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, view(R.id.lay_live_tools_bottom).getVisibility());

        int screenWidth = monitor.screen_width;
        // The second pointer's index is shifted into the action, so this is the second finger
        // landing 100 apart. Spreading it in steps of 50 up to 2000 must zoom the view to more
        // than twice the screen width but no more than twice plus 2000. A further spread to 2100
        // leaves the width at that limit.
        pinch(monitor, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
        for (int gap = 150; gap <= 2000; gap += 50) {
            pinch(monitor, MotionEvent.ACTION_MOVE, gap);
        }
        assertTrue(monitor.width > screenWidth * 2);
        assertTrue(monitor.width <= screenWidth * 2 + 2000);
        int widest = monitor.width;
        pinch(monitor, MotionEvent.ACTION_MOVE, 2100);
        assertEquals(widest, monitor.width);
        // Pinching back down to a gap of 100 must return to exactly the screen width with the left
        // edge at 0.
        for (int gap = 2050; gap >= 100; gap -= 50) {
            pinch(monitor, MotionEvent.ACTION_MOVE, gap);
        }
        assertEquals(screenWidth, monitor.width);
        assertEquals(0, monitor.left);
    }

    /**
     * Pointer 0 stays at (10, 10) and pointer 1 is moved by gap along x and by half of it along y.
     * For example, a gap of 150 puts pointer 1 at (160, 85).
     */
    private static void pinch(View view, int action, int gap) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + i * gap;
            coords[i].y = 10 + i * gap / 2f;
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after the coordinates are meta state 0, button state 0, precision 1 and 1,
        // and device, edge flags, source and flags all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void mirrorAndFlipPopupSendsTheSwitchedValue() {
        openLive();
        click(R.id.btn_live_mirror_flip);
        waitFor("popup", () -> shadowOf(app).getLatestPopupWindow() != null);
        // The mirror switch starts off. Flipping it must send a display value with mirror 1 and
        // flip 0, decoded from the 12550 reply, and the spinner must then hide again.
        SwitchButton mirror = popup().getContentView().findViewById(R.id.toggle_mirror);
        assertFalse(mirror.isChecked());
        mirror.performClick();
        HiChipDefines.HI_P2P_S_DISPLAY sent = new HiChipDefines.HI_P2P_S_DISPLAY(reply(12550));
        assertEquals(1, sent.u32Mirror);
        assertEquals(0, sent.u32Flip);
        waitFor("spinner hidden", () -> view(R.id.iv_loading2).getVisibility() == View.GONE);
    }

    @Test
    public void zoomAndFocusButtonsSendWhileHeld() {
        openLive();
        assertEquals(View.VISIBLE, view(R.id.ll_focus).getVisibility());
        click(R.id.btn_live_zoom_focus);
        View zoomIn = popup().getContentView().findViewById(R.id.btn_zoomin);
        // Holding zoom-in sends control 9 and releasing it sends 0. Each reply is consumed, so the
        // second decode reads the release.
        touch(zoomIn, MotionEvent.ACTION_DOWN);
        assertEquals(9, new HiChipDefines.HI_P2P_S_PTZ_CTRL(reply(65580)).u32Ctrl);
        touch(zoomIn, MotionEvent.ACTION_UP);
        assertEquals(0, new HiChipDefines.HI_P2P_S_PTZ_CTRL(reply(65580)).u32Ctrl);
    }

    @Test
    public void infraredAndLightChoicesAreSent() {
        openLive();
        waitFor("light info", () -> view(R.id.ll_light).getVisibility() == View.VISIBLE);
        // These two replies are waited for and dropped before the light popup is opened.
        reply(65554);
        reply(65564);
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.btn_live_light);
        View content = popup().getContentView();
        content.findViewById(R.id.rb_open).performClick();
        // Choosing rb_open sends an infrared value of 1, and choosing rb_white sends a lights
        // value of 1.
        assertEquals(1, new OSCamHiDefines.HI_P2P_S_INFRARED_PARMA(reply(65553)).s32Infrared);
        content.findViewById(R.id.rb_white).performClick();
        assertEquals(1, new OSCamHiDefines.HI_P2P_S_LIGHTS(reply(65565)).u32Lights);
    }

    @Test
    public void smartTrackingOpensOnTapAndSendsTheSwitch() {
        openLive();
        // The 16752 reply is consumed first. No popup may be showing until the track icon is
        // tapped.
        reply(16752);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no popup before the tap", shadowOf(app).getLatestPopupWindow());
        click(R.id.iv_live_track);
        waitFor("track popup", () -> shadowOf(app).getLatestPopupWindow() != null);
        SwitchButton track = popup().getContentView().findViewById(R.id.toggle_track);
        track.performClick();
        assertEquals(1, new HiChipDefines.HI_P2P_SMART_MOTO(reply(16751)).bSmartTrack);
    }

    @Test
    public void sirenRingsAndIsSwitchedOffWhenThePagePauses() {
        openLive();
        click(R.id.iv_alarm);
        // Tapping the siren sends enable 1 and marks the icon as selected. Destroying the page
        // sends enable 0 again.
        assertEquals(1, new HiChipDefines.HI_P2P_RING_Fun(reply(16758)).enable);
        waitFor("ringing", () -> view(R.id.iv_alarm).isSelected());
        assertEquals(View.VISIBLE, view(R.id.iv_alarm_mark).getVisibility());
        controller.pause().stop().destroy();
        assertEquals(0, new HiChipDefines.HI_P2P_RING_Fun(reply(16758)).enable);
    }

    @Test
    public void listenThenHoldToTalk() {
        openLive();
        click(R.id.btn_live_listen);
        // Turning listening on shows the microphone. While it is held the toolbar stops taking
        // clicks, and after release it takes them again; a second listen tap hides the microphone.
        assertEquals(View.VISIBLE, view(R.id.btn_microphone).getVisibility());
        touch(view(R.id.btn_microphone), MotionEvent.ACTION_DOWN);
        assertFalse(view(R.id.btn_live_snapshot).isClickable());
        touch(view(R.id.btn_microphone), MotionEvent.ACTION_UP);
        assertTrue(view(R.id.btn_live_snapshot).isClickable());
        click(R.id.btn_live_listen);
        assertEquals(View.GONE, view(R.id.btn_microphone).getVisibility());
    }

    @Test
    public void listenWithoutPermissionOffersTheSystemSettings() {
        // With audio denied, listening shows no microphone but a dialog. Its positive button opens
        // the system app settings screen named below.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        openLive();
        click(R.id.btn_live_listen);
        assertEquals(View.GONE, view(R.id.btn_microphone).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.ManageApplications"),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void snapshotIsSavedAndScanned() {
        openLive();
        click(R.id.btn_live_snapshot);
        assertEquals(app.getString(R.string.tips_snapshot_success), latestToast());
        // Exactly one non-empty .jpg must be in this camera's snapshot folder. The wait then polls
        // the broadcasts for a media-scan request for that same path.
        File[] files = new File(HiDataValue.getPathCameraSnapshot(camera.getUid(), app)).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg") && files[0].length() > 0);
        waitFor("media scan", () -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())
                        && intent.getData().getPath().equals(files[0].getAbsolutePath())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void snapshotWithoutStorageSaysSo() {
        openLive();
        // Storage is switched to removed after the page is live, so only the snapshot click sees
        // it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(R.id.btn_live_snapshot);
        assertEquals(app.getString(R.string.tips_no_sdcard), latestToast());
    }

    private File[] recordings() {
        // listFiles returns null when the folder does not exist yet, so an empty array is returned
        // and the length checks read 0.
        File[] files = new File(HiDataValue.LOCAL_VIDEO_PATH + "/" + camera.getUid()).listFiles();
        return files == null ? new File[0] : files;
    }

    /** Starts recording and runs the main looper past the one-second start delay until the file is open. */
    private void startRecording() {
        // Each loop turn sleeps 10 ms of real time and moves looper time forward 100 ms, so the
        // one-second delay passes within about ten turns. The whole wait is bounded by 5 s of real
        // time.
        click(R.id.btn_live_record);
        assertEquals(View.VISIBLE, view(R.id.txt_recording).getVisibility());
        long end = System.currentTimeMillis() + 5000;
        while (recordings().length == 0) {
            assertTrue("no recording file", System.currentTimeMillis() < end);
            SystemClock.sleep(10);
            idle(100);
        }
    }

    @Test
    public void recordingWritesTheStreamToAFileInTheCameraFolder() {
        openLive();
        startRecording();
        // More than 1024 bytes means frames were written. After the stop there must be one .mp4,
        // and its size must not change over 300 ms, which shows the file was closed.
        waitFor("frames recorded", () -> recordings()[0].length() > 1024);
        click(R.id.btn_live_record);
        assertEquals(View.GONE, view(R.id.txt_recording).getVisibility());
        File[] files = recordings();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".mp4"));
        long length = files[0].length();
        SystemClock.sleep(300);
        assertEquals("closed", length, files[0].length());
    }

    @Test
    public void recordingOfOneKilobyteOrLessIsDeleted() {
        openLive();
        // With the stream stopped, the file stays at 1024 bytes or less and must be removed when
        // recording stops.
        camera.stopLiveShow(); // the camera sends no more frames
        startRecording();
        click(R.id.btn_live_record);
        assertEquals(0, recordings().length);
    }

    @Test
    public void aRecordingStoppedAndStartedAgainWithinASecondStartsOnce() throws Exception {
        openLive();
        click(R.id.btn_live_record);
        Thread.sleep(200); // the timer posts the start, 1 s ahead
        // 500 ms in, the first start has not run yet. The stop and restart then post a second
        // start. After 600 ms more, 1100 ms have passed since the first post but no file exists,
        // so the first start was dropped. After 500 ms more, 1100 ms have passed since the second
        // post, and exactly one file exists.
        idle(500);
        click(R.id.btn_live_record);
        click(R.id.btn_live_record);
        Thread.sleep(200);
        idle(600);
        assertEquals("the stopped recording's start is dropped", 0, recordings().length);
        idle(500);
        assertEquals(1, recordings().length);
    }

    @Test
    public void leavingWhileRecordingClosesTheRecording() throws Exception {
        openLive();
        startRecording();
        // Leaving mid-recording must close the file. Its size is taken after destroy, and
        // reopening the page on the same camera must not let it grow.
        activity.onBackPressed();
        controller.pause().stop().destroy();
        long length = recordings()[0].length();
        openLive();
        Thread.sleep(300);
        assertEquals(length, recordings()[0].length());
    }

    @Test
    public void qualitySwitchIsStoredAndTheLiveViewRestartsInIt() {
        openLive();
        // The quality starts at 1 with 640-pixel frames. Choosing ratio_high sets it to 0 on the
        // camera and in the database. The camera then disconnects, and the page starts the wake-up
        // service again. The page must stay open and reach 1280-pixel frames.
        assertEquals(1, camera.getVideoQuality());
        assertEquals(640, camera.getSnapshot().getWidth());
        click(R.id.resolution_ratio);
        popup().getContentView().findViewById(R.id.ratio_high).performClick();
        assertEquals(0, camera.getVideoQuality());
        int stored = -1;
        for (MyCamera saved : new DatabaseManager(app).getDevices(app)) {
            if (saved.getUid().equals(camera.getUid())) {
                stored = saved.getVideoQuality();
            }
        }
        assertEquals(0, stored);
        waitFor("disconnect", () -> camera.getConnectState() == 0);
        idle(500);
        runStartedService();
        waitFor("HD live view", () -> camera.getSnapshot() != null && camera.getSnapshot().getWidth() == 1280);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void qualitySwitchIsRefusedWhileListening() {
        openLive();
        // While listening, the quality button only toasts: no popup appears and the quality stays
        // 1.
        click(R.id.btn_live_listen);
        click(R.id.resolution_ratio);
        assertEquals(app.getString(R.string.tip_not_switch_quality), latestToast());
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertEquals(1, camera.getVideoQuality());
    }

    @Test
    public void lowBatteryOfThisCameraIsShownWhileInFront() {
        openLive();
        // The task list is faked with this page on top, which the low-battery handling needs to
        // count the page as in front. An event for another uid must show no dialog, and one for
        // this camera must show one.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, OsLiveViewActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        EventBus.getDefault().post(new LowElectricBean("OTHER-000000-CAMER"));
        assertNull(ShadowDialog.getLatestDialog());
        EventBus.getDefault().post(new LowElectricBean(camera.getUid()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aLowBatteryAnswerShowsTheCameraInTheWarning() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, OsLiveViewActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // A battery of 15 makes the simulator's answer low, so a warning containing the nickname
        // and the uid in parentheses is expected. After dismissing it and clearing the property,
        // the 65540 request must bring back 100%. The latest dialog must still be that warning, so
        // no second warning was shown.
        System.setProperty("hichip.sim.battery", "15");
        openLive();
        waitFor("warning", () -> ShadowDialog.getLatestDialog() != null);
        Dialog warning = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        warning.getWindow().getDecorView().findViewsWithText(found, "Door(" + camera.getUid() + ")", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        warning.dismiss();
        System.clearProperty("hichip.sim.battery");
        camera.sendIOCtrl(65540, new byte[0]);
        waitFor("full battery", () -> "100%".equals(((TextView) view(R.id.tv_percent)).getText().toString()));
        assertEquals(warning, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAndExitCloseThePageAndStopTheLiveView() {
        openLive();
        // Back and the exit button each finish the page. Once it is destroyed, the camera holds no
        // snapshot, which shows the live view was stopped; the second openLive reconnects for the
        // exit check.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertNull(camera.getSnapshot());

        openLive();
        click(R.id.btn_live_exit);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertNull(camera.getSnapshot());
    }
}
