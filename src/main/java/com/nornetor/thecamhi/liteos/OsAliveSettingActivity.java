/*
 * Shows the settings menu for one camera, picked from HiDataValue.CameraList by the "uid" extra,
 * and opens a separate settings screen for each row. Its rows stay disabled until the camera's
 * session reports state 4. Until then a loading overlay shows while wake-on-LAN and
 * WakeUpDevService try to reach the camera. Session states arrive through receiveSessionState,
 * which forwards them to mHandler; the listener is registered only between onResume and onPause.
 * When the phone is on the camera's own hotspot, it also queries the device over HTTP and, if
 * needed, requests mode 1 and marks the camera as being in AP run mode.
 */
package com.nornetor.thecamhi.liteos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.hichip.tools.HiLitosSDK;
import com.hichip.tools.HiSearchSDK;
import com.nornetor.R;
import com.nornetor.hichip.activity.RF.RFActivity;
import com.nornetor.thecamhi.activity.EditCameraActivity;
import com.nornetor.thecamhi.activity.ShareSettingActivity;
import com.nornetor.thecamhi.activity.setting.AudioSettingActivity;
import com.nornetor.thecamhi.activity.setting.EmailSettingActivity;
import com.nornetor.thecamhi.activity.setting.FtpSettingActivity;
import com.nornetor.thecamhi.activity.setting.PasswordSettingActivity;
import com.nornetor.thecamhi.activity.setting.SDCardSettingActivity;
import com.nornetor.thecamhi.activity.setting.SystemSettingActivity;
import com.nornetor.thecamhi.activity.setting.TimeSettingActivity;
import com.nornetor.thecamhi.activity.setting.VideoSettingActivity;
import com.nornetor.thecamhi.activity.setting.WifiSettingActivity;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.service.WakeUpDevService;
import com.nornetor.thecamhi.utils.BitmapUtils;
import com.nornetor.thecamhi.utils.SsidUtils;
import com.nornetor.thecamhi.widget.LoadingView;

import org.json.JSONException;
import org.json.JSONObject;

public class OsAliveSettingActivity extends HiActivity implements View.OnClickListener ,ICameraIOSessionCallback {
    /**
     * Field used by most onClick cases; the cases that write a bare intent use the local declared
     * in the first case instead.
     */
    private Intent intent;
    /**
     * The camera whose uid came in the start intent; it stays null only if no match was found, and
     * then onCreate finishes before any view is set up.
     */
    private MyCamera mCamera;
    private ImageView mIvRF;
    /**
     * Static reference to the live instance, set in onCreate and cleared in onDestroy only while
     * it still points to this instance, so a newer instance is not wiped out.
     */
    public static Activity mActivity;
      /**
       * Set to true when the camera lacks command function 18439, and never reset; it is passed to
       * the alarm action screen as the "isJuHe" extra.
       */
      private  boolean isJuHe;
    /**
     * Container whose direct children are the setting rows, enabled and disabled together by
     * session state.
     */
    private LinearLayout ll_parent;
    LoadingView loadView;
    RelativeLayout rl_loading;
    private HiLitosSDK hiLitosSDK;
    /**
     * Kept so that both the handler and onDestroy can stop the wake-on-LAN that WakeUp started.
     */
    private HiSearchSDK hiSearchSDK;
    TextView tvOsSet;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // session state change posted from receiveSessionState
            if (msg.what == -1879048191) {
                // State 3 shows the password error, opens the camera edit screen for this uid and
                // finishes; it then also falls into the else branch below, which disables the
                // rows.
                if (msg.arg1 == 3) {
                    HiToast.showToast(OsAliveSettingActivity.this, getString(R.string.tips_old_password_is_wrong));
                    Intent intent = new Intent(OsAliveSettingActivity.this, EditCameraActivity.class);
                    intent.putExtra("uid", mCamera.getUid());
                    startActivity(intent);
                    finish();
                }
                // States other than 0, 3 and 4 leave the screen unchanged; state 0, like state 3,
                // disables every row.
                if (msg.arg1 != 0 && msg.arg1 != 3) {
                    if (msg.arg1 == 4) {
                        // The OS settings row appears only when the camera supports command
                        // function 18439; otherwise the screen is flagged through isJuHe.
                        if (mCamera.appGetCommandFunction(18439)) {
                            tvOsSet.setVisibility(View.VISIBLE);
                        } else {
                            tvOsSet.setVisibility(View.GONE);
                            isJuHe = true;
                        }
                        if(hiSearchSDK != null)
                            hiSearchSDK.Wol_WakeUpStop();
                        rl_loading.setVisibility(View.GONE);
                        for (int i = 0; i < ll_parent.getChildCount(); i++) {
                            ll_parent.getChildAt(i).setEnabled(true);
                        }
                    }
                } else {
                    for (int i = 0; i < ll_parent.getChildCount(); i++) {
                        ll_parent.getChildAt(i).setEnabled(false);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the "uid" extra names no camera in the list, the screen finishes at once and returns
        // before views are bound, because initView and the rest need mCamera.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.os_alive_setting_activity);
        String uid = getIntent().getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            if (uid.equals(camera.getUid())) {
                mCamera = camera;
                break;
            }
        }
        if (mCamera == null) {
            finish();
            HiToast.showToast(this, getString(R.string.disconnect));
            return;
        }
        mActivity = this;
        // initView must run before WakeUp, because WakeUp shows rl_loading, which is looked up in
        // initView.
        initView();
        getDevRunMode();
        if(mCamera.getConnectState() != 4)
            WakeUp();
    }

    /**
     * Runs only when Wi-Fi is connected and the SSID starts with "IPCAM". For example, SSID
     * "IPCAM-123456" and uid "ABCD-123456-XYZ" both have "123456" as their second dash-separated
     * part, so the devinfo request is sent.
     */
    private void getDevRunMode() {
        String ssid = SsidUtils.getSSID(this);
        if (HiTools.isWifiConnected(this) && !TextUtils.isEmpty(ssid) && ssid.startsWith("IPCAM")) {
            String[] ssidParts = ssid.split("-");
            String[] uidParts = mCamera.getUid().split("-");
            // phone is on the camera's own hotspot
            if (ssidParts.length > 1 && uidParts.length > 1 && ssidParts[1].equals(uidParts[1])) {
                hiLitosSDK = new HiLitosSDK((result, status, httpCode, reserved) -> {
                    // A reply that is empty or has three lines or fewer is treated as meaning the
                    // mode is not set, and mode 1 is requested. Otherwise the last line is read as
                    // JSON.
                    if (TextUtils.isEmpty(result) || result.split("\r\n").length <= 3) {
                        setDevRunMode();
                        return;
                    }
                    String[] strings = result.split("\r\n");
                    String json = strings[strings.length - 1];
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject devInfo = jsonObject.getJSONObject("devinfo");
                        String mode = devInfo.getString("mode");
                        // Any devinfo mode other than "1" triggers the setsysmode request. A JSON
                        // parse failure is only logged and nothing is requested.
                        if (!mode.equals("1"))
                            setDevRunMode();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                hiLitosSDK.HttpRequest("192.168.55.1", 15555, "/liteos/param.cgi?cmd=getdevinfo", 5, 5);
            }
        }
    }

    private void setDevRunMode() {
        // Replaces the hiLitosSDK reference held from the getdevinfo request. A reply with more
        // than three lines counts as success and marks the camera as in AP run mode; any other
        // reply shows the network error toast.
        hiLitosSDK = new HiLitosSDK((result, status, httpCode, reserved) -> {
            if (!TextUtils.isEmpty(result) && result.split("\r\n").length > 3)
                mCamera.setIsAPRunMode(true);
            else
                HiToast.showToast(this, getString(R.string.netword_abnormal));
        });
        hiLitosSDK.HttpRequest("192.168.55.1", 15555, "/liteos/param.cgi?cmd=setsysmode&-mode=1&", 5, 5);
    }

    /**
     * The loading overlay stays visible and wake-on-LAN keeps running until the handler sees state
     * 4, or the screen is destroyed.
     */
    private void WakeUp() {
        rl_loading.setVisibility(View.VISIBLE);
        hiSearchSDK=new HiSearchSDK();
        // Wake-on-LAN targets the camera's stored MAC address, while WakeUpDevService is started
        // in parallel with only the uid.
        String mIPCMac=mCamera.getmMacAddress();
        hiSearchSDK.Wol_WakeUpStart(mIPCMac);
        Log.i("==tedu", "run: "+mIPCMac);
        wakeUpAndConnect(mCamera);
    }


    private void wakeUpAndConnect(MyCamera camera) {
        Intent intent = new Intent(this, WakeUpDevService.class);
        intent.putExtra("uid", camera.getUid());
        startService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            ((TextView) findViewById(R.id.nickname_alive_setting)).setText(mCamera.getNikeName());
            // Paired with the unregister call in onPause, so session states reach the handler only
            // while this screen is in the foreground.
            mCamera.registerIOSessionListener(this);
        }
        // Rows stay disabled on return to this screen until state 4 comes back through the
        // handler. A camera already in state 4, which may have come while paused, goes to the
        // handler as that state.
        if(mCamera.getConnectState() != 4)
            for (int i = 0; i < ll_parent.getChildCount(); i++) {
                ll_parent.getChildAt(i).setEnabled(false);
            }
        else
            receiveSessionState(mCamera, 4);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops wake-on-LAN if the screen closes before state 4 ever arrived.
        if (hiSearchSDK != null)
            hiSearchSDK.Wol_WakeUpStop();
        if (mActivity == this)
            mActivity = null;
    }

    private void initView() {
        TitleView titleView = findViewById(R.id.title_top);
        titleView.setTitle(getString(R.string.camera_setup));
        titleView.setButton(0);
        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {

            @Override
            public void OnNavigationButtonClick(int which) {
                finish();

            }
        });
        ImageView snapshot = findViewById(R.id.snapshot_alive_setting);
        if (mCamera != null) {
            if (mCamera.snapshot != null) {
                snapshot.setImageBitmap(BitmapUtils.setRoundedCorner(mCamera.snapshot, 50.0F));
            }

            ((TextView) findViewById(R.id.nickname_alive_setting)).setText(mCamera.getNikeName());
            ((TextView) findViewById(R.id.uid_alive_setting)).setText(mCamera.getUid());
        }
        TextView tv_rf = findViewById(R.id.tv_rf);
        tv_rf.setOnClickListener(this);
        TextView tv_mima = findViewById(R.id.modify_password);
        tv_mima.setOnClickListener(this);

        TextView tv_baojing = findViewById(R.id.action_with_alarm);
        tv_baojing.setOnClickListener(this);

        TextView tv_shengyin= findViewById(R.id.audio_setup);
        tv_shengyin.setOnClickListener(this);

        TextView tv_shexiang = findViewById(R.id.video_settings);
        tv_shexiang.setOnClickListener(this);

        TextView tv_wifi = findViewById(R.id.wifi_settings);
        tv_wifi.setOnClickListener(this);

        TextView sd_card = findViewById(R.id.sd_card_set);
        sd_card.setOnClickListener(this);

        TextView sb_time = findViewById(R.id.equipment_time_setting);
        sb_time.setOnClickListener(this);

        TextView sb_email = findViewById(R.id.mailbox_settings);
        sb_email.setOnClickListener(this);

        TextView sb_ftp = findViewById(R.id.ftp_settings);
        sb_ftp.setOnClickListener(this);

        TextView sb_xitong = findViewById(R.id.system_settings);
        sb_xitong.setOnClickListener(this);

        TextView sb_xinxi = findViewById(R.id.equipment_information);
        sb_xinxi.setOnClickListener(this);

        mIvRF = findViewById(R.id.iv_rf);
        mIvRF.setOnClickListener(this);
        ll_parent = findViewById(R.id.ll_parent);
        // The Wi-Fi row is hidden for 4G cameras.
        if(mCamera.getIs_4G()) {
            tv_wifi.setVisibility(View.GONE);
        } else {
            tv_wifi.setVisibility(View.VISIBLE);
        }
        rl_loading = findViewById(R.id.rl_loading);
        loadView = findViewById(R.id.loadView);
        tvOsSet = findViewById(R.id.tv_os_set);
        tvOsSet.setOnClickListener(this::onClick);
        // The mailbox row is made visible only when command function 65561 is supported; otherwise
        // it keeps the visibility set by the layout.
        if (mCamera.appGetCommandFunction(65561)) {
            sb_email.setVisibility(View.VISIBLE);
        }

        // The OS settings row is decided here only for an already-connected camera; otherwise the
        // handler decides it when state 4 arrives.
        if(mCamera.getConnectState() == 4) {
            if (mCamera.appGetCommandFunction(18439)) {
                tvOsSet.setVisibility(View.VISIBLE);
            } else {
                tvOsSet.setVisibility(View.GONE);
                isJuHe = true;
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Every case opens its screen with the camera's uid as the "uid" extra. The alarm screen
        // also gets isJuHe, so its value depends on whether state 4 has already been handled.
        switch (v.getId()) {
            case R.id.modify_password:
                Intent intent = new Intent(this, PasswordSettingActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);

                break;
            case R.id.action_with_alarm:
                intent = new Intent(OsAliveSettingActivity.this, OsAlarmActionActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                intent.putExtra("isJuHe",isJuHe);
                startActivity(intent);
                break;
            case R.id.audio_setup:
                intent = new Intent(this, AudioSettingActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);

                break;
            case R.id.video_settings:
                this.intent = new Intent(this, VideoSettingActivity.class);
                this.intent.putExtra("uid", mCamera.getUid());
                startActivity(this.intent);
                break;
            case R.id.wifi_settings:
                this.intent = new Intent(this, WifiSettingActivity.class);
                this.intent.putExtra("uid", mCamera.getUid());
                startActivity(this.intent);
                break;
            case R.id.sd_card_set:
                this.intent = new Intent(this, SDCardSettingActivity.class);
                this.intent.putExtra("uid", mCamera.getUid());
                startActivity(this.intent);
                break;
            case R.id.equipment_time_setting:
                this.intent = new Intent(this, TimeSettingActivity.class);
                this.intent.putExtra("uid", mCamera.getUid());
                startActivity(this.intent);

                break;
            case R.id.mailbox_settings:
                this.intent = new Intent(this, EmailSettingActivity.class);
                this.intent.putExtra("uid", mCamera.getUid());
                startActivity(this.intent);

                break;
            case R.id.ftp_settings:
                this.intent = new Intent(this, FtpSettingActivity.class);
                this.intent.putExtra("uid", mCamera.getUid());
                startActivity(this.intent);

                break;
            case R.id.system_settings:
                this.intent = new Intent(this, SystemSettingActivity.class);
                this.intent.putExtra("uid", mCamera.getUid());
                startActivity(this.intent);

                break;

            case R.id.equipment_information:
                this.intent = new Intent(this, ShareSettingActivity.class);
                this.intent.putExtra("uid", mCamera.getUid());
                startActivity(this.intent);

                break;


            case R.id.tv_os_set:
                intent = new Intent(this, OsSetActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);
                break;
            // The RF text row and the RF icon both open the same RF screen.
            case R.id.tv_rf:
            case R.id.iv_rf:
                intent = new Intent(this, RFActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                startActivity(intent);
                break;
        }

    }


    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        // Session states are posted to mHandler rather than handled here, so all view changes run
        // on the handler's thread. The camera goes in obj, but the handler reads only arg1.
        Message msg = Message.obtain();
        msg.what = -1879048191;
        msg.obj = hiCamera;
        msg.arg1 = state;
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int result) {

    }
}
