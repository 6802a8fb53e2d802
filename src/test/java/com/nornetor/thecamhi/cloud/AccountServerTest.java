package com.nornetor.thecamhi.cloud;

import android.os.Looper;

import com.google.gson.Gson;
import com.hichip.tools.HiCustomHttp;
import com.nornetor.thecamhi.ReplacementServer;
import com.nornetor.thecamhi.cloud.bean.GetCodeBean;
import com.nornetor.thecamhi.cloud.bean.LoginBean;
import com.nornetor.thecamhi.cloud.bean.LoginBeanResp;
import com.nornetor.thecamhi.cloud.bean.RegsBean;
import com.nornetor.thecamhi.cloud.bean.ResetPswBean;
import com.nornetor.thecamhi.cloud.bean.UserSearchBean;
import com.nornetor.thecamhi.cloud.bean.UserSearchResp;
import com.nornetor.thecamhi.cloud.re.BaseResp;
import com.nornetor.thecamhi.cloud.utils.DesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account paths through HiCustomHttp and DesUtils, as the account screens post them. */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {

    private static final String ACCOUNT_HOST = "account-service.example";
    private static final String API_HOST = "api.camera.example";
    private static final String DATE = "2026-01-05 10:00:00";
    private static final String PASSWORD_MD5 = "0b4e7a0e5fe84ad35fb5f95b9ceeac79";
    private static final String OTHER_MD5 = "5f4dcc3b5aa765d61d8327deb882cf99";

    @Rule
    public ReplacementServer server = new ReplacementServer();

    private final Gson gson = new Gson();

    @Test
    public void envelopeRoundTrip() throws Exception {
        BaseResp resp = post(API_HOST, "YOUR_KEY", "UserSearch", new UserSearchBean("UserName", "13800000001", DATE));

        assertEquals(200, resp.code);
        assertFalse(gson.fromJson(DesUtils.DecryptDoNet("YOUR_KEY", resp.data), UserSearchResp.class).isIsExists());
    }

    @Test
    public void checkCodeFlowRegistersResetsAndKeepsTheAccount() throws Exception {
        String phone = "13800000002";
        assertEquals(200, post(API_HOST, "YOUR_KEY", "GetCheckCode", new GetCodeBean("Mobile", phone, "Reg", DATE)).code);
        String code = server.get().checkCodeSentTo(phone);
        assertEquals(403, post(API_HOST, "YOUR_KEY", "UserReg", regs(phone, "000000".equals(code) ? "111111" : "000000")).code);
        assertEquals(403, post(API_HOST, "YOUR_KEY", "UserReg", regs(phone, null)).code);

        BaseResp registered = post(API_HOST, "YOUR_KEY", "UserReg", regs(phone, code));
        assertEquals(200, registered.code);
        LoginBeanResp account = gson.fromJson(DesUtils.DecryptDoNet("YOUR_KEY", registered.data), LoginBeanResp.class);
        assertEquals(409, post(API_HOST, "YOUR_KEY", "UserReg", regs(phone, code)).code);

        // a reset needs a new code, made for "GetPwd"
        assertEquals(403, post(API_HOST, "YOUR_KEY", "ResetPwd", new ResetPswBean(phone, OTHER_MD5, OTHER_MD5, code, DATE)).code);
        post(API_HOST, "YOUR_KEY", "GetCheckCode", new GetCodeBean("Mobile", phone, "GetPwd", DATE));
        String resetCode = server.get().checkCodeSentTo(phone);
        assertEquals(200, post(API_HOST, "YOUR_KEY", "ResetPwd", new ResetPswBean(phone, OTHER_MD5, OTHER_MD5, resetCode, DATE)).code);

        server.restart();
        BaseResp login = post(ACCOUNT_HOST, "CHANGEME", "UserLogin", new LoginBean(phone, OTHER_MD5, DATE));
        assertEquals(200, login.code);
        LoginBeanResp loggedIn = gson.fromJson(DesUtils.DecryptDoNet("CHANGEME", login.data), LoginBeanResp.class);
        assertEquals(account.getUserId(), loggedIn.getUserId());
        assertEquals(account.getToken(), loggedIn.getUserToken());
        assertFalse(loggedIn.getDate().isEmpty());
    }

    @Test
    public void loginRefusesWrongPasswordAndUnknownUserWithDataTheCallerCanDecrypt() throws Exception {
        register("13800000003");

        BaseResp wrong = post(ACCOUNT_HOST, "CHANGEME", "UserLogin", new LoginBean("13800000003", OTHER_MD5, DATE));
        BaseResp unknown = post(ACCOUNT_HOST, "CHANGEME", "UserLogin", new LoginBean("13800000009", PASSWORD_MD5, DATE));

        assertEquals(401, wrong.code);
        assertEquals(404, unknown.code);
        // LoginActivity decrypts before it checks the code
        assertTrue(DesUtils.DecryptDoNet("CHANGEME", wrong.data).contains("wrong password"));
    }

    @Test
    public void eachHostHasItsOwnKey() throws Exception {
        register("13800000004");

        BaseResp loginOnOtherHost = post(API_HOST, "CHANGEME", "UserLogin", new LoginBean("13800000004", PASSWORD_MD5, DATE));
        BaseResp searchOnOtherHost = post(ACCOUNT_HOST, "YOUR_KEY", "UserSearch", new UserSearchBean("UserName", "13800000004", DATE));
        BaseResp login = post(ACCOUNT_HOST, "CHANGEME", "UserLogin", new LoginBean("13800000004", PASSWORD_MD5, DATE));

        assertEquals(400, loginOnOtherHost.code);
        assertEquals(400, searchOnOtherHost.code);
        assertTrue(DesUtils.DecryptDoNet("YOUR_KEY", loginOnOtherHost.data).contains("bad package"));
        assertEquals(200, login.code);
        assertNotEquals("", DesUtils.DecryptDoNet("CHANGEME", login.data));
    }

    private RegsBean regs(String phone, String code) {
        return new RegsBean("token-" + phone, phone, PASSWORD_MD5, PASSWORD_MD5, code, DATE);
    }

    private void register(String phone) throws Exception {
        post(API_HOST, "YOUR_KEY", "GetCheckCode", new GetCodeBean("Mobile", phone, "Reg", DATE));
        assertEquals(200, post(API_HOST, "YOUR_KEY", "UserReg", regs(phone, server.get().checkCodeSentTo(phone))).code);
    }

    /** Posts as the account screens do and waits for the callback on the main looper. */
    private BaseResp post(String host, String key, String path, Object bean) throws Exception {
        final String[] content = new String[1];
        final int[] status = {-1};
        final boolean[] onMainThread = new boolean[1];
        HiCustomHttp http = new HiCustomHttp((reply, headerInfo, hostName, answered, httpCode) -> {
            content[0] = reply;
            status[0] = answered;
            onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
        });
        String body = "{\"Package\":\"" + DesUtils.EncryptAsDoNet(key, gson.toJson(bean)) + "\"}";
        http.Start(host, 80, "203.0.113.10", "POST /hxapi/" + path + ".aspx", body, 5, 2, 1);
        for (int i = 0; i < 500 && status[0] == -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, status[0]);
        assertTrue(onMainThread[0]);
        return gson.fromJson(content[0], BaseResp.class);
    }
}
