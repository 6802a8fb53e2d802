/*
 * Runs LoginActivity end to end against a CamServer started in-process, whose data folder holds
 * one account. The system property hicustomhttp.address points the app at that server, so it is
 * set before the activity is built and cleared after each test. Each test types the credentials
 * and taps confirm, then polls until the dialog closes. It then checks either the started
 * MainActivity and the cached credentials, or the error toast.
 */
package com.nornetor.thecamhi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nornetor.R;
import com.nornetor.server.CamServer;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.cloud.bean.LoginUserInfo;
import com.nornetor.thecamhi.main.MainActivity;
import com.nornetor.thecamhi.utils.MD5Utils;
import com.nornetor.thecamhi.utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The login job against the replacement server, started here with one account in its data file. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Gives each test a new data directory, removed afterwards, so the account file written below
     * never carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CamServer server;
    private LoginActivity login;

    @Before
    public void startServer() throws Exception {
        File data = folder.newFolder("data");
        // The password is stored as MD5Utils.md5 of "abc123" under UserEncodePwd, while the tests
        // type the plain text. nextUserId 10002 is one past the only UserId, 10001.
        String account = "{\"nextUserId\":10002,\"accounts\":[{\"UserName\":\"13800138000\",\"UserEncodePwd\":\""
                + MD5Utils.md5("abc123") + "\",\"UserId\":10001,\"Token\":\"token10001\"}]}";
        Files.write(new File(data, "accounts.json").toPath(), account.getBytes(StandardCharsets.UTF_8));
        // The constructor gets 0 and the real port is read back with server.port() below, so the
        // address property must use that call, not a fixed number.
        server = new CamServer(0, data);
        server.start();
        System.setProperty("hicustomhttp.address", "127.0.0.1:" + server.port());
        // Built only after the property is set, so the activity's requests go to this server.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("hicustomhttp.address");
    }

    @Test
    public void loginStoresTheAccountAndOpensMain() throws Exception {
        Intent next = submit("13800138000", "abc123");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("type"));
        Context context = login.getApplicationContext();
        // The "cache" preferences keep the id and token from the server's account record, plus the
        // account and the plain password exactly as typed.
        assertEquals("10001", SharePreUtils.getString("cache", context, "userId"));
        assertEquals("token10001", SharePreUtils.getString("cache", context, "userToken"));
        assertEquals("13800138000", SharePreUtils.getString("cache", context, "userAccount"));
        assertEquals("abc123", SharePreUtils.getString("cache", context, "accountPsw"));
        // Besides the preferences, the login also fills the static LoginUserInfo singleton and
        // HiDataValue.userAccount.
        assertEquals("token10001", LoginUserInfo.getInstance().Token);
        assertEquals("13800138000", HiDataValue.userAccount);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        // With a wrong password no activity is started, so submit returns null.
        assertNull(submit("13800138000", "abc124"));
        assertEquals(login.getString(R.string.account_error_password), ShadowToast.getTextOfLatestToast());
        // The empty string here shows that a refused login caches no account.
        assertEquals("", SharePreUtils.getString("cache", login, "userAccount"));
    }

    /** Types the fields, taps log in and waits for the server's answer; returns the activity started, if any. */
    private Intent submit(String user, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        login.findViewById(R.id.tv_confirm).performClick();
        // Polls at most 500 times with a 10 ms sleep, about 5 seconds, while the dialog shown by
        // the tap is still up. Idling the main looper on each round runs the callbacks posted when
        // the server's answer arrives.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs whatever was posted as the dialog closed, such as starting the next
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was started; the wrong-password test relies on that.
        return shadowOf(login).getNextStartedActivity();
    }
}
