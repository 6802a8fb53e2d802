/*
 * Drives the log out and delete account actions of MyAccountActivity. Before each test it saves,
 * lists and connects a camera, and puts group 7 into both group lists. Each action is tapped and
 * confirmed in the reminder dialog. The test then waits on the camera state or the device
 * database, and idles the main looper so that the later start of LoginActivity runs. The
 * HiDataValue lists are static and outlive the activity, so tearDown empties them.
 */
package com.nornetor.thecamhi.account;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.hichip.control.HiCamera;
import com.nornetor.R;
import com.nornetor.thecamhi.ReplacementServer;
import com.nornetor.thecamhi.bean.DatabaseManager;
import com.nornetor.thecamhi.bean.GroupBeanSave;
import com.nornetor.thecamhi.bean.GroupBeanUse;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.bean.LoginUserInfo;
import com.nornetor.thecamhi.utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.nornetor.thecamhi.account.AccountScreens.logsIn;
import static com.nornetor.thecamhi.account.AccountScreens.nextStarted;
import static com.nornetor.thecamhi.account.AccountScreens.register;
import static com.nornetor.thecamhi.account.AccountScreens.string;
import static com.nornetor.thecamhi.account.AccountScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My account (MyAccountActivity): log out and delete account. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    private static final String PHONE = "13800000021";
    private static final String PASSWORD = "abc12345";

    /**
     * Gives each test its own account server, which register and logsIn from AccountScreens talk
     * to.
     */
    @Rule
    public ReplacementServer server = new ReplacementServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MyAccountActivity> controller;
    private MyCamera camera;

    @Before
    public void setUp() {
        // Empties the static account singleton so an account left by an earlier test does not show
        // up here.
        LoginUserInfo.getInstance().UserAccount = "";
        LoginUserInfo.getInstance().AccountPsw = "";
        // The camera goes into the device database and the in-memory list, so both tests can see
        // it removed.
        camera = new MyCamera(app, "door", "SIMU-000021-ABCDE", "admin", "admin");
        camera.saveInDatabase(app);
        camera.saveInCameraList();
        camera.connect();
        // Waits for the login state so the log out path has a live connection to drop, checked
        // later by the wait for the disconnected state.
        waitUntil(() -> camera.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN);
        GroupBeanUse group = new GroupBeanUse();
        group.setGroupId(7);
        HiDataValue.groupListUse.add(group);
        // Group 7 sits in both the use and save lists so the tests can see each list emptied.
        HiDataValue.groupListSave.add(new GroupBeanSave().setGroupId(7));
    }

    @After
    public void tearDown() {
        // open() sets controller, and every test calls it, so it is never null here.
        controller.pause().stop().destroy();
        HiDataValue.CameraList.clear();
        HiDataValue.groupListUse.clear();
        HiDataValue.groupListSave.clear();
    }

    private MyAccountActivity open() {
        controller = Robolectric.buildActivity(MyAccountActivity.class).setup();
        return controller.get();
    }

    /** Taps the view, then "sure" in the confirm dialog it shows. */
    private void confirm(MyAccountActivity activity, int id) {
        activity.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks the dialog title before tapping sure, so a different dialog fails here rather
        // than being confirmed by mistake.
        assertEquals(string(R.string.tip_reminder), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.sure).performClick();
    }

    @Test
    public void logOutDisconnectsTheCamerasForgetsTheAccountAndOpensLogin() {
        // Log out needs no server account; the account only has to sit in the cache preferences
        // and HiDataValue.userAccount for the screen to show it.
        SharePreUtils.putString("cache", app, "userAccount", PHONE);
        SharePreUtils.putString("cache", app, "accountPsw", PASSWORD);
        HiDataValue.userAccount = PHONE;
        MyAccountActivity activity = open();
        // The phone shows in parentheses, for example "(13800000021)".
        assertEquals("(" + PHONE + ")", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

        confirm(activity, R.id.tv_login_out);
        // The disconnect is not finished when the tap returns, so the test waits for the state. It
        // then moves the main looper 1000 ms ahead to run the delayed start of LoginActivity.
        waitUntil(() -> camera.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_DISCONNECTED);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("", SharePreUtils.getString("cache", app, "userAccount"));
        assertEquals("", SharePreUtils.getString("cache", app, "accountPsw"));
        // Both the camera list and the group list must be empty after log out.
        assertTrue(HiDataValue.CameraList.isEmpty());
        assertTrue(HiDataValue.groupListUse.isEmpty());
    }

    @Test
    public void deleteAccountRemovesCamerasAndGroupsAndTheServerRefusesTheAccount() {
        // Registers and logs in through the server, so the delete request names an account that
        // really exists there.
        register(server, PHONE, PASSWORD);
        MyAccountActivity activity = open();

        confirm(activity, R.id.rl_delete_user);
        // Deleting is shown done when the database has no devices and groupListSave is empty. A
        // further 1500 ms idle then lets the screen move on.
        waitUntil(() -> new DatabaseManager(app).getDevices(app).isEmpty() && HiDataValue.groupListSave.isEmpty());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(HiCamera.CAMERA_CONNECTION_STATE_DISCONNECTED, camera.getConnectState());
        assertTrue(HiDataValue.CameraList.isEmpty());
        assertEquals("", SharePreUtils.getString("cache", app, "userAccount"));
        // After the delete the server refuses the old credentials with the unknown user error, so
        // the account is gone there too and not only on the phone.
        assertFalse(logsIn(PHONE, PASSWORD));
        assertEquals(string(R.string.account_error_unknown_user), AccountScreens.latestToast());
    }
}
