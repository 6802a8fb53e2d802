/*
 * Runs ShareQRDetCodeActivity against a simulated camera through the HiChip SDK. setUp logs in a
 * camera with a fresh uid and saves it. cameraAccount opens a second session to seed or read the
 * account string the camera holds: the owner head, the MD5 of the owning account and a bar, then
 * each shared number followed by a bar. Each test seeds the string, opens the screen, acts through
 * its views and waits for the loading dialog to close. It then checks the list, toasts, started
 * screens and the string now on the camera. tearDown destroys the screen, disconnects and clears
 * the static list and account.
 */
package com.nornetor.thecamhi.zxing;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.hichip.tools.Packet;
import com.nornetor.R;
import com.nornetor.hichip.activity.Share.ShareQRCodeActivity;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.main.MainActivity;
import com.nornetor.thecamhi.utils.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share list against the simulated camera's account string (read with 16826, written with 16825). */
@RunWith(RobolectricTestRunner.class)
public class ShareQRDetCodeActivityTest {
    private static final String ACCOUNT = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();
    private MyCamera camera;
    private ActivityController<ShareQRDetCodeActivity> controller;
    private ShareQRDetCodeActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        HiDataValue.userAccount = ACCOUNT;
        // nanoTime modulo a million gives a middle part of up to six digits, not zero-padded, so
        // each test normally works with its own camera uid.
        camera = new MyCamera(app, "Door", "SIMS-" + System.nanoTime() % 1000000 + "-ABCDE", "admin", "pw");
        camera.connect();
        // Saved in the static list only after login, so the screen finds a logged-in camera under
        // the uid it is given.
        waitFor(() -> camera.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN);
        camera.saveInCameraList();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The last screen goes through pause, stop and destroy before the camera is
            // disconnected.
            controller.pause().stop().destroy();
        }
        camera.disconnect(1);
        HiDataValue.CameraList.clear();
        HiDataValue.userAccount = "";
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 passes of 10 ms, about five seconds, idling the main looper each time so
        // callbacks posted there can run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The account string as the camera holds it, read and written by a session of its own. */
    private String cameraAccount(String write) throws InterruptedException {
        // A second session with the same uid and login, so seeding and reading do not go through
        // the camera object the screen uses.
        MyCamera session = new MyCamera(app, "Door", camera.getUid(), "admin", "pw");
        LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
        session.registerIOSessionListener(new ICameraIOSessionCallback() {
            @Override
            public void receiveSessionState(HiCamera hiCamera, int state) {
            }

            @Override
            public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int result) {
                // Replies of every type go into one queue; the write's reply is taken first, so
                // the read that follows gets the next one.
                replies.add(data);
            }
        });
        session.connect();
        waitFor(() -> session.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN);
        if (write != null) {
            // The string is copied into a zeroed 256-byte buffer, so it must fit in 256 bytes; the
            // unused bytes stay zero.
            byte[] auth = new byte[256];
            System.arraycopy(write.getBytes(), 0, auth, 0, write.length());
            session.sendIOCtrl(16825, auth);
            // Waits up to five seconds for the write's reply; if none comes, the test fails before
            // the read.
            assertNotNull(replies.poll(5, TimeUnit.SECONDS));
        }
        session.sendIOCtrl(16826, null);
        byte[] reply = replies.poll(5, TimeUnit.SECONDS);
        // The session is closed before the reply is decoded, so each call leaves no connection
        // behind.
        session.disconnect(1);
        return Packet.getString(reply);
    }

    private static String owner(String account) {
        // Example: owner(ACCOUNT) followed by two numbers and a bar after each is the string of a
        // camera shared with two numbers.
        return HiDataValue.userHead + MD5Utils.md5(account) + "|";
    }

    /** Opens the screen and waits until its reading (and any write it makes) is done. */
    private void open() throws InterruptedException {
        // Destroys an earlier screen first, so only one instance reads the camera at a time.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(ShareQRDetCodeActivity.class,
                new Intent(app, ShareQRDetCodeActivity.class).putExtra("uid", camera.getUid())).setup();
        activity = controller.get();
        settle();
    }

    /** Waits until the loading dialog is gone: the reads and writes of the last step are done. */
    private void settle() throws InterruptedException {
        // Settled means the screen is finishing, has shown no dialog, or its latest dialog is
        // hidden.
        waitFor(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() == null
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    private ListView list() {
        return activity.findViewById(R.id.lv_share);
    }

    private void shareTo(String phone) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_tel)).setText(phone);
        activity.findViewById(R.id.tv_go_share).performClick();
        settle();
    }

    private void clickRow(int position, int button) throws InterruptedException {
        // getView builds a fresh row from the adapter, so the button's click handler runs without
        // the list being laid out.
        View row = list().getAdapter().getView(position, null, list());
        row.findViewById(button).performClick();
        settle();
    }

    @Test
    public void theListShowsTheNumbersSharedByThisAccount() throws InterruptedException {
        // Owned by this account with two numbers: the list shows both in stored order and hides
        // the no-list text.
        cameraAccount(owner(ACCOUNT) + "13700000001|13700000002|");
        open();
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("13700000002", list().getAdapter().getItem(1));
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_share_no_list).getVisibility());
    }

    @Test
    public void anUnboundCameraIsClaimedAndOneOfAnotherAccountIsLeft() throws InterruptedException {
        open();
        // Opening on an empty string writes this account's owner prefix with no numbers, and the
        // empty-list text shows.
        assertEquals(owner(ACCOUNT), cameraAccount(null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_share_no_list).getVisibility());

        // Owned by another account: the screen shows a toast, leaves the string untouched, returns
        // to MainActivity, and isBindCurrentAccount reports 2.
        cameraAccount(owner("13900000009") + "13700000001|");
        open();
        assertEquals(app.getString(R.string.isbind_camera), ShadowToast.getTextOfLatestToast());
        assertEquals(2, camera.isBindCurrentAccount());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(owner("13900000009") + "13700000001|", cameraAccount(null));
    }

    @Test
    public void sharingTwoNumbersWritesThemAndOpensTheirQrScreen() throws InterruptedException {
        open();
        // Each new number is appended to the camera's string, then the QR screen opens with the
        // uid and that number.
        shareTo("13700000001");
        Intent qr = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(camera.getUid(), qr.getStringExtra("uid"));
        assertEquals("13700000001", qr.getStringExtra("tel"));
        shareTo("13700000002");
        assertEquals("13700000002", shadowOf(activity).getNextStartedActivity().getStringExtra("tel"));
        assertEquals(owner(ACCOUNT) + "13700000001|13700000002|", cameraAccount(null));

        // a listed number is shared again without a write
        controller.pause().resume();
        settle();
        list().getAdapter().getView(0, null, list()).findViewById(R.id.tv_item_share).performClick();
        // No loading dialog is involved here, so the wait is on the started screen; peek leaves
        // the intent for the get below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("13700000001", shadowOf(activity).getNextStartedActivity().getStringExtra("tel"));
        assertEquals(owner(ACCOUNT) + "13700000001|13700000002|", cameraAccount(null));
    }

    @Test
    public void unsharingTwoNumbersRemovesThemFromTheCamera() throws InterruptedException {
        cameraAccount(owner(ACCOUNT) + "13700000001|13700000002|13700000003|");
        open();
        // Row 0 removes the first number; after the refresh, row 1 is the former third number, so
        // only the middle number is left.
        clickRow(0, R.id.tv_item_nuBind);
        assertEquals(app.getString(R.string.share_unbind_succes), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list().getAdapter().getCount());
        clickRow(1, R.id.tv_item_nuBind);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("13700000002", list().getAdapter().getItem(0));
        assertEquals(owner(ACCOUNT) + "13700000002|", cameraAccount(null));
    }

    @Test
    public void aNumberIsRefusedWhenNotAMobileTheUsersOwnOrTheListIsFull() throws InterruptedException {
        StringBuilder ten = new StringBuilder(owner(ACCOUNT));
        for (int i = 0; i < 10; i++) {
            // i from 0 to 9 gives 10 to 19 after a nine-digit prefix: ten eleven-digit numbers,
            // which fill the list.
            ten.append("137000000").append(10 + i).append('|');
        }
        cameraAccount(ten.toString());
        open();
        // Refusals in order: five digits fail the mobile check, the user's own number is refused,
        // and a valid new number meets the full list. None of them starts the QR screen or changes
        // the string.
        shareTo("12345");
        assertEquals(app.getString(R.string.not_right_mobile), ShadowToast.getTextOfLatestToast());
        shareTo(ACCOUNT);
        assertEquals(app.getString(R.string.tip_share_self), ShadowToast.getTextOfLatestToast());
        shareTo("13700000099");
        assertEquals(app.getString(R.string.share_max), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(ten.toString(), cameraAccount(null));
    }
}
