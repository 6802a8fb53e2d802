/*
 * Shows and edits what a camera does when its alarm fires: push binding, SD and FTP recording,
 * email and FTP snapshots, PIR switch and sensitivity, human detection, picture count, clip length
 * and recording stream. onCreate finds the camera by the uid extra, registers for its replies and
 * sends read queries, mostly only for commands the camera reports it supports, showing the
 * matching rows. Each reply passes through receiveIOCtrlData to the handler, which parses it into
 * a field, checks the widgets and only then attaches listeners, so filling the screen sends no
 * write. Later user changes edit those stored objects and send them back, while push binding
 * reports through bindPushResult to the same handler.
 */
package com.nornetor.thecamhi.liteos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hichip.base.HiLog;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.nornetor.R;
import com.nornetor.customview.dialog.NiftyDialogBuilder;
import com.nornetor.hichip.activity.AlarmSoundTimeActivity;
import com.nornetor.hichip.activity.AlarmVoiceTypeActivity;
import com.nornetor.hichip.widget.SwitchButton;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.bean.CamHiDefines;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.bean.OSCamHiDefines;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.main.MainActivity;
import com.nornetor.thecamhi.utils.SharePreUtils;
import com.nornetor.thecamhi.utils.UpnameUtils;
import com.tencent.android.tpush.XGPushConfig;

import java.util.regex.Pattern;

/**
 * Serves as the camera session callback and as the listener for switches, radio groups and clicks;
 * the two onCheckedChanged overloads tell views apart by id.
 */
public class OsAlarmActionActivity extends HiActivity implements ICameraIOSessionCallback,
        CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Handler codes for the four push binding results, kept apart from -1879048189, the code used
     * for camera replies, so one switch in handleMessage can route both kinds.
     */
    private static final int HANDLE_MESSAGE_BIND_FAIL = -2147483646;
    private static final int HANDLE_MESSAGE_BIND_SUCCESS = -2147483647;
    private static final int HANDLE_MESSAGE_UNBIND_FAIL = -2147483644;
    private static final int HANDLE_MESSAGE_UNBIND_SUCCESS = -2147483645;
    private SwitchButton alarm_push_push_tgbtn,
            alarm_push_sd_video_tgbtn, alarm_push_email_alarm_tgbtn, alarm_push_save_picture_tgbtn,
            alarm_push_video_tgbtn;
    private RadioGroup mRgPictureNum;
    private MyCamera mCamera;
    private HiChipDefines.ALARMTOSOUND_TYPE mAlarmToSoundType;
    /**
     * Last alarm parameter block read from the camera (reply 20743); null until then, and
     * sendFTPSetting does nothing while it is null.
     */
    private HiChipDefines.HI_P2P_S_ALARM_PARAM param;
    private String uid;
    /**
     * Snapshot upload settings from reply 65561; the email and FTP picture switches write it back
     * with 65560 and return early while it is null.
     */
    private OSCamHiDefines.HI_P2P_S_SNAP_UPLOAD snap_param;
    private HiChipDefines.HI_P2P_S_REC_AUTO_PARAM rec_param;

    /**
     * Channel the camera last reported in reply 65550 (0 or 1). The stream radio handlers compare
     * against it so re-checking the current channel opens no dialog, and the dialog's cancel
     * button restores it.
     */
    private int mGetStream = 0; //这是获取到的流信息
    private OSCamHiDefines.HI_P2P_S_REC_CHANNEL rec_channel;
    private OSCamHiDefines.HI_P2P_S_PIR_PARAM pir_param;
    RadioGroup rg_switch_sensi;
    RadioButton rb_middle, rb_hight, rb_low;
    SwitchButton switch_btn_pir, switch_human_alarm;
    /**
     * Sensitivity held before the latest change, saved before each 65541 write so a refused write
     * can restore the radio and sensi_param.
     */
    private int preSensi; //以前灵敏度的值
    private OSCamHiDefines.HI_P2P_S_PIR_SENSI_PARAM sensi_param;
    private OSCamHiDefines.HI_P2P_S_ALARM_SMD_PARAM smd_param;
    RelativeLayout rl_human_alarm, rl_time_setting, rl_adjust_pir, rl_alarm_save_to_email, save_picture_to_ftp_ll;
    private OSCamHiDefines.HI_P2P_S_ALARM_REC_INFO os_rec_param;
    RadioButton rb_15s, rb_30s;
    RadioGroup rg_switch_alarm_time;
    LinearLayout ll_stream_setting, action_alarm_picture_num_ll;
    RadioGroup rg_stream_set;
    RadioButton rb_first_stream, rb_second_stream;
    /**
     * Read from the intent; the stream setting row is only queried and shown when this is true and
     * the camera supports 65550.
     */
    boolean isJuHe;
    private int mPictureNum = 1;

    /**
     * Built with no looper argument, so it runs on the looper of the thread that constructs the
     * activity, the main thread; every widget update in this class happens here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only the bind success message carries the camera in obj. The push server is
                // copied into the camera's server data before sendServer, so sendServer falls back
                // to getPushAddressByUID only when there is no push object.
                case HANDLE_MESSAGE_BIND_SUCCESS:
                    MyCamera camera = (MyCamera) msg.obj;// 获取通知注册结果
                    dismissjuHuaDialog();
                    if (camera.push != null) {
                        camera.setServerData(camera.push.getPushServer());
                    }
                    mCamera.updateInDatabase(OsAlarmActionActivity.this);
                    sendServer(camera);
                    sendRegister();// 向设备发送通知
                    break;
                case HANDLE_MESSAGE_BIND_FAIL:
                    HiToast.showToast(OsAlarmActionActivity.this, getString(R.string.tip_open_faild));// 开启通知失败
                    // mChecked is set before unchecking so the switch's listener, which clears the
                    // flag and returns, does not start a second bind.
                    mChecked = true;
                    alarm_push_push_tgbtn.setChecked(false);
                    dismissjuHuaDialog();
                    mCamera.updateInDatabase(OsAlarmActionActivity.this);
                    break;
                case HANDLE_MESSAGE_UNBIND_SUCCESS:
                    // sendUnRegister runs before the state is reset to 0, because it returns at
                    // once when the push state is already 0.
                    sendUnRegister();// 向设备发送取消通知
                    mCamera.setPushState(0);
                    dismissjuHuaDialog();
                    mCamera.updateInDatabase(OsAlarmActionActivity.this);
                    break;
                case HANDLE_MESSAGE_UNBIND_FAIL:
                    HiToast.showToast(OsAlarmActionActivity.this, getString(R.string.tip_close_failed));// 关闭通知注册失败
                    // Same guard as the bind failure: the switch is put back on without calling
                    // bindPushState again.
                    mChecked = true;
                    alarm_push_push_tgbtn.setChecked(true);
                    dismissjuHuaDialog();
                    mCamera.updateInDatabase(OsAlarmActionActivity.this);
                    break;

                // 设备返回的命令数据
                case -1879048189:
                    if (msg.arg2 == 0) {
                        final byte[] data = msg.getData().getByteArray("data");
                        switch (msg.arg1) {

                            case 16657:
                                dismissjuHuaDialog();
                                break;
                            case 16720:
                                dismissjuHuaDialog();
                                break;
                            // When the auto record block reports u32Enable 1, closePlanRecord
                            // turns it off on the camera; a disabled block is left as is.
                            case 24837:
                                rec_param = new HiChipDefines.HI_P2P_S_REC_AUTO_PARAM(data);
                                if (rec_param.u32Enable == 1){
                                    closePlanRecord(rec_param);
                                }
                                break;
                            // Success reply to the channel write sent from setRec_channel's
                            // confirm button; marks the camera's isSystemState as 1 and opens
                            // MainActivity.
                            case 65549:
                                dismissjuHuaDialog();
                                mCamera.isSystemState = 1;
                                Intent intent = new Intent(OsAlarmActionActivity.this,MainActivity.class);
                                startActivity(intent);
                                break;
                            // Checks the radio for the reported channel before attaching the
                            // listener, so this check sends nothing; a value other than 0 or 1
                            // leaves both radios as they were.
                            case 65550:
                                rec_channel = new OSCamHiDefines.HI_P2P_S_REC_CHANNEL(data);
                                mGetStream = rec_channel.u32RecChn;
                                if (rec_channel.u32RecChn == 1){
                                    rb_second_stream.setChecked(true);
                                }else if (rec_channel.u32RecChn == 0){
                                    rb_first_stream.setChecked(true);
                                }
                                rg_stream_set.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                break;


                            // Only file lengths 15 and 30 map to a radio; any other length leaves
                            // both unchecked, but the listener is still attached.
                            case 65548:
                                os_rec_param = new OSCamHiDefines.HI_P2P_S_ALARM_REC_INFO(data);
                                switch (os_rec_param.u32FileLen) {
                                    case 15:
                                        rb_15s.setChecked(true);
                                        break;
                                    case 30:
                                        rb_30s.setChecked(true);
                                        break;
                                }
                                rg_switch_alarm_time.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                break;

                            // The progress dialog is closed before the null check, so an empty
                            // reply still ends the wait without touching the switch.
                            case 18446:
                                dismissjuHuaDialog();
                                if (data == null)
                                    return;
                                pir_param = new OSCamHiDefines.HI_P2P_S_PIR_PARAM(data);
                                boolean pir_enable = pir_param.u32PirEnable == 1;
                                switch_btn_pir.setChecked(pir_enable);
                                switch_btn_pir.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                break;
                            // Camera values 50, 58 and 65 map to low, middle and high, the same
                            // numbers onCheckedChanged writes; any other value checks no radio.
                            case 65542:
                                sensi_param = new OSCamHiDefines.HI_P2P_S_PIR_SENSI_PARAM(data);
                                switch (sensi_param.s32PirSensi) {
                                    case 50:
                                        rb_low.setChecked(true);
                                        break;
                                    case 58:
                                        rb_middle.setChecked(true);
                                        break;
                                    case 65:
                                        rb_hight.setChecked(true);
                                        break;
                                }
                                rg_switch_sensi.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                break;
                            // sensi_param already holds the new value, set before the write, so
                            // success only needs a log line.
                            case 65541:
                                Log.e("OsAlarm", "设置灵敏度成功");
                                break;
                            case 16774:
                            case 18445:
                                Log.i("tedu", "---HI_P2P_SET_ALARMTOSOUND-\ufffd\u0279\ufffd-");
                                dismissjuHuaDialog();
                                break;
                            // Success reply to the write from sendFTPSetting; the camera is saved
                            // to the database and the dialog closed.
                            case 20744:
                                mCamera.updateInDatabase(OsAlarmActionActivity.this);
                                dismissjuHuaDialog();
                                break;
                            // sSnapNum n checks the group's child at index n - 1; for example a
                            // count of 3 checks the third child.
                            case 65538:
                                int snapNum = new OSCamHiDefines.HI_P2P_S_SNAPSHOT_RESP(data).sSnapNum;
                                ((RadioButton) mRgPictureNum.getChildAt(snapNum - 1)).setChecked(true);
                                mRgPictureNum.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                break;
                            // Both recording switches are checked before their listeners are
                            // attached. The clip length row is only made visible here when SD
                            // recording is on; hiding it happens in the switch listener.
                            case 20743:
                                param = new HiChipDefines.HI_P2P_S_ALARM_PARAM(data);
                                alarm_push_sd_video_tgbtn.setChecked(param.u32SDRec == 1);
                                alarm_push_sd_video_tgbtn.setOnCheckedChangeListener(OsAlarmActionActivity.this);
                                alarm_push_video_tgbtn.setChecked(param.u32FtpRec == 1);
                                alarm_push_video_tgbtn.setOnCheckedChangeListener(OsAlarmActionActivity.this);
                                if (param.u32SDRec == 1) {
                                    rl_time_setting.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 65572:
                                smd_param = new OSCamHiDefines.HI_P2P_S_ALARM_SMD_PARAM(data);
                                switch_human_alarm.setChecked(smd_param.u32SMDEnable == 1);
                                switch_human_alarm.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                break;
                            case 65561:
                                snap_param = new OSCamHiDefines.HI_P2P_S_SNAP_UPLOAD(data);
                                alarm_push_save_picture_tgbtn.setChecked(snap_param.u32FtpSnap == 1);
                                alarm_push_email_alarm_tgbtn.setChecked(snap_param.u32MailSnap == 1);
                                alarm_push_email_alarm_tgbtn.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                alarm_push_save_picture_tgbtn.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                break;
                        }

                    } else {
                        switch (msg.arg1) {
                            case 18445:
                            case 18446:
                            case 65549:
                                dismissjuHuaDialog();
                                break;
                            case 20744:
                                dismissjuHuaDialog();
                                HiToast.showToast(OsAlarmActionActivity.this, getResources().getString(R.string.alarm_action_save_failed));
                                break;
                            case 65541:
                                // 设置灵敏度失败，恢复之前的选项
                                dismissjuHuaDialog();
                                HiToast.showToast(OsAlarmActionActivity.this, getString(R.string.application_fail));
                                // Re-checked without the listener: through it the old value was sent again,
                                // and a camera that refuses again made the two buttons swap without end.
                                sensi_param.s32PirSensi = preSensi;
                                rg_switch_sensi.setOnCheckedChangeListener(null);
                                switch (preSensi) {
                                    case 50:
                                        rb_low.setChecked(true);
                                        break;
                                    case 58:
                                        rb_middle.setChecked(true);
                                        break;
                                    case 65:
                                        rb_hight.setChecked(true);
                                        break;
                                }
                                rg_switch_sensi.setOnCheckedChangeListener(OsAlarmActionActivity.this::onCheckedChanged);
                                break;
                        }
                    }
                    break;
            }
        }
    };
    /**
     * One-shot flag set just before the push switch is changed from code; the switch listener sees
     * it, clears it and returns without binding.
     */
    private boolean mChecked = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_os_action_with_alarm);
        uid = getIntent().getStringExtra("uid");
        // Takes the first camera in the shared list whose uid matches the extra; mCamera stays
        // null when none does.
        for (MyCamera c : HiDataValue.CameraList) {
            if (uid.equals(c.getUid())) {
                mCamera = c;
                break;
            }
        }
        HiTools.cameraWhetherNull(this, mCamera);
        // finish() does not end this method: without a camera nothing below may run.
        if (mCamera == null)
            return;
        initView();

        // Listening starts before the queries go out: a camera can answer before onResume.
        mCamera.registerIOSessionListener(this);
        // Must follow initView, since it shows rows that initView looks up.
        sendIoandShowView();
        setListeners();// 设置监听器

    }


    private void initView() {
        // Keeps the keyboard hidden on entry and pans instead of resizing when it opens for the
        // name field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        isJuHe = getIntent().getBooleanExtra("isJuHe",false);
        // Saved push name, stored under the camera uid plus "upName"; when present it is shown
        // instead of the camera nickname.
        String upName = SharePreUtils.getString("upName", this, mCamera.getUid() + "upName");
        // 顶部标题栏
        TitleView tvNavBar = findViewById(R.id.title_top);
        tvNavBar.setTitle(getResources().getString(R.string.item_action_with_alarm));
        tvNavBar.setButton(0);
        tvNavBar.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {

            @Override
            public void OnNavigationButtonClick(int which) {
                switch (which) {
                    case 0:
                        OsAlarmActionActivity.this.finish();
                        break;
                }
            }
        });
        // 初始化控件实例
        alarm_push_push_tgbtn = findViewById(R.id.alarm_push_push_tgbtn);
        // The switch is set from the stored push state before its listener is attached, so this
        // initial check does not trigger a bind.
        if (mCamera != null) {
            if (mCamera.getPushState() > 0) {
                alarm_push_push_tgbtn.setChecked(true);
            } else {
                alarm_push_push_tgbtn.setChecked(false);
            }
        }
        alarm_push_push_tgbtn.setOnCheckedChangeListener(this);
        // 初始化控件实例
        alarm_push_sd_video_tgbtn = findViewById(R.id.alarm_push_sd_video_tgbtn);
        alarm_push_email_alarm_tgbtn = findViewById(R.id.alarm_push_email_alarm_tgbtn);
        alarm_push_save_picture_tgbtn = findViewById(R.id.alarm_push_save_picture_tgbtn);
        alarm_push_video_tgbtn = findViewById(R.id.alarm_push_video_tgbtn);


        initRGPicView();
        action_alarm_picture_num_ll = findViewById(R.id.action_alarm_picture_num_ll);

        tvOpenBattery = findViewById(R.id.tv_open_battery);
        tvOpenNotif = findViewById(R.id.tv_open_notice);
        tvOpenBattery.setOnClickListener(this);
        tvOpenNotif.setOnClickListener(this);

        // 绑定昵称
        etPushName = findViewById(R.id.et_pushname);
        ivUpName = findViewById(R.id.iv_up_name);
        llHandEdit = findViewById(R.id.ll_hand_edit);
        ivUpName.setOnClickListener(this);
        llHandEdit.setOnClickListener(this);
        if (!TextUtils.isEmpty(upName)) {
            etPushName.setText(upName);
        } else {
            etPushName.setText(mCamera.getNikeName());
        }

        rl_adjust_pir = findViewById(R.id.rl_adjust_pir);
        rg_switch_sensi = findViewById(R.id.rg_switch_sensi);
        rb_hight = findViewById(R.id.rb_hight);
        rb_low = findViewById(R.id.rb_low);
        rb_middle = findViewById(R.id.rb_middle);
        switch_btn_pir = findViewById(R.id.switch_btn_pir);
        rl_human_alarm = findViewById(R.id.rl_human_alarm);
        switch_human_alarm = findViewById(R.id.switch_human_alarm);
        rl_time_setting = findViewById(R.id.rl_time_setting);
        rg_switch_alarm_time = findViewById(R.id.rg_switch_alarm_time);
        rb_15s = findViewById(R.id.rb_15s);
        rb_30s = findViewById(R.id.rb_30s);
        rl_alarm_save_to_email = findViewById(R.id.rl_alarm_save_to_email);
        save_picture_to_ftp_ll = findViewById(R.id.save_picture_to_ftp_ll);
        ll_stream_setting = findViewById(R.id.ll_stream_setting);
        rg_stream_set = findViewById(R.id.rg_stream_set);
        rb_first_stream = findViewById(R.id.rb_first_stream);
        rb_second_stream = findViewById(R.id.rb_second_stream);

    }

    /**
     * @Method sendIoandShowView
     * @Description: 向设备发送命令获取参数
     */
    private void sendIoandShowView() {
        if (mCamera.appGetCommandFunction(20743)){
            mCamera.sendIOCtrl(20743, new byte[0]);
        }
        mCamera.sendIOCtrl(18446, new byte[0]);
        if (mCamera.appGetCommandFunction(65542)){
            mCamera.sendIOCtrl(65542, new byte[0]);
            rl_adjust_pir.setVisibility(View.VISIBLE);
        }
        if (mCamera.appGetCommandFunction(65572)){
            rl_human_alarm.setVisibility(View.VISIBLE);
            mCamera.sendIOCtrl(65572, new byte[0]);
        }
        if (mCamera.appGetCommandFunction(65538)){
            action_alarm_picture_num_ll.setVisibility(View.VISIBLE);
            mCamera.sendIOCtrl(65538, new byte[0]);
        }
        if (mCamera.appGetCommandFunction(65548)){
            mCamera.sendIOCtrl(65548, new byte[0]);
        }
        if (mCamera.appGetCommandFunction(65561)){
            rl_alarm_save_to_email.setVisibility(View.VISIBLE);
            save_picture_to_ftp_ll.setVisibility(View.VISIBLE);
            mCamera.sendIOCtrl(65561, new byte[0]);
        }
        if (mCamera.appGetCommandFunction(65550) && isJuHe){
            alarmToSDCardValue = 110;
            ll_stream_setting.setVisibility(View.VISIBLE);
            mCamera.sendIOCtrl(65550, new byte[0]);
        }
    }

    private void initRGPicView() {
        mRgPictureNum = findViewById(R.id.radioGroup_alarm_action);
    }


    /**
     * @Method sendRegister
     * @Description: 通知设备注册
     */
    private void sendRegister() {
        HiLog.e("mCamera.getPushState()==" + mCamera.getPushState());
        if (mCamera.getPushState() == 1)
            return;
        if (!mCamera.getCommandFunction(16690)) {
            return;
        }
        byte[] bf = CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0,
                mCamera.getPushState(), (int) (System.currentTimeMillis() / 1000 / 3600),
                mCamera.getPushState() > 0 ? 1 : 0);
        mCamera.sendIOCtrl(16690, bf);
    }

    /**
     * @Method sendUnRegister
     * @Description: 向设备发送取消注册
     */
    private void sendUnRegister() {
        if (mCamera.getPushState() == 0)
            return;
        if (!mCamera.getCommandFunction(16691)) {
            return;
        }
        byte[] bf = CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0,
                mCamera.getPushState(), (int) (System.currentTimeMillis() / 1000 / 3600),
                mCamera.getPushState() > 0 ? 1 : 0);
        mCamera.sendIOCtrl(16691, bf);
    }

    /**
     * Rebuilds all four flags from the current switches each time, so toggling any one of them
     * resends the whole block with 20744.
     */
    public void sendFTPSetting() {
        if (param == null) {
            return;
        }
        param.u32SDRec = alarm_push_sd_video_tgbtn.isChecked() ? 1 : 0;
        param.u32EmailSnap = alarm_push_email_alarm_tgbtn.isChecked() ? 1 : 0;
        param.u32FtpSnap = alarm_push_save_picture_tgbtn.isChecked() ? 1 : 0;
        param.u32FtpRec = alarm_push_video_tgbtn.isChecked() ? 1 : 0;
        showjuHuaDialog();
        mCamera.sendIOCtrl(20744, param.parseContent());
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
        if (camera != mCamera)
            return;
        Bundle mBundle = new Bundle();
        mBundle.putByteArray("data", data);
        // The session callback hands the reply to the handler, so all view updates run in
        // handleMessage on the thread whose looper the handler was built on. The handler reads
        // arg1 as the command code and arg2 == 0 as success, so type goes in arg1 and result in
        // arg2.
        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(mBundle);
        msg.setTarget(handler);
        msg.sendToTarget();
    }

    /**
     * Registers again on each resume, since onPause removes the listener and replies while paused
     * are not handled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null)
            mCamera.registerIOSessionListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null)
            mCamera.unregisterIOSessionListener(this);
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {

    }

    /**
     * @Method bindPushResult
     * @Description: 通知绑定结果
     */
    private MyCamera.OnBindPushResult bindPushResult = new MyCamera.OnBindPushResult() {

        @Override
        public void onBindSuccess(MyCamera camera) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_BIND_SUCCESS;
            msg.obj = camera;
            handler.sendMessage(msg);
        }

        @Override
        public void onBindFail(MyCamera camera) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_BIND_FAIL;
            handler.sendMessage(msg);

        }

        @Override
        public void onUnBindSuccess(MyCamera camera) {
            Log.e("==push", "A  解绑 result: su");
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_UNBIND_SUCCESS;
            handler.sendMessage(msg);
        }

        @Override
        public void onUnBindFail(MyCamera camera) {
            Log.e("==push", "A  解绑 result: fail");

            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_UNBIND_FAIL;
            handler.sendMessage(msg);
        }
    };

    /**
     * One method serves all four radio groups; the checked id alone picks the setting. Picture
     * count writes 65539 with the count and 19, sensitivity saves preSensi before writing 65541,
     * clip length writes 65547, and the stream radios ask for confirmation only when the choice
     * differs from mGetStream.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_one:
                mPictureNum = 1;
                mCamera.sendIOCtrl(65539, OSCamHiDefines.HI_P2P_S_SNAPSHOT_RESP.parseContent(mPictureNum, 19));
                break;
            case R.id.radio_two:
                mPictureNum = 2;
                mCamera.sendIOCtrl(65539, OSCamHiDefines.HI_P2P_S_SNAPSHOT_RESP.parseContent(mPictureNum, 19));
                break;
            case R.id.radio_there:
                mPictureNum = 3;
                mCamera.sendIOCtrl(65539, OSCamHiDefines.HI_P2P_S_SNAPSHOT_RESP.parseContent(mPictureNum, 19));
                break;
            case R.id.rb_low:
                preSensi = sensi_param.s32PirSensi;
                sensi_param.s32PirSensi = 50;
                mCamera.sendIOCtrl(65541, sensi_param.parseContent());
                break;
            case R.id.rb_middle:
                preSensi = sensi_param.s32PirSensi;
                sensi_param.s32PirSensi = 58;
                mCamera.sendIOCtrl(65541, sensi_param.parseContent());
                break;
            case R.id.rb_hight:
                preSensi = sensi_param.s32PirSensi;
                sensi_param.s32PirSensi = 65;
                mCamera.sendIOCtrl(65541, sensi_param.parseContent());
                break;
            case R.id.rb_15s:
                os_rec_param.u32FileLen = 15;
                mCamera.sendIOCtrl(65547, os_rec_param.parseContent());
                break;
            case R.id.rb_30s:
                os_rec_param.u32FileLen = 30;
                mCamera.sendIOCtrl(65547, os_rec_param.parseContent());
                break;
            case R.id.rb_first_stream:
                if (mGetStream!=0){
                    setRec_channel(0);
                }
                break;
            case R.id.rb_second_stream:
                if (mGetStream!=1){
                    setRec_channel(1);
                }
                break;
        }
    }

    /**
     * Asks before changing the recording channel. Cancel re-checks the radio for mGetStream, which
     * calls onCheckedChanged again, but since that radio matches mGetStream no second dialog
     * opens. Confirm writes 65549 with the new channel and shows the progress dialog; mGetStream
     * itself is not changed here.
     */
    private void setRec_channel(int checkIndex){
        NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(OsAlarmActionActivity.this);
        dialogBuilder.withMessageLayoutHWrapW(HiTools.dip2px(this,260));
        dialogBuilder.withTitle(getString(R.string.tip_reminder)).withMessage(getString(R.string.change_bit_hint));
        dialogBuilder.withButton1Text(getString(R.string.cancel)).withButton2Text(getString(R.string.sure));
        dialogBuilder.isCancelableOnTouchOutside(false);
        dialogBuilder.setButton1Click(v -> {
            dialogBuilder.dismiss();
            if (mGetStream==1){
                rb_second_stream.setChecked(true);
            }else if (mGetStream==0){
                rb_first_stream.setChecked(true);
            }
        });
        dialogBuilder.setButton2Click(v -> {
            dialogBuilder.dismiss();
            rec_channel.u32RecChn = checkIndex;
            mCamera.sendIOCtrl(65549, rec_channel.parseContent());
            showjuHuaDialog();
        });
        dialogBuilder.show();

    }

    protected void sendServer(MyCamera camera) {
        if (camera.getServerData() == null) {
            camera.setServerData(camera.getPushAddressByUID());
            camera.updateServerInDatabase(OsAlarmActionActivity.this);
        }

        if (!camera.getCommandFunction(16735))
            return;

        if (camera.push != null) {
            // 判断字符串是否是ip地址
            String pushServer = camera.push.getPushServer();
            String[] split = pushServer.split("\\.");
            if (split.length == 4 && isInteger(split[0]) && isInteger(split[1]) && isInteger(split[2]) && isInteger(split[3]))
                camera.sendIOCtrl(16735, CamHiDefines.HI_P2P_ALARM_ADDRESS.parseContent(camera.push.getPushServer()));

        }
    }

    /**
     * Optional leading sign followed by any number of digits; because the digits are optional, an
     * empty string or a lone sign also matches.
     */
    public static boolean isInteger(String value) {
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(value).matches();
    }

    private TextView tvOpenBattery;
    private TextView tvOpenNotif;
    private EditText etPushName;
    private ImageView ivUpName;
    private LinearLayout llHandEdit;

    /**
     * Push switch: when no token is known it requests storage permission on API 23 and up if
     * missing, fetches the token and saves a non-empty one. A null token flips the switch back
     * under the mChecked guard and stops. Turning push off removes the saved push name before
     * binding. Other switches write their stored parameter block and return early while that block
     * is null.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.alarm_push_push_tgbtn:
                if (mChecked) {
                    mChecked = false;
                    return;
                }
                if (HiDataValue.XGToken == null || HiDataValue.XGToken.isEmpty()) {
                    if (HiDataValue.ANDROID_VERSION >= 23 && !HiTools.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                    HiDataValue.XGToken = XGPushConfig.getToken(this);
                    if (!(HiDataValue.XGToken == null || HiDataValue.XGToken.isEmpty()))
                        SharePreUtils.putString("XGToken", this, "xgtoken", HiDataValue.XGToken);
                    if (HiDataValue.XGToken == null) {
                        mChecked = true;
                        buttonView.setChecked(!buttonView.isChecked());
                        HiToast.showToast(this, "null token");
                        return;
                    }
                }
                if (!isChecked)
                    SharePreUtils.removeKey("upName", this, mCamera.getUid() + "upName");
                showjuHuaDialog();
                mCamera.bindPushState(buttonView.isChecked(), bindPushResult);
                break;
            case R.id.alarm_push_sd_video_tgbtn:
                // The clip length row only follows this switch when the camera supports 65548,
                // matching the query in sendIoandShowView.
                if (mCamera.appGetCommandFunction(65548)){
                    rl_time_setting.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
                sendFTPSetting();
                break;
            case R.id.alarm_push_email_alarm_tgbtn:
                if (snap_param == null) {
                    return;
                }
                snap_param.u32MailSnap = isChecked ? 1 : 0;
                mCamera.sendIOCtrl(65560, snap_param.parseContent());
                break;
            case R.id.alarm_push_save_picture_tgbtn:
                if (snap_param == null) {
                    return;
                }
                snap_param.u32FtpSnap = isChecked ? 1 : 0;
                mCamera.sendIOCtrl(65560, snap_param.parseContent());
                break;
            case R.id.alarm_push_video_tgbtn:
                sendFTPSetting();
                break;
            case R.id.switch_btn_pir:
                if (pir_param == null) {
                    return;
                }
                pir_param.u32PirEnable = isChecked ? 1 : 0;
                showjuHuaDialog();
                mCamera.sendIOCtrl(18445, pir_param.parseContent());
                break;
            case R.id.switch_human_alarm:
                if (smd_param == null) {
                    return;
                }
                smd_param.u32SMDEnable = isChecked ? 1 : 0;
                mCamera.sendIOCtrl(65573, smd_param.parseContent());
                break;
        }
    }


    /**
     * On API 23 and up, opens the system request to exempt this package from battery optimization,
     * only when it is not exempt yet.
     */
    public void ignoreBatteryOptimization(Activity activity) {

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        //判读手机是否禁止开启后台应用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
            //  判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
            if (!hasIgnored) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                startActivity(intent);
            }
        }
    }

    /**
     * Edits the passed block in place, so the rec_param field also ends up with u32Enable 0, then
     * writes it with 24838 and tells the user.
     */
    private void closePlanRecord(HiChipDefines.HI_P2P_S_REC_AUTO_PARAM param) {
        param.u32Enable = 0;
        mCamera.sendIOCtrl(24838, param.parseContent());
        HiToast.showToast(this,getString(R.string.closed_plan_record));
    }


    @Override
    public void onClick(View v) {

        if (etPushName.hasFocus()) {
            if (v.getId() != R.id.btn_return) {
                handDown();
                return;
            }
            finish();

        }
        switch (v.getId()) {
            case R.id.ll_alarm_voice_type: // 语音类型 未用到
                Intent intent = new Intent(this, AlarmVoiceTypeActivity.class);
                intent.putExtra("mVoiceType", mVoiceType);
                intent.putExtra("uid", uid);
                startActivityForResult(intent, 110);
                break;
            case R.id.ll_alarm_time://报警声音时长 未用到
                Intent mIntent = new Intent(this, AlarmSoundTimeActivity.class);
                mIntent.putExtra("mTime", mTime);
                startActivityForResult(mIntent, 119);
                break;
            case R.id.iv_up_name:
                handIvEditName();
                break;
            case R.id.tv_open_battery:
                // Opens the general system settings screen, not ignoreBatteryOptimization.
                Intent intentBat = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intentBat);
                break;

        }

    }

    //编辑推送昵称
    private void handIvEditName() {
        // The field is made focusable here and set back to not focusable in handDown, so it only
        // takes input after the edit icon is tapped.
        etPushName.setFocusable(true);
        etPushName.setFocusableInTouchMode(true);
        etPushName.requestFocus();
        // 将光标移到最后
        if (!TextUtils.isEmpty(etPushName.getText().toString()))
            etPushName.setSelection(etPushName.getText().toString().length());
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etPushName, InputMethodManager.SHOW_FORCED);

    }

    /**
     * Hides the keyboard and saves the trimmed name as the camera nickname. An empty name shows an
     * alert, keeps the old nickname and returns true; a saved name is also uploaded through
     * UpnameUtils while push is on.
     */
    private boolean handDown() {
        etPushName.clearFocus();
        etPushName.setFocusable(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPushName.getWindowToken(), 0); // 强制隐藏键盘

        String name = etPushName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showAlert(getText(R.string.push_input_error));
            return true;
        }
        mCamera.setNikeName(name);
        mCamera.updateInDatabase(this);

        if (!TextUtils.isEmpty(name.trim()) && mCamera.getPushState() > 0) {
            UpnameUtils.upName(name, this, mCamera);
        }
        return false;
    }


    // 声音报警类型
    private int mVoiceType = 0;
    // 声音报警时长
    private int mTime = 0;
    // 是否是有声音报警
    private int mEnable = 0;
    // 设置SD卡
    private int alarmToSDCardValue = 50;

    /**
     * Only request 110 with RESULT_OK updates state; the result for 119 is not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 110:
                    mVoiceType = data.getIntExtra("mVoiceType", 0);
                    break;

            }
        }
    }


    private void setListeners() {

    }

}
