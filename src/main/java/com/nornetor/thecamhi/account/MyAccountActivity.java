/*
 * Shows the signed-in phone number and offers three account actions: opening ResetPswActivity,
 * logging out, and deleting the account on the server. Logout and deletion each ask for
 * confirmation first. Each then stops and disconnects every camera on a background thread, while
 * the main thread waits on a Handler delay before clearing the shared HiDataValue lists and
 * opening LoginActivity. Deletion sends an encrypted request through HiCustomHttp first, and does
 * this cleanup only on a code 200 reply, also removing cameras and groups from storage. The
 * customHttp field is shared with onPause, which stops a running request when the screen goes to
 * the background.
 */
package com.nornetor.thecamhi.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hichip.tools.HiCustomHttp;
import com.nornetor.R;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.bean.GroupBeanSave;
import com.nornetor.thecamhi.bean.GroupBeanUse;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.bean.LoginUserInfo;
import com.nornetor.thecamhi.cloud.bean.UserdelBean;
import com.nornetor.thecamhi.cloud.re.BaseResp;
import com.nornetor.thecamhi.cloud.utils.DateUtils;
import com.nornetor.thecamhi.cloud.utils.DesUtils;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.utils.DialogUtilsAgreements;
import com.nornetor.thecamhi.utils.MD5Utils;
import com.nornetor.thecamhi.utils.SharePreUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAccountActivity extends HiActivity implements View.OnClickListener {

    /**
     * Assigned only in deleteUser() and null until then, hence the null check in onPause.
     */
    HiCustomHttp customHttp;

    private ImageView iv_return;

    private TextView tv_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        initView();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initView() {
        tv_phone = findViewById(R.id.tv_phone);
        // Shows the account number stored in HiDataValue at login, wrapped in parentheses.
        tv_phone.setText("(" + HiDataValue.userAccount + ")");

        iv_return = findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);
        findViewById(R.id.rl_reset_psw).setOnClickListener(this);
        findViewById(R.id.rl_delete_user).setOnClickListener(this);
        findViewById(R.id.tv_login_out).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any in-flight deletion request and hides the progress dialog when the screen goes
        // to the background.
        if (customHttp != null)
            customHttp.Stop();
        dismissjuHuaDialog();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.rl_reset_psw:
                startActivity(new Intent(MyAccountActivity.this, ResetPswActivity.class));
                break;
            case R.id.rl_delete_user:
                showWaring();
                break;

            case R.id.tv_login_out:
                new DialogUtilsAgreements(this)
                        .title(getString(R.string.tip_reminder))
                        .message(getString(R.string.login_out_hint))
                        .cancelText(getString(R.string.cancel))
                        .sureText(getString(R.string.sure))
                        .setSureOnClickListener(v -> {
                            // Copies the list so the worker thread walks a snapshot while the
                            // delayed task later clears HiDataValue.CameraList on the main thread.
                            List<MyCamera> allCamera = new ArrayList<>(HiDataValue.CameraList);
                            showjuHuaDialog();
                            //++ 关闭所有的Camera
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (MyCamera camera : allCamera) {
                                        // Each camera first stops its wake-up and then
                                        // disconnects.
                                        camera.Wol_WakeUpStop();
                                        camera.disconnect(1);
                                    }
                                }
                            });
                            thread.start();

                            // The one-second delay gives the disconnect thread time to work. The
                            // thread is not joined, so the UI goes on after the delay whether or
                            // not every camera has finished.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the saved account and password are removed here, and
                                    // the cached userId, userToken and loginTime keys are left as
                                    // they are.
                                    SharePreUtils.removeKey("cache",MyAccountActivity.this, "userAccount");
                                    SharePreUtils.removeKey("cache",MyAccountActivity.this, "accountPsw");
                                    dismissjuHuaDialog();

                                    // This screen finishes before LoginActivity starts, so it
                                    // isn't left behind the login screen.
                                    finish();
                                    Intent intent = new Intent(MyAccountActivity.this, LoginActivity.class);
                                    startActivity(intent);

                                    // The shared lists are cleared on the main thread, after the
                                    // new screen has been requested.
                                    HiDataValue.CameraList.clear();
                                    HiDataValue.groupListUse.clear();

                                }
                            }, 1000);
                        })
                        .build().show();
                break;
            default:
                break;
        }
    }

    /**
     * deleteUser runs only from the confirm button of this dialog.
     */
    private void showWaring() {
        new DialogUtilsAgreements(this)
                .title(getString(R.string.tip_reminder))
                .message(getString(R.string.login_delete_user_hint))
                .cancelText(getString(R.string.cancel))
                .sureText(getString(R.string.sure))
                .setSureOnClickListener(view -> {
                    deleteUser();
                })
                .build().show();
    }

    private void deleteUser() {
        showjuHuaDialog();
        // Credentials come from LoginUserInfo, whose getters take this activity as a Context. The
        // password is sent as its MD5 hash, the same form the login request uses.
        UserdelBean userdelBean = new UserdelBean(LoginUserInfo.getInstance().getUserAccount(this), MD5Utils.md5(LoginUserInfo.getInstance().getAccountPsw(this)), DateUtils.getDate());
        Gson gson = new Gson();
        String strJson = gson.toJson(userdelBean);
        customHttp = new HiCustomHttp((content, headerInfo, host, status, index) -> {
            dismissjuHuaDialog();
            if (status == 1) {
                BaseResp data = gson.fromJson(content, BaseResp.class);
                // Unlike login, the reply data isn't decrypted here, and only the code field
                // decides success.
                if (data.code == 200) {
                    SharePreUtils.removeKey("cache", MyAccountActivity.this, "userAccount");
                    SharePreUtils.removeKey("cache", MyAccountActivity.this, "accountPsw");
                    // Both lists are copied before the worker starts, so the later clear() calls
                    // on the main thread don't change what it iterates.
                    List<MyCamera> allCamera = new ArrayList<>(HiDataValue.CameraList);
                    List<GroupBeanUse> groupBeanUses = new ArrayList<>(HiDataValue.groupListUse);
                    new Thread(() -> {
                        for (MyCamera myCamera : allCamera) {
                            myCamera.Wol_WakeUpStop();
                            myCamera.disconnect(1);
                            // Besides disconnecting, each camera is removed from the in-memory
                            // list and from the database, with this activity as the context.
                            myCamera.deleteInCameraList();
                            myCamera.deleteInDatabase(this);
                        }
                        for (GroupBeanUse groupBeanUse : groupBeanUses) {
                            // For each group, a GroupBeanSave carrying only its id is built and
                            // handed to HiTools.deleteFourLiveGroup.
                            GroupBeanSave groupBeanSave = new GroupBeanSave();
                            groupBeanSave.setGroupId(groupBeanUse.getGroupId());
                            HiTools.deleteFourLiveGroup(this, groupBeanSave);
                        }
                    }).start();

                    // After 1.5 seconds the login screen opens and all three shared group and
                    // camera lists are emptied.
                    new Handler().postDelayed(() -> {
                        startActivity(new Intent(this, LoginActivity.class));
                        HiDataValue.CameraList.clear();
                        HiDataValue.groupListUse.clear();
                        HiDataValue.groupListSave.clear();
                        dismissjuHuaDialog();
                    }, 1500);

                } else {
                    HiTools.showAccountError(data.code);
                }
            } else {
                HiTools.showAccountError(status);
            }
        });
        try {
            String jsonRequest = DesUtils.EncryptAsDoNet("CHANGEME", strJson);
            // The body has the same {"Package":"<cipher>"} shape as the login request.
            jsonRequest = "{\"Package\":\"" + jsonRequest + "\"}";
            customHttp.Start("account-service.example", 80, "203.0.113.10", "POST /hxapi/userdel.aspx", jsonRequest, 5, 2, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
