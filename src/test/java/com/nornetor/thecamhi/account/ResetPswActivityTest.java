/*
 * Tests ResetPswActivity, which changes the password of the account already logged in. change
 * types the old, new and confirm fields, taps confirm, idles the main looper and returns the
 * toast. A successful change is followed end to end: the connected camera is dropped, the cached
 * credentials are emptied, LoginActivity starts, and the new password logs in. Other tests cover
 * the server refusing a wrong old password and the local checks, including having no network.
 */
package com.nornetor.thecamhi.account;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.hichip.control.HiCamera;
import com.nornetor.R;
import com.nornetor.thecamhi.ReplacementServer;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.nornetor.thecamhi.account.AccountScreens.latestToast;
import static com.nornetor.thecamhi.account.AccountScreens.logsIn;
import static com.nornetor.thecamhi.account.AccountScreens.nextStarted;
import static com.nornetor.thecamhi.account.AccountScreens.register;
import static com.nornetor.thecamhi.account.AccountScreens.string;
import static com.nornetor.thecamhi.account.AccountScreens.type;
import static com.nornetor.thecamhi.account.AccountScreens.waitForToast;
import static com.nornetor.thecamhi.account.AccountScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password (ResetPswActivity). */
@RunWith(RobolectricTestRunner.class)
public class ResetPswActivityTest {

    private static final String PHONE = "13800000031";
    private static final String PASSWORD = "abc12345";
    private static final String NEW_PASSWORD = "xyz98765";

    @Rule
    public ReplacementServer server = new ReplacementServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ResetPswActivity> controller;

    @Before
    public void setUp() {
        // Empties the static account singleton so the username field is filled only by what each
        // test sets up.
        LoginUserInfo.getInstance().UserAccount = "";
    }

    @After
    public void tearDown() {
        // Every test calls open(), so controller is set here.
        controller.pause().stop().destroy();
        // The camera list is static and would otherwise keep cameras from an earlier test.
        HiDataValue.CameraList.clear();
    }

    private ResetPswActivity open() {
        controller = Robolectric.buildActivity(ResetPswActivity.class).setup();
        return controller.get();
    }

    private String change(ResetPswActivity activity, String oldPassword, String newPassword, String confirm) {
        type(activity, R.id.et_old_psw, oldPassword);
        type(activity, R.id.et_new_psw, newPassword);
        type(activity, R.id.et_confirm_psw, confirm);
        // Toasts are cleared after typing and before the tap. Idling then runs any posted work, so
        // the toast returned belongs to this tap.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        return latestToast();
    }

    @Test
    public void changePasswordDisconnectsCamerasForgetsTheAccountAndOpensLogin() {
        // Registering logs the account in, which is why the screen opens with the username field
        // already holding PHONE.
        register(server, PHONE, PASSWORD);
        MyCamera camera = new MyCamera(app, "door", "SIMU-000031-ABCDE", "admin", "admin");
        camera.saveInCameraList();
        camera.connect();
        // The camera must reach the login state before the change, so that its drop to
        // disconnected proves the change closed it.
        waitUntil(() -> camera.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_LOGIN);
        ResetPswActivity activity = open();
        assertEquals(PHONE, ((EditText) activity.findViewById(R.id.et_username)).getText().toString());

        change(activity, PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        waitUntil(() -> camera.getConnectState() == HiCamera.CAMERA_CONNECTION_STATE_DISCONNECTED);
        // Moves the main looper 1000 ms ahead so the delayed start of LoginActivity runs.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("", SharePreUtils.getString("cache", app, "userAccount"));
        assertEquals("", SharePreUtils.getString("cache", app, "accountPsw"));
        assertTrue(HiDataValue.CameraList.isEmpty());
        assertTrue(logsIn(PHONE, NEW_PASSWORD));
    }

    @Test
    public void serverRefusesAWrongOldPassword() {
        register(server, PHONE, PASSWORD);
        ResetPswActivity activity = open();

        // The new fields are valid, so only the server can refuse this; its answer comes later,
        // hence waitForToast.
        change(activity, "wrong1234", NEW_PASSWORD, NEW_PASSWORD);
        waitForToast(string(R.string.account_error_password));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // The old password still works after the refusal.
        assertTrue(logsIn(PHONE, PASSWORD));
    }

    @Test
    public void checksEachFieldAndTheNetworkInOrder() {
        // Only the cached account is set and nothing is registered on the server; each change
        // below is expected to fail.
        SharePreUtils.putString("cache", app, "userAccount", PHONE);
        ResetPswActivity activity = open();

        // The field is editable, so each step changes one value: empty confirm, a number starting
        // with 2, mismatched confirm, the password rule with "12345678", and finally no network.
        assertEquals(string(R.string.not_empty_params), change(activity, PASSWORD, NEW_PASSWORD, ""));
        type(activity, R.id.et_username, "23800000031");
        assertEquals(string(R.string.not_right_mobile), change(activity, PASSWORD, NEW_PASSWORD, NEW_PASSWORD));
        type(activity, R.id.et_username, PHONE);
        assertEquals(string(R.string.tips_new_passwords_do_not_match), change(activity, PASSWORD, NEW_PASSWORD, PASSWORD));
        assertEquals(string(R.string.psw_hint1), change(activity, PASSWORD, "12345678", "12345678"));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting both the Wi-Fi and mobile network info to null leaves the activity with no
        // network. The last change is then refused with the network error.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals(string(R.string.account_error_network), change(activity, PASSWORD, NEW_PASSWORD, NEW_PASSWORD));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
