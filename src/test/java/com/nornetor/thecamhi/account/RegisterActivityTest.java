/*
 * Exercises RegisterActivity in its two modes, chosen by the "type" extra: "register" and
 * "reset_psw". AccountScreens helpers type into fields, ask for a code and read it back from the
 * server, run a full registration, and test logins. fill and confirm here set the four fields and
 * tap confirm, giving back the toast. The tests cover the order of local checks, server refusals,
 * the account-exists check before sending a code, and a password reset.
 */
package com.nornetor.thecamhi.account;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nornetor.R;
import com.nornetor.thecamhi.ReplacementServer;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.cloud.bean.LoginUserInfo;
import com.nornetor.thecamhi.main.MainActivity;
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
import org.robolectric.shadows.ShadowToast;

import static com.nornetor.thecamhi.account.AccountScreens.getCode;
import static com.nornetor.thecamhi.account.AccountScreens.latestToast;
import static com.nornetor.thecamhi.account.AccountScreens.logsIn;
import static com.nornetor.thecamhi.account.AccountScreens.nextStarted;
import static com.nornetor.thecamhi.account.AccountScreens.register;
import static com.nornetor.thecamhi.account.AccountScreens.string;
import static com.nornetor.thecamhi.account.AccountScreens.type;
import static com.nornetor.thecamhi.account.AccountScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register and forgotten password (RegisterActivity) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final String PHONE = "13800000011";
    private static final String PASSWORD = "abc12345";

    @Rule
    public ReplacementServer server = new ReplacementServer();

    /**
     * Stays null in tests that never call open, such as the one that only uses register, which is
     * why tearDown checks it.
     */
    private ActivityController<RegisterActivity> controller;

    @Before
    public void setUp() {
        LoginUserInfo.getInstance().UserAccount = "";
        // Both account holders are emptied so that a value shown after a test comes from that
        // test.
        HiDataValue.userAccount = "";
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private RegisterActivity open(String type) {
        // The "type" extra picks the mode; only "register" and "reset_psw" are used here.
        controller = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("type", type)).setup();
        return controller.get();
    }

    private void fill(RegisterActivity activity, String phone, String password, String confirm, String code) {
        type(activity, R.id.et_username, phone);
        type(activity, R.id.et_psw, password);
        type(activity, R.id.et_confirm_psw, confirm);
        type(activity, R.id.et_code, code);
    }

    private String confirm(RegisterActivity activity) {
        // Clears earlier toasts so latestToast reports the toast from this tap alone.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_confirm).performClick();
        return latestToast();
    }

    @Test
    public void registerWithTheCodeTheServerSentStoresTheAccountAndOpensMain() {
        // The register helper runs the whole flow, code included, and returns the intent it
        // started.
        Intent started = register(server, PHONE, PASSWORD);

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("login", started.getStringExtra("type"));
        assertEquals(PHONE, SharePreUtils.getString("cache", RuntimeEnvironment.getApplication(), "userAccount"));
        assertEquals(PASSWORD, SharePreUtils.getString("cache", RuntimeEnvironment.getApplication(), "accountPsw"));
        // Only checked for being non-empty, since the token is made by the server.
        assertFalse(SharePreUtils.getString("cache", RuntimeEnvironment.getApplication(), "userToken").isEmpty());
        assertEquals(PHONE, HiDataValue.userAccount);
        assertTrue(logsIn(PHONE, PASSWORD));
    }

    @Test
    public void getCodeChecksThePhoneAndStartsTheCountdown() {
        RegisterActivity activity = open("register");
        TextView getCode = activity.findViewById(R.id.tv_get_code);

        // An empty phone is refused first. "12345" is then refused as a bad number, and the server
        // records no code sent to it.
        getCode.performClick();
        assertEquals(string(R.string.username_not_empty), latestToast());
        type(activity, R.id.et_username, "12345");
        getCode.performClick();
        assertEquals(string(R.string.not_right_mobile), latestToast());
        assertNull(server.get().checkCodeSentTo("12345"));

        // After a code is sent, the button is no longer clickable while its countdown runs.
        getCode(server, activity, PHONE);
        assertFalse(getCode.isClickable());
    }

    @Test
    public void confirmChecksEachFieldInOrder() {
        RegisterActivity activity = open("register");
        // All four fields are valid, yet the unticked agreement box is reported first.
        fill(activity, PHONE, PASSWORD, PASSWORD, "123456");
        assertEquals(string(R.string.agree_service), confirm(activity));

        ((CheckBox) activity.findViewById(R.id.cb_register)).setChecked(true);
        // Each step fixes the previous error and breaks the next field, so the expected order is:
        // agreement, empty field, mobile number, password rule, then confirm mismatch.
        fill(activity, PHONE, PASSWORD, PASSWORD, "");
        assertEquals(string(R.string.not_empty_params), confirm(activity));
        fill(activity, "23800000011", PASSWORD, PASSWORD, "123456");
        assertEquals(string(R.string.not_right_mobile), confirm(activity));
        fill(activity, PHONE, "12345678", "12345678", "123456");
        assertEquals(string(R.string.psw_hint1), confirm(activity));
        fill(activity, PHONE, PASSWORD, PASSWORD + "9", "123456");
        assertEquals(string(R.string.tips_new_passwords_do_not_match), confirm(activity));
        // None of the refused taps started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverRefusesMissingOrWrongCodeAndAnExistingUser() {
        RegisterActivity activity = open("register");
        ((CheckBox) activity.findViewById(R.id.cb_register)).setChecked(true);
        // "123456" is sent before any code was requested, so the server answers with the code
        // error. waitForToast is used because that answer arrives later.
        fill(activity, PHONE, PASSWORD, PASSWORD, "123456");
        confirm(activity);
        waitForToast(string(R.string.account_error_check_code));

        String code = getCode(server, activity, PHONE);
        // Picks a code sure to differ from the one sent: "000000", or "111111" if the server
        // happened to send "000000".
        fill(activity, PHONE, PASSWORD, PASSWORD, "000000".equals(code) ? "111111" : "000000");
        confirm(activity);
        waitForToast(string(R.string.account_error_check_code));

        // The second phone is registered first, so this attempt is refused for the existing user
        // even though the code sent to PHONE is given.
        register(server, "13800000012", PASSWORD);
        fill(activity, "13800000012", PASSWORD, PASSWORD, code);
        confirm(activity);
        waitForToast(string(R.string.account_error_user_exists));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void getCodeAsksWhetherTheAccountExists() {
        register(server, PHONE, PASSWORD);

        RegisterActivity registerAgain = open("register");
        type(registerAgain, R.id.et_username, PHONE);
        registerAgain.findViewById(R.id.tv_get_code).performClick();
        waitForToast(string(R.string.user_exsit));
        // Destroyed here because open() overwrites controller, and tearDown only destroys the last
        // one.
        controller.pause().stop().destroy();

        // In reset mode the check is reversed: an unknown phone is refused before any code is sent
        // to it.
        RegisterActivity resetUnknown = open("reset_psw");
        type(resetUnknown, R.id.et_username, "13800000013");
        resetUnknown.findViewById(R.id.tv_get_code).performClick();
        waitForToast(string(R.string.user_not_regis));
        assertNull(server.get().checkCodeSentTo("13800000013"));
    }

    @Test
    public void resetPasswordWithTheCodeOpensLoginAndOnlyTheNewPasswordLogsIn() {
        register(server, PHONE, PASSWORD);
        RegisterActivity activity = open("reset_psw");

        // The reset uses the code the server sent and a new password, "xyz98765".
        String code = getCode(server, activity, PHONE);
        fill(activity, PHONE, "xyz98765", "xyz98765", code);
        confirm(activity);

        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(logsIn(PHONE, "xyz98765"));
        // The old password now fails, and the toast names a wrong password rather than an unknown
        // user.
        assertFalse(logsIn(PHONE, PASSWORD));
        assertEquals(string(R.string.account_error_password), latestToast());
    }
}
