/*
 * Changes the password of the logged-in account. The username is filled from LoginUserInfo and
 * locked, and the user enters the old password, the new one and a confirmation. After local checks
 * and a network check, all three passwords are sent as MD5 hashes in an encrypted ChangePwd
 * request. On success the saved account and password are removed, each known camera is stopped and
 * disconnected on a background thread, and one second later the login screen opens and the global
 * camera and group lists are cleared. onPause stops the request.
 */
package com.nornetor.thecamhi.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hichip.tools.HiCustomHttp;
import com.nornetor.R;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.bean.CamHiDefines;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.bean.ChangeUserPswBean;
import com.nornetor.thecamhi.cloud.bean.LoginUserInfo;
import com.nornetor.thecamhi.cloud.re.BaseResp;
import com.nornetor.thecamhi.cloud.utils.DateUtils;
import com.nornetor.thecamhi.cloud.utils.DesUtils;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.utils.FormatUtils;
import com.nornetor.thecamhi.utils.MD5Utils;
import com.nornetor.thecamhi.utils.SharePreUtils;

import java.util.ArrayList;

public class ResetPswActivity extends HiActivity {

    private EditText et_username, et_old_psw, et_new_psw, et_confirm_psw;
    private Button tv_confirm;
    /**
     * Handle for the change request, kept so onPause can stop it. Each tap on confirm replaces it
     * with a new one.
     */
    HiCustomHttp customHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw);
        initView();
        initData();
        setListener();
    }

    /**
     * The username field is disabled and filled from the stored account, so only that account's
     * password can be changed here.
     */
    protected void initView() {
        TitleView tv_title = findViewById(R.id.title_top);
        tv_title.setTitle(getResources().getString(R.string.modify_psw));
        tv_title.setButton(0);
        tv_title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {

            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == 0) {
                    finish();
                }
            }
        });
        tv_confirm = findViewById(R.id.tv_confirm);
        et_username = findViewById(R.id.et_username);
        et_old_psw = findViewById(R.id.et_old_psw);
        et_new_psw = findViewById(R.id.et_new_psw);
        et_confirm_psw = findViewById(R.id.et_confirm_psw);
        et_username.setEnabled(false);
        et_username.setText(LoginUserInfo.getInstance().getUserAccount(this));
    }

    /**
     * The hint shows only when no account was stored, because initView has already filled in the
     * text.
     */
    protected void initData() {
        et_username.setInputType(InputType.TYPE_CLASS_PHONE);
        et_username.setHint(getString(R.string.login_hint));
    }

    protected void setListener() {
        tv_confirm.setOnClickListener(v -> resetPsw());
    }

    /**
     * Checks stop at the first failure: any empty field, mobile format, new and confirm not
     * matching, new-password strength, then network availability (reported as account error -1).
     * Unlike registration, the match is checked before strength.
     */
    private void resetPsw() {
        String userName = et_username.getText().toString().trim();
        String oldPsw = et_old_psw.getText().toString().trim();
        String newPsw = et_new_psw.getText().toString().trim();
        String confirmPsw = et_confirm_psw.getText().toString().trim();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(newPsw) || TextUtils.isEmpty(confirmPsw) ||
                TextUtils.isEmpty(oldPsw)) {
            Toast.makeText(this, getString(R.string.not_empty_params), Toast.LENGTH_LONG).show();
            return;
        } else {
            if (!FormatUtils.isMobile(userName)) {
                Toast.makeText(this, getString(R.string.not_right_mobile), Toast.LENGTH_LONG).show();
                return;
            }
            if (!newPsw.equals(confirmPsw)) {
                Toast.makeText(this, getString(R.string.tips_new_passwords_do_not_match), Toast.LENGTH_LONG).show();
                return;
            }
            if (!FormatUtils.isStrongPassword(newPsw)) {
                Toast.makeText(this, getString(R.string.psw_hint1), Toast.LENGTH_LONG).show();
                return;
            }
            if (!HiTools.isNetworkAvailable(this)) {
                HiTools.showAccountError(-1);
                return;
            }
        }
        showjuHuaDialog();

        // Old, new and confirmation passwords are each hashed with MD5. The whole bean, username
        // and timestamp included, is encrypted before it is sent.
        ChangeUserPswBean changeUserPswBean = new ChangeUserPswBean(userName, MD5Utils.md5(oldPsw), MD5Utils.md5(newPsw), MD5Utils.md5(confirmPsw), DateUtils.getDate());
        String json = new Gson().toJson(changeUserPswBean);
        customHttp = new HiCustomHttp(((content, headerInfo, host, status, index) -> {
            dismissjuHuaDialog();
            if (status == 1) {
                Gson gson = new Gson();
                BaseResp baseResp = gson.fromJson(content, BaseResp.class);
                if (baseResp.code == 200) {
                    SharePreUtils.removeKey("cache", this, "userAccount");
                    SharePreUtils.removeKey("cache", this, "accountPsw");
                    // The camera list is copied because the delayed step below clears
                    // HiDataValue.CameraList, which the background loop could still be walking.
                    ArrayList<MyCamera> cameras = new ArrayList<>(HiDataValue.CameraList);
                    // Disconnect every camera off the UI thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (MyCamera myCamera : cameras) {
                                myCamera.Wol_WakeUpStop();
                                myCamera.disconnect(1);
                            }
                        }
                    }).start();
                    // The one-second delay gives the disconnect thread a head start before the
                    // lists are cleared and the screen closes. It does not wait for that thread to
                    // finish.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SharePreUtils.removeKey("cache", ResetPswActivity.this, "userAccount");
                            SharePreUtils.removeKey("cache", ResetPswActivity.this, "accountPsw");
                            dismissjuHuaDialog();
                            finish();
                            Intent intent = new Intent(ResetPswActivity.this, LoginActivity.class);
                            startActivity(intent);
                            // The global lists are cleared only after LoginActivity has been
                            // started, inside the same runnable.
                            HiDataValue.CameraList.clear();
                            HiDataValue.groupListUse.clear();
                            HiDataValue.groupListSave.clear();
                        }
                    }, 1000);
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
            customHttp.Start("api.camera.example", 80, "203.0.113.10", "POST /hxapi/ChangePwd.aspx",
                    jsonRequest, 5, 2, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendUnRegister(MyCamera camera) {
        if (camera.getPushState() == 1)
            return;
        if (!camera.getCommandFunction(16691))
            return;
        camera.sendIOCtrl(16691, CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, camera.getPushState(), (int) ((System.currentTimeMillis() / 1000) / 3600), 0));
    }

    /**
     * Stops a pending change request and drops the dialog when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (customHttp != null) {
            customHttp.Stop();
        }
        dismissjuHuaDialog();
    }
}
