/*
 * Lets the user pick a sensitivity from 0 to 100 with a slider and returns the chosen value to the
 * calling activity as the "rate" result extra. The camera uid, the starting value and a default
 * value come from the launching intent. The uid is matched against the shared camera list, and the
 * activity listens for that camera's IO callbacks only while resumed. Camera replies are repacked
 * into a Message and handled by mHandler. One reply type refreshes the slider, and another returns
 * the label's value. The apply link returns the label value, the restore link returns the default,
 * and each of them finishes the activity.
 */
package com.nornetor.thecamhi.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.nornetor.R;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.main.HiActivity;

/**
 * The label text is the value that gets returned, and the slider's change listener keeps it in
 * step with the slider.
 */
public class SensitivityActivity extends HiActivity implements
        ICameraIOSessionCallback, View.OnClickListener {
    private MyCamera mMyCamera;
    private int sensitivity; // 0~100

    SeekBar sb_sensitivity;
    TextView tv_volume, tv_sensitivity_rate;
    TitleView title;
    TextView tv_application;
    /**
     * Holds the last parameter block parsed from a camera reply; only its sensi field is read
     * here.
     */
    private HiChipDefines.HI_P2P_S_ALM_PARAM voiceParam;
    TextView tv_tips;
    /**
     * Holds the value the restore link returns, read from the "defSensitivity" extra; it is 0 if
     * the extra is absent.
     */
    private int defSensitivity;
    private boolean isHsr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensitive);
        init();
    }

    protected void init() {
        // This must run before initViewAndData, because that method seeds the slider and label
        // from sensitivity.
        getIntentData();
        initViewAndData();
        setListenres();
    }

    private void setListenres() {
        sb_sensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The label follows the slider over its whole range, 0 to 100.
                if (progress >= 0 && progress <= 100) {
                    tv_sensitivity_rate.setText(progress + "");
                }
            }
        });
        tv_application.setOnClickListener(this);
        tv_volume.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mMyCamera stays null when the uid is empty or matches no camera, and then no callbacks
        // are registered.
        if (mMyCamera != null)
            mMyCamera.registerIOSessionListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMyCamera != null)
            mMyCamera.unregisterIOSessionListener(this);
    }

    private void initViewAndData() {
        title = findViewById(R.id.title);
        tv_sensitivity_rate = findViewById(R.id.tv_sensitivity_rate);
        sb_sensitivity = findViewById(R.id.sb_sensitivity);
        tv_application = findViewById(R.id.tv_application);
        tv_tips = findViewById(R.id.tv_tips);
        tv_volume = findViewById(R.id.tv_volume);

        title.setTitle(getString(R.string.ai_ad_sen));
        tv_tips.setText(getString(R.string.sensi).replace(":", ""));
        // The change listener is not attached yet, so the next line sets the label by hand.
        // SeekBar's default maximum is also 100, so a value in range is kept.
        sb_sensitivity.setProgress(sensitivity);
        tv_sensitivity_rate.setText(sensitivity + "");
        tv_volume.setPadding(2, 10, 0, 0);
        tv_volume.setText(getString(R.string.restore_param));

        // 0: return button
        title.setButton(0);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int buttonId) {
                if (buttonId == 0) {
                    finish();
                }
            }
        });

        sb_sensitivity.setMax(100);
        tv_volume.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void getIntentData() {
        String uid = getIntent().getStringExtra("uid");
        MyCamera tempCamera = null;
        if (!TextUtils.isEmpty(uid)) {
            for (MyCamera camera : HiDataValue.CameraList) {
                if (uid.equals(camera.getUid())) {
                    tempCamera = camera;
                    break;
                }
            }
            // This stays null when no camera in the list has a matching uid.
            mMyCamera = tempCamera;
        }
        isHsr = getIntent().getBooleanExtra("isHsr", false);
        // Holds the starting value; it is 0 when the extra is absent.
        sensitivity = getIntent().getIntExtra("Sensitivity", 0);
        defSensitivity = getIntent().getIntExtra("defSensitivity", 0);
    }

    @Override
    public void receiveSessionState(HiCamera camera, int state) {
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // -1879048189: IO control data received; arg2 == 0 means success
            if (msg.what == -1879048189) {
                if (msg.arg2 == 0) {
                    handReceiveIOCTRLSuccess(msg);
                } else {
                    handReceiveIOCTRLFail(msg);
                }
            }
        }
    };

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
        // Replies from other cameras are dropped; the cameras are compared by reference.
        if (camera != mMyCamera)
            return;
        // The payload travels in the Message's Bundle, so the views are only touched inside
        // mHandler's handleMessage.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = type;
        // arg1 carries the command type, which the handler switches on; arg2 carries the
        // result, where 0 sends the message to the success path.
        msg.arg2 = result;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private void handReceiveIOCTRLFail(Message msg) {

    }

    private void handReceiveIOCTRLSuccess(Message msg) {

        byte[] data = msg.getData().getByteArray("data");
        switch (msg.arg1) {
            // Parses the reply into voiceParam and shows its sensi on both the label and the
            // slider. The setProgress call also fires the change listener, which writes the same
            // text again when the value is 0 to 100.
            case 20741:
                voiceParam = new HiChipDefines.HI_P2P_S_ALM_PARAM(data);
                tv_sensitivity_rate.setText("" + voiceParam.sensi);
                sb_sensitivity.setProgress(voiceParam.sensi);
                break;
            case 20742:
                // Closes the progress dialog, then returns the label value the same way the apply
                // link does.
                dismissjuHuaDialog();
                Intent resultIntent = new Intent();
                // "rate" is the label's value as an int, as on the other paths.
                resultIntent.putExtra("rate", Integer.parseInt(tv_sensitivity_rate.getText().toString().trim()));
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
        }

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_application:
                // The label is only ever set from integers (sensitivity, slider progress or
                // sensi), so parseInt gets a numeric string here.
                int rate = Integer.parseInt(tv_sensitivity_rate.getText().toString());
                Intent resultIntent = new Intent();
                resultIntent.putExtra("rate", rate);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            case R.id.tv_volume:
                Intent restoreIntent = new Intent();
                // Returns defSensitivity whatever the slider position, and leaves the slider
                // unchanged.
                restoreIntent.putExtra("rate", defSensitivity);
                setResult(RESULT_OK, restoreIntent);
                finish();
                break;
        }
    }
}
