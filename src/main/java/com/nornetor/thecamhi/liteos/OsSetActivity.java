/*
 * Shows and changes a low-power camera's settings: power mode, recording stream channel, scheduled
 * recording with its file length, and an LED switch. onCreate finds the camera by the "uid" extra,
 * reveals the rows whose commands the camera reports supporting, and sends queries. Replies arrive
 * through the ICameraIOSessionCallback methods, are posted to mHandler and applied to the views on
 * its thread. A user change edits the last reply object for that setting and sends it back, so
 * each setter needs its query reply first and does nothing while that object is null. Where a
 * reply sets a control, its listener is detached or a first-callback flag skips it, so the
 * camera's own state is not sent back as a user change.
 */
package com.nornetor.thecamhi.liteos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.nornetor.R;
import com.nornetor.customview.dialog.NiftyDialogBuilder;
import com.nornetor.hichip.widget.SwitchButton;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.bean.OSCamHiDefines;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.main.MainActivity;

/**
 * The activity is its own camera callback and its own listener for the radio groups and both
 * switches; the two onCheckedChanged overloads tell them apart by group or view id.
 */
public class OsSetActivity extends HiActivity implements ICameraIOSessionCallback, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout rl_power_work_model;
    private TitleView title;
    private RadioGroup rg_stream_set, rg_power_model;
    private RadioButton rb_lite_os, rb_all_work, rb_first_stream, rb_second_stream;
    private SwitchButton switch_record, switch_led;
    private SeekBar sb_sensitivity;
    /**
     * Last power-mode reply; it is edited in place and sent back when the mode changes, so it
     * stays null until the camera answers 18439.
     */
    private OSCamHiDefines.HI_P2P_S_POWER_MODE_PARAM powerMode;
    private OSCamHiDefines.HI_P2P_S_LED_SWITCH hiP2PSLedSwitch;
    /**
     * Recording channel last reported by the camera (0 or 1 in the handled cases); a stream check
     * that matches it opens no dialog.
     */
    private int mGetStream;
    private LinearLayout ll_stream;
    private OSCamHiDefines.HI_P2P_S_REC_CHANNEL rec_channel;
    LinearLayout ll_plan_video_content;
    LinearLayout ll_record_time;
    private RelativeLayout rl_open_record;
    private RelativeLayout rl_open_led;
    /**
     * Plan-recording reply from 65546, reused as the payload for 65545; null until that reply
     * arrives, which guards every send that uses it.
     */
    private OSCamHiDefines.HI_P2P_S_PLAN_REC_INFO rec_param;
    TextView tv_sensitivity_rate;
    private int mPowerSupplyType = 1;
    private MyCamera mMyCamera;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The two what codes are the ones receiveSessionState and receiveIOCtrlData set; for
            // commands arg2 holds the result, and only 0 counts as success.
            switch (msg.what) {
                case -1879048191:
                    handSessionState(msg);
                    break;
                case -1879048189:
                    if (msg.arg2 == 0) {
                        handIOCTRLSuccess(msg);
                    } else {
                        handIOCTRLFail(msg);
                    }
                    break;
            }
        }
    };
    /**
     * The first power-mode check comes from the 18439 reply, not the user; whichever of the two
     * radio buttons it hits flips this to true and returns, so the camera's own mode is not sent
     * back.
     */
    private boolean isChec = false;//跳过第一次回调
    private boolean isCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lite_os_setting);
        getIntentData();
        initView();
        // Listening starts before the queries go out: a camera can answer before onResume.
        mMyCamera.registerIOSessionListener(this);
        initData();
        setListeners();
    }

    /**
     * Listeners are attached after initData has sent its queries; replies are posted through
     * mHandler, so they are handled only after onCreate returns and these listeners exist.
     */
    private void setListeners() {
        switch_record.setOnCheckedChangeListener(this);
        rg_power_model.setOnCheckedChangeListener(this);
        switch_led.setOnCheckedChangeListener(this::onCheckedChanged);
        // The bar runs 0 to 585 and every shown or sent value adds 15, so the length ranges 15 to
        // 600; progress 45 means 60.
        sb_sensitivity.setMax(600 - 15);
        sb_sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_sensitivity_rate.setText(progress + 15 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The new length goes into the last 65546 reply, so the other plan fields are sent
                // back unchanged. Before that reply nothing is sent.
                if (rec_param == null)
                    return;
                rec_param.u32FileLen = seekBar.getProgress() + 15;
                showjuHuaDialog();
                mMyCamera.sendIOCtrl(65545, rec_param.parseContent());
            }
        });
    }

    private void initData() {
        // One spinner covers all the queries; the power-mode reply or its failure closes it, while
        // the stream and LED replies do not.
        showjuHuaDialog();
        //获取电源模式
        mMyCamera.sendIOCtrl(18439, new byte[0]);
        //获取录像码流
        if (mMyCamera.appGetCommandFunction(65550)) {
            ll_stream.setVisibility(View.VISIBLE);
            mMyCamera.sendIOCtrl(65550, new byte[0]);
        }
        //获取LED灯开关
        if (mMyCamera.appGetCommandFunction(65583)) {
            mMyCamera.sendIOCtrl(65583, new byte[0]);
        }
    }

    private void initView() {
        title = findViewById(R.id.title);
        rg_stream_set = findViewById(R.id.rg_stream_set);
        rg_power_model = findViewById(R.id.rg_power_model);
        rb_lite_os = findViewById(R.id.rb_lite_os);
        rb_all_work = findViewById(R.id.rb_all_work);
        rb_first_stream = findViewById(R.id.rb_first_stream);
        rb_second_stream = findViewById(R.id.rb_second_stream);
        switch_record = findViewById(R.id.switch_record);
        sb_sensitivity = findViewById(R.id.sb_sensitivity);
        rl_power_work_model = findViewById(R.id.rl_power_work_model);
        rl_open_record = findViewById(R.id.rl_open_record);
        ll_stream = findViewById(R.id.ll_stream);
        ll_record_time = findViewById(R.id.ll_record_time);
        tv_sensitivity_rate = findViewById(R.id.tv_sensitivity_rate);
        ll_plan_video_content = findViewById(R.id.ll_plan_video_content);
        switch_led = findViewById(R.id.switch_led);
        rl_open_led = findViewById(R.id.rl_open_led);
        // Support for the power-mode query starts the record row dimmed; alpha 1 later serves as
        // the test that full-work mode is on before recording may be switched.
        if (mMyCamera.appGetCommandFunction(18439)) {
            rl_power_work_model.setVisibility(View.VISIBLE);
            rl_open_record.setAlpha(0.4f);
        }
        if (mMyCamera.appGetCommandFunction(65546))//低功耗设备支持定时录像
        {
            rl_open_record.setVisibility(View.VISIBLE);
        }
        if (mMyCamera.appGetCommandFunction(65583)) {
            rl_open_led.setVisibility(View.VISIBLE);
        }
        title.setTitle(getString(R.string.low_power_setting));
        title.setButton(0);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int nButton) {
                switch (nButton) {
                    case 0:
                        finish();
                        break;
                }
            }
        });

    }

    private void getIntentData() {
        // Picks the first camera in HiDataValue.CameraList whose uid equals the extra; with no
        // match or an empty extra mMyCamera stays null.
        String mCameraUid = getIntent().getStringExtra("uid");
        if (!TextUtils.isEmpty(mCameraUid)) {
            for (MyCamera item : HiDataValue.CameraList) {
                if (mCameraUid.equals(item.getUid())) {
                    mMyCamera = item;
                    return;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMyCamera != null) {
            mMyCamera.registerIOSessionListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMyCamera != null) {
            mMyCamera.unregisterIOSessionListener(this);
        }
        if (mHandler != null) {
            // Removing every queued message keeps replies received before the pause from touching
            // views while the activity is not shown.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {
        // Camera callbacks are only repackaged here; all handling is deferred to mHandler.
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = state;
        msg.obj = camera;
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
        // The payload travels in the message Bundle under "data", the command code in arg1 and the
        // result in arg2, which handIOCTRLSuccess and handIOCTRLFail read back.
        Bundle bd = new Bundle();
        bd.putByteArray("data", data);
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    private void handSessionState(Message msg) {
        // State 0 is treated as a lost connection: toast, close the spinner and leave the screen.
        if (msg.arg1 == 0) {
            HiToast.showToast(OsSetActivity.this, OsSetActivity.this.getString(R.string.disconnect));
            dismissjuHuaDialog();
            finish();
        }
    }

    private void handIOCTRLFail(Message msg) {
        // For these commands a failure only closes the spinner; 18460 also reports a network
        // error, and any other code is ignored.
        switch (msg.arg1) {
            case 18439:
            case 18440:
            case 18442:
            case 65545:
            case 65549:
                dismissjuHuaDialog();
                break;
            case 18460:
                dismissjuHuaDialog();
                HiToast.showToast(this, this.getString(R.string.netword_abnormal));
                break;
            default:
                break;
        }
    }

    private void handIOCTRLSuccess(Message msg) {
        byte[] data = msg.getData().getByteArray("data");
        switch (msg.arg1) {
            case 18452:
            case 65545:
                dismissjuHuaDialog();
                break;
            case 65584:
                dismissjuHuaDialog();
                break;
            case 65583:
                // The camera stores the LED as 0 for on, so 0 checks the switch; detaching the
                // listener keeps this from sending 65584 back.
                hiP2PSLedSwitch = new OSCamHiDefines.HI_P2P_S_LED_SWITCH(data);
                switch_led.setOnCheckedChangeListener(null);
                switch_led.setChecked(hiP2PSLedSwitch.u8LedSwitch == 0 ? true : false);
                switch_led.setOnCheckedChangeListener(this);
                break;
            case 65549:
                dismissjuHuaDialog();
                // A confirmed stream change sets isSystemState to 1 on the shared camera object
                // and opens MainActivity; this activity is not finished here.
                mMyCamera.isSystemState = 1;
                Intent intent = new Intent(this, MainActivity.class);
                this.startActivity(intent);
                break;
            case 18439:
                dismissjuHuaDialog();
                // Mode 1 is full work: it checks rb_all_work, undims the record row and asks for
                // the recording plan, or hides the record-time row if plan queries are
                // unsupported; mode 0 checks rb_lite_os and dims the row.
                powerMode = new OSCamHiDefines.HI_P2P_S_POWER_MODE_PARAM(data);
                Log.i("tedu", "--电源模式--：" + powerMode.u32PowerMode);
                mPowerSupplyType = powerMode.u32PowerType;
                Log.i("tedu", "--电源供电类型--：" + powerMode.u32PowerType);
                if (powerMode.u32PowerMode == 1) {
                    rb_all_work.setChecked(true);
                    rl_open_record.setAlpha(1f);
                    if (mMyCamera.appGetCommandFunction(65546)) {
                        mMyCamera.sendIOCtrl(65546, new byte[0]);
                    } else {
                        ll_record_time.setVisibility(View.GONE);
                    }
                } else if (powerMode.u32PowerMode == 0) {
                    rb_lite_os.setChecked(true);
                    rl_open_record.setAlpha(0.4f);
                }
                break;
            case 18440:
                dismissjuHuaDialog();
                // powerMode already holds the mode that was sent, since the radio handler edits it
                // before sending; a switch to lite mode therefore only closes the spinner here.
                if (powerMode.u32PowerMode != 1) {
                    return;
                }
                rl_open_record.setAlpha(1f);
                if (mMyCamera.appGetCommandFunction(65546)) {
                    mMyCamera.sendIOCtrl(65546, new byte[0]);
                } else {
                    ll_record_time.setVisibility(View.GONE);
                }
                break;
            case 65550:
                rec_channel = new OSCamHiDefines.HI_P2P_S_REC_CHANNEL(data);
                // On the first reply the group's listener is not yet attached, so this check is
                // silent; on later replies mGetStream is updated first, so the matching check
                // opens no dialog.
                mGetStream = rec_channel.u32RecChn;
                if (rec_channel.u32RecChn == 1) { //子码流
                    rb_second_stream.setChecked(true);
                } else if (rec_channel.u32RecChn == 0) { //主码流
                    rb_first_stream.setChecked(true);
                }
                rg_stream_set.setOnCheckedChangeListener(this);
                break;
            case 65546:
                rec_param = new OSCamHiDefines.HI_P2P_S_PLAN_REC_INFO(data);
                Log.e("===44==receive", rec_param.u32FileLen + "");
                // Inverse of the seek bar mapping: a length of 60 gives progress 45.
                sb_sensitivity.setProgress(rec_param.u32FileLen - 15);
                tv_sensitivity_rate.setText(rec_param.u32FileLen + "");
                if (rec_param.u32Enable == 1) {//视图展开
                    showViewContent();
                }
                // The switch is set without its listener so that loading the plan does not send
                // 65545.
                switch_record.setOnCheckedChangeListener(null);
                switch_record.setChecked(rec_param.u32Enable == 1 ? true : false);
                switch_record.setOnCheckedChangeListener(OsSetActivity.this);
                break;
        }
    }

    private void showViewContent() {
        ll_plan_video_content.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_lite_os:
                if (!isChec) {
                    isChec = isChec ? false : true;
                    return;
                }
                if (!isCheck) {
                    isCheck = true;
                    return;
                }
                if (powerMode == null)
                    return;
                // The mode is written into the last reply object and sent whole; the record switch
                // is then turned off locally without sending 65545, and the row is dimmed so
                // recording stays locked until full work is chosen.
                powerMode.u32PowerMode = 0;
                showjuHuaDialog();
                mMyCamera.sendIOCtrl(18440, powerMode.parseContent());
                if (switch_record.isChecked()) {
                    disMissViewContent();
                }
                switch_record.setOnCheckedChangeListener(null);
                switch_record.setChecked(false);
                switch_record.setOnCheckedChangeListener(this);
                rl_open_record.setAlpha(0.4f);
                break;
            case R.id.rb_all_work:
                if (!isChec) {
                    isChec = true;
                    return;
                }
                if (powerMode == null)
                    return;
                powerMode.u32PowerMode = 1;
                showjuHuaDialog();
                mMyCamera.sendIOCtrl(18440, powerMode.parseContent());
                break;
            case R.id.rb_first_stream:
                // Comparing with mGetStream skips the dialog when a check only restores the
                // camera's own channel.
                if (mGetStream != 0) { //主码流
                    setRec_channel(0);
                }
                break;
            case R.id.rb_second_stream:
                if (mGetStream != 1) { //子码流
                    setRec_channel(1);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_record:
                // A dimmed row means lite mode: the switch is forced back off and the user is told
                // to choose full work first.
                if (rl_open_record.getAlpha() != 1) {
                    switch_record.setChecked(false);
                    HiToast.showToast(this, this.getString(R.string.open_all_work_first));
                    return;
                }
                if (isChecked) {
                    showViewContent();
                } else {
                    disMissViewContent();
                }
                Log.e("==setRecordStatus", "onCheckedChanged: ");
                if (rec_param == null)
                    return;
                // Only the enable flag changes; the other plan fields go back as the camera last
                // sent them, and no spinner is shown for this send.
                rec_param.u32Enable = isChecked ? 1 : 0;
                mMyCamera.sendIOCtrl(65545, rec_param.parseContent());
                break;
            case R.id.switch_led:
                if (hiP2PSLedSwitch == null)
                    return;
                // Checked maps to 0, matching how the 65583 reply is read.
                hiP2PSLedSwitch.u8LedSwitch = isChecked == true ? 0 : 1;
                mMyCamera.sendIOCtrl(65584, hiP2PSLedSwitch.parseContent());
                break;
        }
    }

    private void setRec_channel(final int checkedRec) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withMessageLayoutHWrapW(HiTools.dip2px(this, 260));
        dialogBuilder.withTitle(getString(R.string.tip_reminder)).withMessage(getString(R.string.change_bit_hint));
        dialogBuilder.withButton1Text(this.getString(R.string.cancel)).withButton2Text(this.getString(R.string.sure));
        dialogBuilder.isCancelableOnTouchOutside(false);
        // Cancelling re-checks the button for mGetStream; that fires onCheckedChanged again, but
        // the value matches, so no new dialog opens.
        dialogBuilder.setButton1Click(view -> {
            dialogBuilder.dismiss();

            //重置 RadioButton
            if (mGetStream == 1) { //子码流
                rb_second_stream.setChecked(true);
            } else if (mGetStream == 0) { //主码流
                rb_first_stream.setChecked(true);
            }
        });
        dialogBuilder.setButton2Click(view -> {
            dialogBuilder.dismiss();

            //发送 IOCMD
            rec_channel.u32RecChn = checkedRec;
            mMyCamera.sendIOCtrl(65549, rec_channel.parseContent());
            showjuHuaDialog();
        });
        dialogBuilder.show();
    }

    private void disMissViewContent() {
        ll_plan_video_content.setVisibility(View.GONE);
    }
}
