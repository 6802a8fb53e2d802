/*
 * Drives one screen that either registers a new account by mobile number or resets a forgotten
 * password, depending on the type intent extra. Getting a verification code takes two requests in
 * a chain: a user-search request first decides whether this number may get a code, and only then
 * is the code request sent and a 120-second resend countdown started. Submitting validates the
 * fields locally and then posts either a registration or a reset request. Every request sends a
 * JSON bean encrypted with DesUtils inside a Package field, and each HiCustomHttp handle is kept
 * in a field so onPause can stop it.
 */
package com.nornetor.thecamhi.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hichip.tools.HiCustomHttp;
import com.nornetor.R;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.cloud.bean.GetCodeBean;
import com.nornetor.thecamhi.cloud.bean.LoginBeanResp;
import com.nornetor.thecamhi.cloud.bean.LoginUserInfo;
import com.nornetor.thecamhi.cloud.bean.RegsBean;
import com.nornetor.thecamhi.cloud.bean.ResetPswBean;
import com.nornetor.thecamhi.cloud.bean.UserSearchBean;
import com.nornetor.thecamhi.cloud.bean.UserSearchResp;
import com.nornetor.thecamhi.cloud.re.BaseResp;
import com.nornetor.thecamhi.cloud.utils.DateUtils;
import com.nornetor.thecamhi.cloud.utils.DesUtils;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.main.MainActivity;
import com.nornetor.thecamhi.utils.FormatUtils;
import com.nornetor.thecamhi.utils.MD5Utils;
import com.nornetor.thecamhi.utils.SharePreUtils;
import com.nornetor.thecamhi.utils.TokenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends HiActivity implements View.OnClickListener {

    TitleView tv_title;
    private EditText et_username, et_psw, et_confirm_psw, et_code;
    Button tv_confirm;
    private TextView tv_get_code;
    HiCustomHttp userRegHttp;
    HiCustomHttp userExistHttp;
    HiCustomHttp getCodeHttp;
    private TextView tv_count_title;
    /**
     * Screen mode taken from the intent. A null extra becomes register in getIntentData. onClick
     * and the user-search callback compare this value against register and reset_psw to choose the
     * consent check, which request to submit and the search outcome.
     */
    private String type;
    /**
     * Countdown scheduler and its task. Both are nulled when a countdown ends or the activity is
     * destroyed, so a non-null mTimer means a countdown is running.
     */
    private Timer mTimer;
    private TimerTask mTask;
    HiCustomHttp resetPwdHttp;
    /**
     * Sent as the account kind in GetCodeBean. Nothing in this class sets it to anything but
     * Mobile.
     */
    private String checkType = "Mobile";
    private CheckBox checkBox;
    private TextView tvBox;
    private RelativeLayout rlBox;

    /**
     * initView must run before getIntentData, because getIntentData writes titles, hints and
     * visibility on the views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        getIntentData();
        setListener();
    }

    /**
     * Seconds left before the get-code link is enabled again. Each countdown tick lowers it by
     * one, and every reset path puts it back to 120.
     */
    private int time = 120;
    /**
     * Operation code sent in GetCodeBean: Reg by default, and switched to GetPwd in reset mode.
     */
    private String OperateType = "Reg";

    /**
     * Reset mode renames the title, the password hints and the confirm button and switches the
     * code operation. Any other mode gets the phone keyboard, the phone label and the visible
     * consent row with its linked text.
     */
    protected void getIntentData() {
        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = "register";
        }
        if (type.equals("reset_psw")) {
            tv_title.setTitle(getString(R.string.find_back_psw));
            et_psw.setHint(getString(R.string.input_new_psw));
            et_confirm_psw.setHint(getString(R.string.input_new_psw_again));
            tv_confirm.setText(getString(R.string.sure));
            OperateType = "GetPwd";
            et_username.setHint(getString(R.string.login_hint));
        } else {
            checkType = "Mobile";
            et_username.setInputType(InputType.TYPE_CLASS_PHONE);
            et_username.setHint(getString(R.string.not_regis_mobile));
            tv_count_title.setText(getString(R.string.phone));
            rlBox.setVisibility(View.VISIBLE);
            setBox();
        }
    }

    /**
     * Builds the consent sentence with two ClickableSpans at fixed character offsets. Offsets 6 to
     * 12 cover the first bracketed title and 13 to 19 cover the second, so any change to the text
     * needs new offsets. Each span calls jumpToPrivacy or jumpToAgreement and is drawn in the
     * button colour with no underline.
     */
    private void setBox() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String first = "已阅读并同意《隐私政策》和《服务协议》";
        sb.append(first);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jumpToPrivacy();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.btn_bg_normal));
                ds.setUnderlineText(false);
            }
        }, 6, 12, 0);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jumpToAgreement();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.btn_bg_normal));
                ds.setUnderlineText(false);
            }
        }, 13, 19, 0);
        // Without LinkMovementMethod the spans would be drawn but would not get taps. The tap
        // highlight is set to white in place of the default.
        tvBox.setMovementMethod(LinkMovementMethod.getInstance());
        tvBox.setText(sb, TextView.BufferType.SPANNABLE);
        tvBox.setHighlightColor(ContextCompat.getColor(this, com.nornetor.R.color.white));

    }

    /**
     * Looks up every view and makes navigation button 0 call finish. The register title set here
     * is replaced in reset mode by getIntentData.
     */
    protected void initView() {
        tv_title = findViewById(R.id.title_top);
        tv_title.setTitle(getResources().getString(R.string.register));
        tv_title.setButton(0);
        tv_title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {

            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == 0) {
                    finish();
                }
            }
        });
        et_username = findViewById(R.id.et_username);
        et_psw = findViewById(R.id.et_psw);
        et_confirm_psw = findViewById(R.id.et_confirm_psw);
        et_code = findViewById(R.id.et_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_count_title = findViewById(R.id.tv_count_title);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        checkBox = findViewById(R.id.cb_register);
        tvBox = findViewById(R.id.tv_cb_register);
        rlBox = findViewById(R.id.rl_cb);
    }

    protected void setListener() {
        tv_confirm.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Only register mode requires the consent box to be ticked before anything else is
                // checked.
                if (type.equals("register") && !checkBox.isChecked()) {
                    HiToast.showToast(this, getString(R.string.agree_service));
                    return;
                }
                String userName = et_username.getText().toString().trim();
                String psw = et_psw.getText().toString().trim();
                String confirmPsw = et_confirm_psw.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                // The token is derived from the trimmed username, and only when that is non-empty.
                // An empty token is then reported with the same toast as an empty field.
                String authorToken = "";
                if (!TextUtils.isEmpty(userName)) {
                    authorToken = TokenUtils.getToken(userName);
                }

                // Checks stop at the first failure, in this order: an empty field or token, mobile
                // format, password strength, then the two passwords matching. So the user sees one
                // toast at a time.
                if (TextUtils.isEmpty(authorToken) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw) || TextUtils.isEmpty(confirmPsw) || TextUtils.isEmpty(code)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.not_empty_params), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (!FormatUtils.isMobile(userName)) {
                        Toast.makeText(RegisterActivity.this, getString(R.string.not_right_mobile), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!FormatUtils.isStrongPassword(psw)) {
                        Toast.makeText(RegisterActivity.this, getString(R.string.psw_hint1), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!psw.equals(confirmPsw)) {
                        Toast.makeText(RegisterActivity.this, getString(R.string.tips_new_passwords_do_not_match), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The progress dialog is dismissed by the callback of whichever request is started
                // below.
                showjuHuaDialog();
                if (type.equals("register")) {
                    // The password and its confirmation are both sent as MD5 hashes, together with
                    // the token, the code and a DateUtils timestamp. The typed password is also
                    // passed on so a successful registration can cache it.
                    RegsBean regsBean = new RegsBean(authorToken, userName, MD5Utils.md5(psw), MD5Utils.md5(confirmPsw), code, DateUtils.getDate());
                    String userRegBean = new Gson().toJson(regsBean);
                    userReg(userRegBean, psw, userName);
                } else {
                    // The reset bean carries no token, only the username, the hashed passwords,
                    // the code and a timestamp.
                    ResetPswBean resetPswBean = new ResetPswBean(userName, MD5Utils.md5(psw), MD5Utils.md5(confirmPsw), code, DateUtils.getDate());
                    String resetPswBeanString = new Gson().toJson(resetPswBean);
                    resetPwd(resetPswBeanString);
                }
                break;
            case R.id.tv_get_code:
                // A code request needs only a non-empty username in mobile format. It is not sent
                // from here: checkUserExist decides whether to send it.
                String username = et_username.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.username_not_empty), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!FormatUtils.isMobile(username)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.not_right_mobile), Toast.LENGTH_LONG).show();
                    return;
                }
                GetCodeBean getCodeBean = new GetCodeBean(checkType, username, OperateType, DateUtils.getDate());
                UserSearchBean userSearchBean = new UserSearchBean("UserName", username, DateUtils.getDate());
                checkUserExist(userSearchBean, getCodeBean);
                break;
        }
    }

    /**
     * Status 1 means a response arrived. A server code of 200 then closes this screen and opens
     * LoginActivity. Any other server code, or any other transport status, is passed to
     * HiTools.showAccountError.
     */
    private void resetPwd(String resetPswBeanString) {
        resetPwdHttp = new HiCustomHttp(((content, headerInfo, host, status, index) -> {
            dismissjuHuaDialog();
            if (status == 1) {
                Gson gson = new Gson();
                BaseResp baseResp = gson.fromJson(content, BaseResp.class);
                if (baseResp.code == 200) {
                    finish();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    HiTools.showAccountError(baseResp.code);
                }
            } else {
                HiTools.showAccountError(status);
            }
        }));
        String json;
        try {
            // The request body is a JSON object whose Package field holds the encrypted bean. If
            // encryption throws, Start is never reached and the exception is only printed.
            json = "{\"Package\":\"" + DesUtils.EncryptAsDoNet("YOUR_KEY", resetPswBeanString) + "\"}";
            resetPwdHttp.Start("api.camera.example", 80, "203.0.113.10", "POST /hxapi/ResetPwd.aspx",
                    json, 5, 2, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, saves the new session and goes straight to MainActivity instead of the login
     * screen. The plain password and username come from the caller, not from the response.
     */
    private void userReg(String userRegBeanString, String psw, String userName) {
        userRegHttp = new HiCustomHttp(((content, headerInfo, host, status, index) -> {
            dismissjuHuaDialog();
            if (status == 1) {
                Gson gson = new Gson();
                BaseResp baseResp = gson.fromJson(content, BaseResp.class);
                // The response data is encrypted with the same key as the request and is decrypted
                // before parsing.
                String data = DesUtils.DecryptDoNet("YOUR_KEY", baseResp.data);
                if (baseResp.code == 200 && !TextUtils.isEmpty(baseResp.data)) {
                    Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.register_success), Toast.LENGTH_LONG).show();
                    LoginBeanResp loginBeanResp = gson.fromJson(data, LoginBeanResp.class);
                    // Saves user id, token, account, password and login time under the cache
                    // preferences, then copies the same values into LoginUserInfo and HiDataValue
                    // before opening MainActivity with type login.
                    SharePreUtils.putString("cache", RegisterActivity.this, "userId", loginBeanResp.getUserId() + "");
                    SharePreUtils.putString("cache", RegisterActivity.this, "userToken", loginBeanResp.getToken());
                    SharePreUtils.putString("cache", RegisterActivity.this, "userAccount", userName);
                    SharePreUtils.putString("cache", RegisterActivity.this, "accountPsw", psw);
                    SharePreUtils.putString("cache", RegisterActivity.this, "loginTime", loginBeanResp.getDate());

                    LoginUserInfo.getInstance().UserId = loginBeanResp.getUserId() + "";
                    LoginUserInfo.getInstance().Token = loginBeanResp.getToken();
                    LoginUserInfo.getInstance().UserAccount = userName;
                    LoginUserInfo.getInstance().AccountPsw = psw;
                    HiDataValue.userAccount = userName;

                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    intent.putExtra("type", "login");
                    startActivity(intent);
                    finish();
                } else {
                    HiTools.showAccountError(baseResp.code);
                }
            } else {
                HiTools.showAccountError(status);
            }
        }));
        String json;
        try {
            json = "{\"Package\":\"" + DesUtils.EncryptAsDoNet("YOUR_KEY", userRegBeanString) + "\"}";
            userRegHttp.Start("api.camera.example", 80, "203.0.113.10", "POST /hxapi/UserReg.aspx",
                    json, 5, 2, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is shown here and dismissed when the search answers. If the search allows it,
     * getCode is started from inside this callback.
     */
    private void checkUserExist(UserSearchBean userSearchBean, GetCodeBean getCodeBean) {
        showjuHuaDialog(false);
        String json = new Gson().toJson(userSearchBean);
        userExistHttp = new HiCustomHttp(((content, headerInfo, host, status, index) -> {
            dismissjuHuaDialog();
            if (status == 1) {
                Gson gson = new Gson();
                BaseResp baseResp = gson.fromJson(content, BaseResp.class);
                String data = DesUtils.DecryptDoNet("YOUR_KEY", baseResp.data);
                if (baseResp.code == 200) {
                    if (!TextUtils.isEmpty(baseResp.data)) {
                        UserSearchResp resp = gson.fromJson(data, UserSearchResp.class);
                        // Exists and register shows user_exsit. Missing and reset_psw shows
                        // user_not_regis. The other two combinations request the code. A 200 reply
                        // with empty data goes to showAccountError.
                        if (resp.isIsExists()) {
                            if (type.equals("register")) {
                                dismissjuHuaDialog();
                                Toast.makeText(this, getString(R.string.user_exsit), Toast.LENGTH_LONG).show();
                            } else {
                                getCode(getCodeBean);
                            }
                        } else {
                            if (type.equals("reset_psw")) {
                                dismissjuHuaDialog();
                                Toast.makeText(this, getString(R.string.user_not_regis), Toast.LENGTH_LONG).show();
                            } else {
                                getCode(getCodeBean);
                            }
                        }
                    } else {
                        HiTools.showAccountError(baseResp.code);
                    }
                } else {
                    HiTools.showAccountError(baseResp.code);
                }
            } else {
                HiTools.showAccountError(status);
            }
        }));
        String jsonRequest;
        try {
            jsonRequest = "{\"Package\":\"" + DesUtils.EncryptAsDoNet("YOUR_KEY", json) + "\"}";
            userExistHttp.Start("api.camera.example", 80, "203.0.113.10", "POST /hxapi/UserSearch.aspx",
                    jsonRequest, 5, 2, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a server code of 200 starts the countdown, so a failed send leaves the link clickable
     * for an immediate retry.
     */
    private void getCode(GetCodeBean getCodeBean) {
        String json = new Gson().toJson(getCodeBean);
        getCodeHttp = new HiCustomHttp(((content, headerInfo, host, status, index) -> {
            dismissjuHuaDialog();
            if (status == 1) {
                Gson gson = new Gson();
                BaseResp baseResp = gson.fromJson(content, BaseResp.class);
                if (baseResp.code == 200) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.get_code_success), Toast.LENGTH_LONG).show();
                    countdown();
                } else {
                    HiTools.showAccountError(baseResp.code);
                }
            } else {
                HiTools.showAccountError(status);
            }
        }));
        String jsonRequest;
        try {
            jsonRequest = "{\"Package\":\"" + DesUtils.EncryptAsDoNet("YOUR_KEY", json) + "\"}";
            getCodeHttp.Start("api.camera.example", 80, "203.0.113.10", "POST /hxapi/GetCheckCode.aspx",
                    jsonRequest, 5, 2, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops each request handle that has been created and drops the dialog, so leaving the screen
     * stops any pending search, code, registration or reset request.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (userRegHttp != null) {
            userRegHttp.Stop();
        }
        if (userExistHttp != null) {
            userExistHttp.Stop();
        }
        if (getCodeHttp != null) {
            getCodeHttp.Stop();
        }
        if (resetPwdHttp != null) {
            resetPwdHttp.Stop();
        }
        dismissjuHuaDialog();
    }

    /**
     * Cancels a running countdown and puts the code link back to its idle colour, text and
     * clickable state, with time reset to 120.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        runOnUiThread(() -> {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
                mTask = null;
            }
            tv_get_code.setTextColor(getResources().getColor(R.color.color_theme_blue));
            tv_get_code.setText(getString(R.string.getCode));
            tv_get_code.setClickable(true);
            time = 120;
        });

    }

    /**
     * Greys out and disables the code link, then ticks once a second starting at once. With time
     * at 120, the first tick shows 119 and later ticks count down to 1. On the 120th tick time is
     * 1, so time - 1 is 0: the timer is cancelled and the link is reset instead of showing 0,
     * about 119 seconds after the first tick.
     */
    private void countdown() {
        Log.e("==tedu", "countdown: ");
        tv_get_code.setTextColor(getResources().getColor(R.color.gray));
        tv_get_code.setClickable(false);

        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs its task on a background thread, so each view update is posted to the
                // UI thread.
                RegisterActivity.this.runOnUiThread(() -> {
                    if (time - 1 <= 0) {
                        mTimer.cancel();
                        mTask = null;
                        mTimer = null;
                        tv_get_code.setTextColor(getResources().getColor(R.color.color_theme_blue));
                        tv_get_code.setText(getString(R.string.getCode));
                        tv_get_code.setClickable(true);
                        time = 120;
                    } else {
                        tv_get_code.setText("" + (time -= 1));
                    }
                });

            }
        };
        // A delay of 0 makes the first number appear at once, not after one second.
        mTimer.schedule(mTask, 0, 1000);
        Log.e("==tedu", "countdown: schedule");
    }
}
