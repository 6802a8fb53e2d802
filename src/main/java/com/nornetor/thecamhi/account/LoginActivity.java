/*
 * Shows a phone-number and password login screen, checks the input locally, then sends a JSON
 * login request encrypted with DesUtils through HiCustomHttp. On a code 200 reply that carries
 * data, it caches the returned user id and token, fills the LoginUserInfo singleton and opens
 * MainActivity. onCreate runs initView, initData and setListener in that order, and the last two
 * use the widgets that initView finds. The register title button and the forgot-password link both
 * open RegisterActivity and differ only in the "type" extra they pass.
 */
package com.nornetor.thecamhi.account;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hichip.tools.HiCustomHttp;
import com.nornetor.R;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.cloud.bean.LoginBean;
import com.nornetor.thecamhi.cloud.bean.LoginBeanResp;
import com.nornetor.thecamhi.cloud.bean.LoginUserInfo;
import com.nornetor.thecamhi.cloud.re.BaseResp;
import com.nornetor.thecamhi.cloud.utils.DateUtils;
import com.nornetor.thecamhi.cloud.utils.DesUtils;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.main.MainActivity;
import com.nornetor.thecamhi.utils.AppManager;
import com.nornetor.thecamhi.utils.FormatUtils;
import com.nornetor.thecamhi.utils.MD5Utils;
import com.nornetor.thecamhi.utils.SharePreUtils;

public class LoginActivity extends HiActivity {

    /**
     * Holds the request from the latest login attempt, and each tap on confirm replaces it.
     */
    HiCustomHttp customHttp;


    private EditText et_username, et_psw;

    private TextView tv_forget_psw;
    private Button tv_confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
        setListener();
    }


    protected void initView() {
        // Clears the current camera selection whenever the login screen is built.
        HiDataValue.CURRENT_CAMERA_UID = "";
        TitleView titleView = findViewById(R.id.title_top);
        titleView.setTitle(getResources().getString(R.string.login));
        titleView.setButton(4);
        titleView.setRightText(R.string.register);

        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                // Index 4 is the same value given to setButton above, and clicks from any other
                // title button are ignored.
                if (which == 4) {
                    toRegister("register");
                }
            }
        });


        tv_confirm = findViewById(R.id.tv_confirm);
       tv_forget_psw = findViewById(R.id.tv_forget_psw);
        // Underlines the forgot-password text so it reads as a link, and anti-aliasing keeps the
        // underline smooth.
        tv_forget_psw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_forget_psw.getPaint().setAntiAlias(true);


        et_username = findViewById(R.id.et_username);
        et_psw = findViewById(R.id.et_psw);
    }

    protected void initData() {
        // The phone input type brings up a numeric keypad, which suits the mobile-number check in
        // login().
        et_username.setInputType(InputType.TYPE_CLASS_PHONE);
        et_username.setHint(getString(R.string.login_hint));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this activity receives a new intent instead of being recreated, both fields are
        // emptied so the previous credentials don't stay on screen.
        et_username.setText("");
        et_psw.setText("");
    }

    @Override
    public void onBackPressed() {
        finish();
        // Back leaves the app entirely, because every activity tracked by AppManager is closed,
        // not just this one.
        AppManager.getInstance().killAllActivity();
    }

    protected void setListener() {
        tv_confirm.setOnClickListener(view -> login());
        tv_forget_psw.setOnClickListener(view -> toRegister("reset_psw"));
    }

    /**
     * In this class type is either "register" or "reset_psw", and it is passed as the "type"
     * extra.
     */
    private void toRegister(String type) {

        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }


    /**
     * Each check stops at the first failure with a toast, in this order: empty user, not a mobile
     * number, empty password, weak password, then no network, which goes to showAccountError(-1).
     * Both fields are trimmed first, so a password made only of spaces counts as empty.
     */
    private void login() {
        String strUser = et_username.getText().toString().trim();
        String strPsw = et_psw.getText().toString().trim();
        if (TextUtils.isEmpty(strUser)) {
            Toast.makeText(LoginActivity.this, getString(R.string.username_not_empty), Toast.LENGTH_LONG).show();
            return;
        }
        if (!FormatUtils.isMobile(strUser)) {
            Toast.makeText(LoginActivity.this, getString(R.string.not_right_mobile), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(strPsw)) {
            Toast.makeText(LoginActivity.this, getString(R.string.psw_not_empty), Toast.LENGTH_LONG).show();
            return;
        }
        if (!FormatUtils.isStrongPassword(strPsw)) {
            Toast.makeText(LoginActivity.this, getString(R.string.psw_hint1), Toast.LENGTH_LONG).show();
            return;
        }
        if (!HiTools.isNetworkAvailable(LoginActivity.this)){
            HiTools.showAccountError(-1);
            return;
        }

        showjuHuaDialog(false);
        // Only the MD5 hash of the password goes into the request body, together with the current
        // date from DateUtils.
        LoginBean loginBean = new LoginBean(strUser, MD5Utils.md5(strPsw), DateUtils.getDate());
        Gson gson = new Gson();
        String strJson = gson.toJson(loginBean);
        // The callback hides the progress dialog on every outcome. Status 1 means the request
        // completed, and any other status is passed to showAccountError as the error code.
        customHttp = new HiCustomHttp((content, headerInfo, host, status, index) -> {
            dismissjuHuaDialog();
            if (status == 1) {
                BaseResp data = gson.fromJson(content, BaseResp.class);
                // The data field is decrypted before the code is checked, but the decrypted text
                // is parsed only when code is 200 and data is non-empty.
                String responseData = DesUtils.DecryptDoNet("CHANGEME", data.data);
                if (data.code == 200 && !TextUtils.isEmpty(data.data)) {
                    LoginBeanResp bean = gson.fromJson(responseData, LoginBeanResp.class);
                    // Session values are saved under the "cache" preferences. The numeric user id
                    // becomes a string by concatenation with "".
                    SharePreUtils.putString("cache",this, "userId", bean.getUserId() + "");
                    SharePreUtils.putString("cache", this, "userToken", bean.getUserToken());
                    SharePreUtils.putString("cache", this, "userAccount", strUser);
                    SharePreUtils.putString("cache", this, "accountPsw", strPsw);
                    SharePreUtils.putString("cache", this, "loginTime", bean.getDate());

                    LoginUserInfo info = LoginUserInfo.getInstance();
                    info.UserId = bean.getUserId() + "";
                    info.Token = bean.getUserToken();
                    info.UserAccount = strUser;
                    info.AccountPsw = strPsw;

                    // The phone number is also kept in HiDataValue, where MyAccountActivity reads
                    // it for display.
                    HiDataValue.userAccount = strUser;

                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("type", "login");
                    startActivity(intent);
                    // Finishing removes login from the back stack, so Back from MainActivity
                    // doesn't return here.
                    finish();

                } else {
                    HiTools.showAccountError(data.code);
                }
            } else {
                HiTools.showAccountError(status);
            }
        });
        try {
            String jsonRequest = DesUtils.EncryptAsDoNet("CHANGEME", strJson);
            // The encrypted string becomes the value of a single "Package" key, giving a body like
            // {"Package":"<cipher>"}.
            jsonRequest = "{\"Package\":\"" + jsonRequest + "\"}";
            customHttp.Start("account-service.example", 80, "203.0.113.10", "POST /hxapi/UserLogin.aspx", jsonRequest, 5, 2, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
