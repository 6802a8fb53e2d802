/*
 * Shows one camera's live video full-screen and drives its controls: snapshot, local recording in
 * timed segments, listening and push-to-talk, resolution switching, mirror/flip, zoom/focus,
 * lights, motion tracking and an alarm ring. Camera SDK callbacks are packed into Messages for the
 * `handler` field, which updates views on the main thread, and IO-control replies are routed by
 * command type in handReceiveIoCtrlSuccess. onCreate finds the camera by the "uid" extra and
 * registers this page as its listener. If the session state is already 4 it starts the stream at
 * once; otherwise it starts a wake-up with a percentage counter and waits for state 4. Several
 * popups (mirror/flip, lights, tracking) only open once an earlier reply has filled their
 * parameter object. onPause stops the stream, unregisters the listeners and finishes the page
 * unless back or the exit button set action to 1.
 */
package com.nornetor.thecamhi.liteos;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hichip.base.HiLog;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.callback.ICameraPlayStateCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.tools.HiLitosSDK;
import com.hichip.tools.HiSearchSDK;
import com.hichip.tools.Packet;
import com.nornetor.R;
import com.nornetor.customview.dialog.NiftyDialogBuilder;
import com.nornetor.hichip.widget.SwitchButton;
import com.nornetor.thecamhi.activity.EditCameraActivity;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.base.MyLiveViewGLMonitor;
import com.nornetor.thecamhi.bean.CamHiDefines;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.LowElectricBean;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.bean.OSCamHiDefines;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.model.LiveViewModel;
import com.nornetor.thecamhi.service.WakeUpDevService;
import com.nornetor.thecamhi.utils.SsidUtils;
import com.nornetor.thecamhi.utils.SystemUtils;
import com.nornetor.thecamhi.widget.BatteryView;
import com.nornetor.thecamhi.widget.WIFIView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时预览页面
 */
public class OsLiveViewActivity extends HiActivity implements ICameraIOSessionCallback,
        ICameraPlayStateCallback, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    // 本地录像状态
    private static final int RECORDING_STATUS_NONE = 0; // 未开始本地录像
    /**
     * mRecordingState is set to ING when a recording starts and back to NONE wherever it stops;
     * ING is the value that TimerRecording, clickListen and the microphone touch handler check to
     * decide whether camera audio is paused rather than stopped.
     */
    private static final int RECORDING_STATUS_ING = 2; // 正在本地录像
    private static final int RECORDING_STATUS_LOADING = 1; // 正在启动录像
    private MyCamera mCamera;
    /**
     * isListening flips on every listen click. While it is true a resolution switch is refused,
     * and a lost connection resets it without calling stopListening.
     */
    private boolean isListening = false, isTalking = false;//当前是否在监听/对讲
    /**
     * Its visibility decides, when the connection drops, whether the page waits 10 s before giving
     * up or closes at once.
     */
    private ImageView iv_placeholder_rotate;//连接设备成功前的图片
    // 录像
    private Timer timer;
    /**
     * timer and timerTask belong to the recording segment loop in TimerRecording; every path that
     * stops recording cancels both and sets them to null together.
     */
    private TimerTask timerTask;
    /**
     * Holds RECORDING_STATUS_NONE or RECORDING_STATUS_ING in the code below; ING also allows the
     * delayed segment start in TimerRecording to run.
     */
    private int mRecordingState = RECORDING_STATUS_NONE;
    /**
     * Becomes true after the first thumbnail is saved from a command-0 play callback, so later
     * callbacks on this page do not save it again.
     */
    private boolean isSaveSnapshot;// 是否保存抓拍图片
    /**
     * Filled by the 65564 reply; when present, showLight inflates the layout with the red/white
     * light choice.
     */
    private OSCamHiDefines.HI_P2P_S_LIGHTS lights_params; // 灯光
    private ImageView iv_alarm, iv_alarm_mark;
    /**
     * Local copy of the ring state. It is flipped by each 16758 reply rather than read from the
     * reply data, and is also cleared when push-to-talk starts.
     */
    private boolean isRing = false;
    /**
     * Set from the width and height arguments of the command-0 play callback.
     */
    private int video_width, video_height;
    /**
     * Set from the 4097 reply, read as little-endian ints at byte offsets 4 and 8.
     */
    private int monitor_width, monitor_height;

    //监控显示
    private MyLiveViewGLMonitor mMonitor;

    /**
     * True from the moment switchVideoQuality drops the connection until the next state-4
     * callback; while true, a state-0 (failed) callback does not close the page, so a deliberate
     * reconnect is not treated as a network error.
     */
    private boolean mIsSwitchResolution = false;
    /**
     * Each shown toast is kept in one of these lists so onPause can cancel any that is still on
     * screen.
     */
    private List<Toast> snapshotSavedToasts = new ArrayList<>();
    private List<Toast> snapshotFailedToasts = new ArrayList<>();
    private List<Toast> noSdcardToasts = new ArrayList<>();

    //百分比动画
    private int mPercentage = 0;
    private LinearLayout ll_light;
    private LinearLayout ll_track;
    FrameLayout live_view_screen = null;
    private ImageView img_shade;
    private ImageView mIvLoading2;//黑屏时的图标
    public LinearLayout ll_alarm;
    private LinearLayout ll_4g_signal;
    private LinearLayout ll_signal;
    private ImageView iv_signal;
    private TextView tv_operator, tv_signal;//运营商、信号强度
    /**
     * 300 dp converted to pixels in initView.
     */
    private int mDp_300 = 0;
    LinearLayout ll_battery;
    WIFIView wifi_info;
    TextView tv_percent;
    ImageView iv_charge;
    private ImageView mIvRecording;
    private TextView txt_recording;

    private ImageView ivBack;
    private boolean mIsTXTJ = false;

    private LinearLayout ll_focus;
    private ImageView btn_live_mirror_flip, btn_live_zoom_focus, btn_live_light, btn_live_exit;
    public LinearLayout lay_live_tools_bottom;
    private ImageView iv_live_track;

    public float width, height;
    public float left = 0, bottom = 0;
    /**
     * True while startListening is in effect (camera audio is playing here). clickRecording and
     * clickListen use it to tell listening that belongs to a recording apart from none.
     */
    private boolean mVoiceIsTran = false;//喇叭是否打开
    private ImageView resolution_ratio;// 切换分辨率
    private ImageView btn_live_snapshot;//快照
    private ImageView btn_live_listen, btn_microphone;
    private LinearLayout linearLayout1;
    private ImageView btn_live_record;//录像

    /**
     * Stays 0 unless back or the exit button sets it to 1 before finishing. onPause finishes the
     * activity when it is 0, so leaving by any other route, such as opening another activity, also
     * closes this page.
     */
    private int action = 0;

    BatteryView batterview;
    private PopupWindow mPopupWindow;

    private OSCamHiDefines.HI_P2P_S_INFRARED_PARMA infrared_param;
    private OSCamHiDefines.HI_P2P_S_WDR_PARMA wdr_param;
    private OSCamHiDefines.HI_P2P_S_IMAGR_MODE_INFO model_info;

    private int lightModel = 0;//灯光类型//1:16682 2: 16678 3:16766

    private HiChipDefines.HI_P2P_WHITE_LIGHT_INFO light_info;
    private HiChipDefines.HI_P2P_WHITE_LIGHT_INFO_EXT light_info_ext;
    private HiChipDefines.ABSOLUTE_LIGHT_TYPE abs_light;
    private HiChipDefines.HI_P2P_WHITE_LIGHT_INFO_EXT audible_alarm; // 声光警报
    private boolean isSupportLightSelect = false;

    private HiSearchSDK hiSearchSDK;

    private HiLitosSDK hiLitosSDK;
    private TextView tv_percentage;
    private RelativeLayout rl_percentage;
    private TextView tv_brightness, tv_contrast, tv_saturation;
    private SeekBar sb_brightness, sb_contrast, sb_saturation;
    private SeekBar seekbar_input, seekbar_output;
    private int maxInputValue = 100, maxOutputValue = 100;//最大声音

    /**
     * Set by the mirror/flip toggles. It tells the next 12549 reply to write the new values back
     * instead of opening the popup, and is cleared after each 12549 reply.
     */
    private boolean isMF = false;

    /**
     * 百分比动画
     */
    @SuppressLint("HandlerLeak")
    private Handler mAnimHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1180 posts itself again every 1000 ms. Starting from 0, the first message
            // (sent 100 ms after WakeUp) shows "1%", and each second adds one; when the count
            // reaches 100 the message is removed and nothing is written, so the label stops at
            // "99%" unless handPercentageView sets "100 %" first.
            if (msg.what == 1180) {
                mPercentage += 1;

                if (mPercentage < 100) {
                    tv_percentage.setText(mPercentage + "%");
                    mAnimHandler.sendEmptyMessageDelayed(1180, 1000);
                } else {
                    mAnimHandler.removeMessages(1180);
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches the three kinds of SDK callback: what -1879048189 carries IO-control
            // replies from receiveIOCtrlData, -1879048191 session states from receiveSessionState,
            // and -2147483647 play states from callbackState.
            switch (msg.what) {

                case -1879048189: {
                    // arg2 carries the result code. 0 goes to the reply parser, -1 is handled for
                    // two command types only, and any other code is dropped.
                    if (msg.arg2 == 0) {
                        handReceiveIoCtrlSuccess(msg);

                    } else if (msg.arg2 == -1) {
                        switch (msg.arg1) {

                            case 65540:// 获取电量
                                // When the power query fails, the battery row is still shown, with
                                // the bar drawn at one tenth.
                                ll_battery.setVisibility(View.VISIBLE);
                                batterview.setPower(0.1f);
                                break;
                            case 33027:
                                // The preset-failure toast appears only while LiveViewModel's
                                // mFlagPreset is 1.
                                if (LiveViewModel.getInstance().mFlagPreset == 1)
                                    HiToast.showToast(OsLiveViewActivity.this,
                                            getString(R.string.tip_preset_fail));
                                break;
                        }
                    }
                    break;
                }
                case -1879048191: {
                    // arg1 is the session state reported by the camera.
                    switch (msg.arg1) {
                        case 0:// 连接失败
                            // Outside a resolution switch, a failed connection ends the page. If
                            // the wake-up placeholder is visible the device may still be starting,
                            // so a check posted on mHandler after 10 s finishes only if the state
                            // is still not 4; clearing mHandler (onPause, recording stop,
                            // switchVideoQuality) cancels that check. Otherwise the toast and
                            // finish happen at once.
                            if (!mIsSwitchResolution) {
                                if (iv_placeholder_rotate.getVisibility() == View.VISIBLE) {
                                    mHandler.postDelayed(() -> {
                                        if (mCamera.getConnectState() != 4) {
                                            HiToast.showToast(getApplicationContext(), getString(R.string.netword_abnormal));
                                            finish();
                                        }
                                    }, 10 * 1000);
                                } else {
                                    HiToast.showToast(getApplicationContext(), getString(R.string.netword_abnormal));
                                    finish();
                                }
                            }

                            // Whether or not the page closes, the stream is stopped and the listen
                            // button and microphone are put back to their idle look.
                            if (mCamera != null) {
                                mCamera.stopLiveShow();// 停止预览

                                if (isListening) {
                                    isListening = false;
                                    btn_live_listen.setImageResource(R.drawable.camhi_live_normal_speaker);
                                    btn_microphone.setVisibility(View.GONE);
                                }
                            }
                            break;
                        // State 5 stops the stream and resets the listen controls the same way as
                        // state 0, but never closes the page.
                        case 5:
                            if (mCamera != null) {
                                mCamera.stopLiveShow();// 停止预览

                                if (isListening) {
                                    isListening = false;
                                    btn_live_listen.setImageResource(R.drawable.camhi_live_normal_speaker);
                                    btn_microphone.setVisibility(View.GONE);
                                }
                            }
                            break;
                        case 3:
                            // 请输入原密码 OLD_Password
                            HiToast.showToast(getApplicationContext(), getString(R.string.tips_old_password_is_wrong));
                            Intent intent = new Intent(OsLiveViewActivity.this, EditCameraActivity.class);
                            intent.putExtra("uid", mCamera.getUid());
                            startActivity(intent);
                            break;
                        case 4:// 连接成功
                            // On a connection the switch flag is cleared, the stream starts and
                            // the wake-up packets stop.
                            mIsSwitchResolution = false;
                            startLiveShow();

                            if (hiSearchSDK != null) {
                                hiSearchSDK.Wol_WakeUpStop(); // 停止唤醒
                            }

                            // mCameraVideoQuality holds the quality at the time of the last
                            // connection. If it differs (for example 0 before and 1 after
                            // switchVideoQuality), the running local recording is stopped, its
                            // timer cancelled and the cached value updated to 1.
                            if (mCameraVideoQuality != mCamera.getVideoQuality()) {

                                mCamera.stopRecording();
                                // 停止本地录像
                                btn_live_record.setImageResource(R.drawable.camhi_live_normal_recording);
                                mRecordingState = RECORDING_STATUS_NONE;
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                if (timerTask != null) {
                                    timerTask.cancel();
                                    timerTask = null;
                                }

                                mCameraVideoQuality = mCamera.getVideoQuality();
                            }
                            break;
                    }
                    break;
                }
                case -2147483647: {
                    // Any play-state callback turns the buttons disabled by WakeUp or
                    // switchVideoQuality back on.
                    setViewWhetherClick(true);
                    Bundle bundle = msg.getData();
                    switch (bundle.getInt("command")) {
                        case 0: {
                            // Command 0 is the first-frame signal: it hides both loading views,
                            // finishes the percentage counter and asks for power and 4G data;
                            // width and height come from callbackState's arg1 and arg2.
                            dismissLoadingView();
                            dismissPlaceLoadingView();

                            handPercentageView();

                            handPowerAndG4();

                            video_width = bundle.getInt("width");
                            video_height = bundle.getInt("height");

                            // Only the first successful snapshot is saved: a 640x352 frame is
                            // written in the background and isSaveSnapshot blocks later ones. If
                            // getSnapshot_EXT returns null or throws, the flag stays false and the
                            // next command-0 callback tries again.
                            if (!isSaveSnapshot) {
                                Bitmap bitmap = null;
                                try {
                                    if (mCamera != null)
                                        bitmap = mCamera.getSnapshot_EXT(1, 640, 352);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (bitmap != null) {
                                    saveSnapshot(bitmap);
                                    isSaveSnapshot = true;
                                }
                            }

                            break;
                        }
                        case 5: {// 本地录像错误
                            // Command 5 resets the recording state and its indicators. Clearing
                            // mHandler stops the 110 blink and cancels any pending delayed segment
                            // start.
                            Log.i("tedu", "--本地录像错误--");
                            mRecordingState = RECORDING_STATUS_NONE;
                            txt_recording.setVisibility(View.GONE);
                            mIvRecording.setVisibility(View.GONE);
                            mHandler.removeCallbacksAndMessages(null);
                            if (!TextUtils.isEmpty(recordFile)) {
                                File file = new File(recordFile);
                                // A file of 1024 bytes or less is taken to hold no video and is
                                // deleted; larger partial files are kept.
                                if (file.length() <= 1024 && file.isFile() && file.exists()) {
                                    file.delete();
                                }
                            }
                            break;
                        }
                        case 6: {// 无法获取视频流
                            // Command 6 closes the page with a "cannot open video" toast.
                            finish();
                            HiToast.showToast(OsLiveViewActivity.this, getString(R.string.tips_open_video_fail));
                            break;
                        }
                    }
                    break;
                }
            }
        }

        // Parses a successful reply by its command type in msg.arg1. The local mCamera is the same
        // object as the field, since receiveIOCtrlData forwards only replies from that camera, and
        // data is the raw reply payload.
        private void handReceiveIoCtrlSuccess(Message msg) {
            MyCamera mCamera = (MyCamera) msg.obj;
            byte[] data = msg.getData().getByteArray("data");
            switch (msg.arg1) {
                // 检查视频分辨率
                case 4097:
                    // A width or height outside 1..5000 is taken as a broken stream and closes the
                    // page; for example 1920x1080 passes, while 0 or 6000 closes it.
                    int width = Packet.byteArrayToInt_Little(data, 4);
                    int height = Packet.byteArrayToInt_Little(data, 8);
                    monitor_width = Packet.byteArrayToInt_Little(data, 4);
                    monitor_height = Packet.byteArrayToInt_Little(data, 8);
                    if (width <= 0 || height <= 0 || width > 5000 || height > 5000) {
                        finish();
                        HiToast.showToast(OsLiveViewActivity.this, getString(R.string.tips_open_video_fail));
                    }
                    break;
                case 12550:
                case 12562:
                case 65551:
                case 65553:
                case 65555:
                case 65565:
                    // These replies only hide the spinner. 65553 and 65565 are the requests that
                    // showLight sends, and 12550 is the one the mirror/flip flow sends.
                    dismissLoadingView();
                    break;
                case 12807:
                    // A 12807 reply is followed by a fresh 12549 query, so the display settings
                    // are read again.
                    mCamera.sendIOCtrl(12549, new byte[0]);
                    dismissLoadingView();
                    break;
                case 12549: {
                    // With isMF set, the reply's current display settings are kept, only the
                    // mirror and flip fields are replaced with the chosen values, and the whole
                    // struct is sent back as 12550, so the other fields keep the device's values.
                    // This branch runs only when display_param already exists, which is true once
                    // the popup has been opened.
                    if (isMF) {
                        if (display_param != null) {
                            dismissLoadingView();
                            display_param = new HiChipDefines.HI_P2P_S_DISPLAY(data);
                            display_param.u32Mirror = mirrorChecked;
                            display_param.u32Flip = filpChecked;
                            mCamera.sendIOCtrl(12550,
                                    display_param.parseContent());
                        }
                    } else {
                        // Without isMF the reply is stored and the popup opened. This is how the
                        // mirror/flip button, which only sends 12549, ends up showing its popup.
                        if (data != null)
                            display_param = new HiChipDefines.HI_P2P_S_DISPLAY(data);
                        mirrorChecked = display_param.u32Mirror;
                        filpChecked = display_param.u32Flip;

                        clickMirrorFlip(btn_live_mirror_flip);
                    }
                    isMF = false;
                    break;
                }
                case 16751:
                    dismissjuHuaDialog();
                    break;
                case 65564:
                    lights_params = new OSCamHiDefines.HI_P2P_S_LIGHTS(data);
                    break;
                case 65566://获取运营商，获取不到时再获取一次
                    // Either the name flag or the signal flag set to 1 makes the 4G row visible.
                    CamHiDefines.HI_P2P_SIGNAL_OPERATOR signalOperator = new CamHiDefines.HI_P2P_SIGNAL_OPERATOR(data);

                    Log.e("4g", "cn:" + signalOperator.toString());

                    if (signalOperator.s32ShowName == 1 || signalOperator.s32ShowSignal == 1) {
                        ll_4g_signal.setVisibility(View.VISIBLE);
                    } else {
                        ll_4g_signal.setVisibility(View.GONE);
                    }

                    //显示信号强度
                    if (signalOperator.s32ShowSignal == 1 && signalOperator.s32SignalQuality > 0) {
                        ll_signal.setVisibility(View.VISIBLE);
                        // Signal quality is banded: 1–40 shows signal_2, 41–60 signal_3, 61–80
                        // signal_4 and anything higher signal_5; for example 55 gives signal_3. A
                        // quality of 0 or less leaves ll_signal unchanged.
                        if (signalOperator.s32SignalQuality >= 0 && signalOperator.s32SignalQuality <= 40) {
                            iv_signal.setImageResource(R.drawable.signal_2);
                        } else if (signalOperator.s32SignalQuality > 40 && signalOperator.s32SignalQuality <= 60) {
                            iv_signal.setImageResource(R.drawable.signal_3);
                        } else if (signalOperator.s32SignalQuality > 60 && signalOperator.s32SignalQuality <= 80) {
                            iv_signal.setImageResource(R.drawable.signal_4);
                        } else {
                            iv_signal.setImageResource(R.drawable.signal_5);
                        }

                    }

                    //运营商
                    if (signalOperator.s32ShowName == 1) {

                        tv_operator.setVisibility(View.VISIBLE);

                        String operator_name = "";
                        // Codes 0, 1 and 2 map to three operator labels. Any other code shows the
                        // "none" label and schedules one retry.
                        switch (signalOperator.s32OperatorName) {//s32OperatorName 1:联通 2:电信 0:移动  Otherwise:--
                            case 0:
                                operator_name = getString(R.string.cmcc);
                                break;
                            case 1:
                                operator_name = getString(R.string.cucc);
                                break;
                            case 2:
                                operator_name = getString(R.string.ctcc);
                                break;
                            default:
                                operator_name = getString(R.string.none);
                                getOneMoreTime();//再获取一次
                                break;

                        }
                        tv_operator.setText(operator_name);
                    }
                    break;
                case 65568:
                    // The 65568 reply, requested when SystemUtils.isZh() is false, carries the
                    // operator name as raw bytes instead of a code.
                    CamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_EXT ext = new CamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_EXT(data);
                    Log.e("4g", "cn:" + ext.toString());
                    if (ext.s32ShowName == 1 || ext.s32ShowSignal == 1) {
                        ll_4g_signal.setVisibility(View.VISIBLE);
                    } else {
                        ll_4g_signal.setVisibility(View.GONE);
                    }
                    //显示信号强度
                    if (ext.s32ShowSignal == 1 && ext.s32SignalQuality > 0) {
                        ll_signal.setVisibility(View.VISIBLE);
                        if (ext.s32SignalQuality >= 0 && ext.s32SignalQuality <= 40) {
                            iv_signal.setImageResource(R.drawable.signal_2);
                        } else if (ext.s32SignalQuality > 40 && ext.s32SignalQuality <= 60) {
                            iv_signal.setImageResource(R.drawable.signal_3);
                        } else if (ext.s32SignalQuality > 60 && ext.s32SignalQuality <= 80) {
                            iv_signal.setImageResource(R.drawable.signal_4);
                        } else {
                            iv_signal.setImageResource(R.drawable.signal_5);
                        }
                    }
                    //运营商
                    if (ext.s32ShowName == 1) {

                        tv_operator.setVisibility(View.VISIBLE);

                        // String.trim removes leading and trailing characters up to U+0020, which
                        // includes NUL padding, so a zero-filled name becomes empty and is shown
                        // as "unknown". That value also triggers the single retry.
                        String _operator_name = new String(ext.s32OperatorName).trim();
                        if (_operator_name.equals("") || TextUtils.isEmpty(_operator_name)) {
                            _operator_name = "unknown";
                        }
                        tv_operator.setVisibility(View.VISIBLE);
                        tv_operator.setText(_operator_name);

                        if (_operator_name.equals("unknown")) {
                            getOneMoreTime();//再获取一次
                        }
                    }
                    break;
                case 16758:
                    // The 16758 reply flips isRing whatever it contains. onClick always asks for
                    // the opposite of isRing, so each successful reply brings the local state in
                    // line with that request.
                    isRing = !isRing;
                    if (isRing) {
                        iv_alarm_mark.setVisibility(View.VISIBLE);
                        startFrameAnimation(iv_alarm_mark);
                        iv_alarm.setSelected(true);
                    } else {
                        iv_alarm_mark.setVisibility(View.GONE);
                        iv_alarm.setSelected(false);
                    }

                    break;
                case 16759:
                    // An enable of 1 flips isRing and starts the ring animation; any other value
                    // only hides the ring indicator.
                    HiChipDefines.HI_P2P_RING_Fun ring_info = new HiChipDefines.HI_P2P_RING_Fun(data);
                    if (ring_info.enable == 1) {
                        isRing = !isRing;
                        iv_alarm_mark.setVisibility(View.VISIBLE);
                        startFrameAnimation(iv_alarm_mark);
                        iv_alarm.setSelected(true);
                    } else {
                        iv_alarm_mark.setVisibility(View.GONE);
                        iv_alarm.setSelected(false);
                    }
                    break;
                case 16752:
                    trackParam = new HiChipDefines.HI_P2P_SMART_MOTO(data);
                    // Only a tap on the track button opens the popup, not the query at page open.
                    if (isClickTrack)
                        clickTrack(iv_live_track);
                    isClickTrack = false;
                    break;
                case 33027:
                    // The preset-success toast appears only while LiveViewModel's mFlagPreset is
                    // 1.
                    if (LiveViewModel.getInstance().mFlagPreset == 1) {
                        HiToast.showToast(OsLiveViewActivity.this, getString(R.string.tips_preset_set_btn));
                    }
                    break;

                case 65540: {// 获取电量
                    // A charge state of 0 shows the charging icon, and any other value hides it.
                    OSCamHiDefines.HI_P2P_S_DEV_STATUS_RESP resp = new OSCamHiDefines.HI_P2P_S_DEV_STATUS_RESP(
                            data);
                    if (resp.sChargState == 0)
                        iv_charge.setVisibility(View.VISIBLE);
                    else
                        iv_charge.setVisibility(View.GONE);

                    ll_battery.setVisibility(View.VISIBLE);
                    tv_percent.setText(resp.u32BatteryLevel + "%");
                    float power;
                    // Level 0 is drawn at 0.1 so the bar is not empty; any other level is divided
                    // by 100, so 57 gives 0.57 and the text "57%".
                    if (resp.u32BatteryLevel == 0) {
                        power = 0.1f;
                    } else
                        power = (resp.u32BatteryLevel / 100.0f);
                    batterview.setPower(power);

                    // Wi-Fi strength is shown only when u32NetType is 1 and the intensity is not
                    // -1. The mapping is inverted: intensity 0 sets level 2, 1 sets level 1 and 2
                    // sets level 0.
                    if (resp.u32NetType == 1 && resp.sSignalIntensity != -1) {
                        switch (resp.sSignalIntensity) {
                            case -1:
                                wifi_info.setWiFiSignal(0);
                                break;
                            case 0:
                                wifi_info.setWiFiSignal(2);
                                break;
                            case 1:
                                wifi_info.setWiFiSignal(1);
                                break;
                            case 2:
                                wifi_info.setWiFiSignal(0);
                                break;
                        }
                        wifi_info.setVisibility(View.VISIBLE);
                    } else {
                        wifi_info.setVisibility(View.GONE);
                    }

                    break;
                }
                case 65552:
                    wdr_param = new OSCamHiDefines.HI_P2P_S_WDR_PARMA(data);

                    break;

                case 65554: {
                    // infrared_param is used by showLight for the auto/on/off choice and is
                    // changed in place there before being sent back.
                    infrared_param = new OSCamHiDefines.HI_P2P_S_INFRARED_PARMA(data);
                    break;
                }
                case 65556: {
                    model_info = new OSCamHiDefines.HI_P2P_S_IMAGR_MODE_INFO(data);
                    break;
                }
                case 16682: // 获取灯光信息
                    // Each light reply is stored only when lightModel matches its type (1, 2, 3 or
                    // 4 for the four cases below); otherwise the handler returns without storing
                    // it.
                    if (lightModel != 1) {
                        return;
                    }
                    light_info_ext = new HiChipDefines.HI_P2P_WHITE_LIGHT_INFO_EXT(data);
                    break;
                case 16678: // 获取灯光信息
                    if (lightModel != 2) {
                        return;
                    }
                    light_info = new HiChipDefines.HI_P2P_WHITE_LIGHT_INFO(data);
                    break;
                case 16766: // 获取灯光信息
                    if (lightModel != 3) {
                        return;
                    }
                    abs_light = new HiChipDefines.ABSOLUTE_LIGHT_TYPE(data);
                    break;
                case 16790:// 声光警报信息
                    if (lightModel != 4) {
                        return;
                    }
                    audible_alarm = new HiChipDefines.HI_P2P_WHITE_LIGHT_INFO_EXT(data);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; getIsLowEletrice receives LowElectricBean
        // events while the page exists.
        EventBus.getDefault().register(this);

        HiTools.hideVirtualKey(this);
        // Keeps the display awake while the stream is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String uid = bundle.getString("uid");
            // Linear search of the shared camera list by uid; the first match is used. Its current
            // quality is cached for the state-4 check.
            for (MyCamera camera : HiDataValue.CameraList) {
                if (camera.getUid().equals(uid)) {
                    mCamera = camera;
                    mCameraVideoQuality = mCamera.getVideoQuality();
                    break;
                }
            }
        }
        HiTools.cameraWhetherNull(this, mCamera);
        // finish() does not end this method: without a camera nothing below may run.
        if (mCamera == null)
            return;

        // Listeners are registered before the live show starts, so its first frame is not missed.
        // onPause unregisters them.
        mCamera.registerPlayStateListener(this);
        mCamera.registerIOSessionListener(this);

        // initView must run before WakeUp or startLiveShow, since both touch views it looks up.
        initView();

        getDevRunMode();

        // State 4 means a session already exists, so the stream starts at once behind a spinner;
        // any other state goes through the wake-up path, and the stream then starts from the
        // state-4 callback.
        if (mCamera.getConnectState() != 4) {// 摄像机与客户端是否连接
            WakeUp();
        } else {
            startLiveShow();
            showLoadingView();
        }
    }

    /**
     * 开始预览
     */
    private void startLiveShow() {
        // The SDK start call runs on a new thread so it does not block the main thread; frames are
        // drawn into mMonitor.
        if (mCamera != null) {
            new Thread() {
                @Override
                public void run() {
                    mCamera.startLiveShow(mCamera.getVideoQuality(),
                            mMonitor);
                }
            }.start();

        }

        // Runs on every start, so after a reconnect the feature rows are checked and their queries
        // sent again.
        isShowByCommandFunction();
    }

    /**
     * Runs only when the phone is on Wi-Fi with an SSID beginning "IPCAM" whose second
     * dash-separated part equals the second part of the camera uid; for example "IPCAM-ABC123"
     * matches a uid of the form "XXXX-ABC123-…" on "ABC123". The device is then asked over HTTP
     * for its info.
     */
    private void getDevRunMode() {
        // 获取当前的SSID
        String currentSSID = SsidUtils.getSSID(this);
        if (HiTools.isWifiConnected(this) && !TextUtils.isEmpty(currentSSID)
                && currentSSID.startsWith("IPCAM")) {
            // 先判断设备UID和wifi的ssid是否相同
            String[] ssidParts = currentSSID.split("-");
            String[] uidParts = mCamera.getUid().split("-");
            if (ssidParts.length > 1 && uidParts.length > 1 && ssidParts[1].equals(uidParts[1])) {// UID 跟wifi的ssid相同
                hiLitosSDK = new HiLitosSDK((responseData, status, httpCode, reserved) -> {
                    // The response must have more than 3 CRLF-separated lines, and its last line
                    // is parsed as JSON. A devinfo.mode other than "1", or a short or empty
                    // response, leads to setDevRunMode; a JSON error is only logged.
                    if (!TextUtils.isEmpty(responseData) && responseData.split("\r\n").length > 3) {
                        String[] datas = responseData.split("\r\n");
                        try {
                            JSONObject jo = new JSONObject(datas[datas.length - 1]);
                            JSONObject jbody = jo.getJSONObject("devinfo");

                            String mode = jbody.getString("mode");

                            if (!mode.equals("1"))
                                setDevRunMode();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        setDevRunMode();
                    }
                });
                hiLitosSDK.HttpRequest("192.168.55.1", 15555,
                        "/liteos/param.cgi?cmd=getdevinfo", 5, 5);
            }
        }

    }

    /**
     * 设置设备运行模式
     */
    private void setDevRunMode() {
        // Asks the device to switch to mode 1 with the same local HTTP endpoint. A response of
        // more than 3 lines marks the camera as running in AP mode; anything else shows a
        // network-error toast.
        hiLitosSDK = new HiLitosSDK((responseData, status, httpCode, reserved) -> {
            if (!TextUtils.isEmpty(responseData) && responseData.split("\r\n").length > 3) {
                mCamera.setIsAPRunMode(true);
            } else {
                HiToast.showToast(this, getString(R.string.netword_abnormal));
            }
        });
        hiLitosSDK.HttpRequest("192.168.55.1", 15555,
                "/liteos/param.cgi?cmd=setsysmode&-mode=1&", 5, 5);

    }

    private void WakeUp() {

        // Buttons stay disabled until the first play-state callback re-enables them.
        setViewWhetherClick(false);

        // Wake-on-LAN packets go to the camera's MAC until the state-4 callback or onPause calls
        // Wol_WakeUpStop.
        hiSearchSDK = new HiSearchSDK();
        String mac = mCamera.getmMacAddress();
        hiSearchSDK.Wol_WakeUpStart(mac);

        Log.i("==tedu", "run: " + mac);
        // The connection itself is started by WakeUpDevService, and its result comes back through
        // receiveSessionState.
        wakeUpAndConnect(mCamera);

        // Starts the percentage counter 100 ms later and shows its label.
        mAnimHandler.sendEmptyMessageDelayed(1180, 100);
        tv_percentage.setVisibility(View.VISIBLE);
        rl_percentage.setVisibility(View.VISIBLE);

        showPlaceLoadingView();

    }

    /**
     * 唤醒后获取信息
     */
    private void handPowerAndG4() {
        // The power query is sent only when appGetCommandFunction reports that the device supports
        // it.
        if (mCamera.appGetCommandFunction(65540))
            mCamera.sendIOCtrl(
                    65540, new byte[0]);

        getG4Info();//获取4G信号
    }

    /**
     * 处理动画
     */
    private void handPercentageView() {

        // Stops the counter, shows "100 %" and hides the label 500 ms later. It runs on every
        // command-0 callback, including connections without a wake-up, where it only hides views
        // that are already hidden.
        mAnimHandler.removeMessages(1180);
        tv_percentage.setText("100 %");
        mAnimHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_percentage.setVisibility(View.GONE);
                rl_percentage.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * 获取4G信号
     */
    private void getG4Info() {
        // Only 4G cameras are queried. SystemUtils.isZh() picks the request: 65566 returns an
        // operator code mapped to built-in labels, and 65568 returns the name as text.
        if (mCamera != null) {
            if (SystemUtils.isZh()) {
                if (mCamera.getIs_4G()) {
                    if (mCamera.appGetCommandFunction(65566))
                        mCamera.sendIOCtrl(
                                65566,
                                new byte[0]);
                }
            } else {
                if (mCamera.getIs_4G()) {
                    if (mCamera.appGetCommandFunction(65568))
                        mCamera.sendIOCtrl(
                                65568,
                                new byte[0]);
                }
            }
        }
    }

    /**
     * 播放帧动画
     */
    private void startFrameAnimation(ImageView iv) {
        // Five 100 ms frames give a 500 ms cycle that repeats because setOneShot is false. Each
        // call builds a new drawable and sets it as the view's background.
        AnimationDrawable anim = new AnimationDrawable();
        anim.addFrame(getResources().getDrawable(R.drawable.alarm_1), 100);
        anim.addFrame(getResources().getDrawable(R.drawable.alarm_2), 100);
        anim.addFrame(getResources().getDrawable(R.drawable.alarm_3), 100);
        anim.addFrame(getResources().getDrawable(R.drawable.alarm_4), 100);
        anim.addFrame(getResources().getDrawable(R.drawable.alarm_5), 100);

        iv.setBackground(anim);
        anim.setOneShot(false);
        anim.start();
    }

    //工具条 可见/不可见状态
    private boolean visible = false;

    //设置工具条可见
    private void setViewVisible(boolean v) {
        // visible is stored inverted: it holds the value the next tap should pass. It starts
        // false, so the first tap hides both toolbars and sets it to true, and the next tap shows
        // them again.
        linearLayout1.setVisibility(v ? View.VISIBLE : View.GONE);
        lay_live_tools_bottom.setVisibility(v ? View.VISIBLE : View.GONE);
        visible = !v;//取反
    }

    private int mCameraVideoQuality;

    /**
     * The monitor receives the touch handler for pinch, drag and tap, and is attached to the
     * camera before any startLiveShow call passes it.
     */
    private void initView() {
        setContentView(R.layout.activity_os_live_view_landscape);

        mMonitor = findViewById(R.id.monitor_live_view);
        mMonitor.setOnTouchListener(this);
        mMonitor.setCamera(mCamera);
        // mDp_300 holds 300 dp in pixels.
        mDp_300 = HiTools.dip2px(this, 300);//宽度

        mCamera.setLiveShowMonitor(mMonitor);

        lay_live_tools_bottom = findViewById(R.id.lay_live_tools_bottom);
        btn_live_snapshot = findViewById(R.id.btn_live_snapshot);
        btn_live_snapshot.setOnClickListener(this);
        btn_live_record = findViewById(R.id.btn_live_record);
        btn_live_record.setOnClickListener(this);
        txt_recording = findViewById(R.id.txt_recording);
        mIvRecording = findViewById(R.id.iv_recording);
        btn_live_listen = findViewById(R.id.btn_live_listen);
        btn_live_listen.setOnClickListener(this);
        btn_microphone = findViewById(R.id.btn_microphone);
        btn_microphone.setOnTouchListener(this);
        btn_microphone.setVisibility(View.GONE);
        resolution_ratio = findViewById(R.id.resolution_ratio);
        resolution_ratio.setOnClickListener(this);
        img_shade = findViewById(R.id.img_shade);
        mIvLoading2 = findViewById(R.id.iv_loading2);
        ll_alarm = findViewById(R.id.ll_alarm);
        iv_alarm = findViewById(R.id.iv_alarm);
        iv_alarm.setOnClickListener(this);
        iv_alarm_mark = findViewById(R.id.iv_alarm_mark);
        ll_4g_signal = findViewById(R.id.ll_4g_signal);
        ll_signal = findViewById(R.id.ll_signal);
        tv_operator = findViewById(R.id.tv_operator);
        tv_signal = findViewById(R.id.tv_signal);
        iv_signal = findViewById(R.id.iv_signal);

        ll_battery = findViewById(R.id.ll_battery);
        batterview = findViewById(R.id.batterview);
        wifi_info = findViewById(R.id.wifi_info);
        tv_percent = findViewById(R.id.tv_percent);
        iv_charge = findViewById(R.id.iv_charge);

        rl_percentage = findViewById(R.id.rl_percentage);
        tv_percentage = findViewById(R.id.tv_percentage);

        ivBack = this.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        iv_placeholder_rotate = findViewById(R.id.iv_placeholder_rotate);

        ll_focus = findViewById(R.id.ll_focus);
        ll_light = findViewById(R.id.ll_light);
        ll_track = findViewById(R.id.ll_track);
        linearLayout1 = findViewById(R.id.linearLayout1);
        btn_live_mirror_flip = findViewById(R.id.btn_live_mirror_flip);
        btn_live_zoom_focus = findViewById(R.id.btn_live_zoom_focus);
        btn_live_light = findViewById(R.id.btn_live_light);
        iv_live_track = findViewById(R.id.iv_live_track);
        btn_live_exit = findViewById(R.id.btn_live_exit);

        btn_live_mirror_flip.setOnClickListener(this::onClick);
        btn_live_zoom_focus.setOnClickListener(this::onClick);
        btn_live_light.setOnClickListener(this::onClick);
        iv_live_track.setOnClickListener(this::onClick);
        btn_live_exit.setOnClickListener(this::onClick);

        isShowByCommandFunction();
    }

    /**
     * Shows each optional control row only when the device reports the matching command and sends
     * its first query; the replies fill infrared_param, lights_params and trackParam. It is called
     * from initView and again from every startLiveShow.
     */
    private void isShowByCommandFunction() {
        if (mCamera == null)
            return;

        // The zoom/focus row shows only when the device reports 65580, the PTZ command that
        // clickZoomFocus sends.
        if (mCamera.appGetCommandFunction(65580))
            ll_focus.setVisibility(View.VISIBLE);

        //支持红外线
        if (mCamera.appGetCommandFunction(65554)) {

            mCamera.sendIOCtrl(65554, null);//请求红外信息
            ll_light.setVisibility(View.VISIBLE);
        }
        if (mCamera.appGetCommandFunction(65564)) {

            mCamera.sendIOCtrl(65564, null);//请求灯光信息
            ll_light.setVisibility(View.VISIBLE);
        }
        // At page open isClickTrack is false, so the 16752 reply only stores trackParam and opens
        // no popup.
        if (mCamera.appGetCommandFunction(16752)) {
            mCamera.sendIOCtrl(16752, new byte[0]);//请求移动跟踪信息
            ll_track.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示连接前的旋转占位图
     */
    public void showPlaceLoadingView() {
        // Loads the rotate animation and shows the placeholder spinning until the stream starts.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        iv_placeholder_rotate.setVisibility(View.VISIBLE);
        iv_placeholder_rotate.startAnimation(animation);
    }

    /**
     * 淡出连接前的占位图
     */
    public void dismissPlaceLoadingView() {
        // Fades only from full opacity, so repeated command-0 callbacks do not restart the fade.
        // The view stays VISIBLE with alpha 0 afterwards, and that visibility is what the state-0
        // handler checks.
        if (iv_placeholder_rotate.getAlpha() == 1.0f) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv_placeholder_rotate, "Alpha", 1.0f, 0.0f);
            animator.setDuration(500);
            animator.start();
        }
    }

    /**
     * Last display settings read by a 12549 reply; it must be non-null before the mirror/flip
     * popup can open.
     */
    HiChipDefines.HI_P2P_S_DISPLAY display_param = null;

    // 双指缩放的起始间距
    double nLenStart = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onPause() {
        // Cancels any snapshot toast still shown before the page leaves the screen.
        cancelToast(snapshotSavedToasts);
        cancelToast(snapshotFailedToasts);
        cancelToast(noSdcardToasts);
        super.onPause();


        mVoiceIsTran = false;

        // A ring left on is switched off on the device before the page goes.
        if (isRing)
            mCamera.sendIOCtrl(16758, HiChipDefines.HI_P2P_RING_Fun.parseContent(0));

        // Only the segment timer is cancelled here; the recording itself is stopped in onDestroy.
        if (timer != null) {
            timer.cancel();
            timer = null;

        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        // Unregistering after stopLiveShow keeps later callbacks from posting to handlers of a
        // page that is going away.
        if (mCamera != null) {
            mCamera.stopLiveShow();// 停止预览
            mCamera.unregisterPlayStateListener(this);
            mCamera.unregisterIOSessionListener(this);
        }

        // Forces portrait as the page leaves.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设为竖屏

        // Back and exit already called finish with action 1; any other way of leaving ends the
        // page here.
        if (action == 0) {
            finish();
        }

        if (mAnimHandler != null) {
            mAnimHandler.removeCallbacksAndMessages(null);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (hiSearchSDK != null)
            hiSearchSDK.Wol_WakeUpStop();

    }

    /**
     * Cancels every non-null toast in the list; the list is not emptied.
     */
    private void cancelToast(List<Toast> tl) {
        if (tl.size() > 0) {
            for (int i = 0; i < tl.size(); i++) {
                if (tl.get(i) != null) {
                    tl.get(i).cancel();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listening and a local recording left running are stopped here as well as in the paths
        // above. Both handlers are cleared so no queued message touches views after destroy.
        if (mCamera != null) {
            mCamera.stopListening();
            mCamera.stopRecording();
        }
        mVoiceIsTran = false;
        handler.removeCallbacksAndMessages(null);

        mHandler.removeCallbacksAndMessages(null);

        HiLog.e("----------------------LiveViewActivity onDestroy--------------------------");

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onBackPressed() {
        // action 1 tells onPause that finish has already been called.
        action = 1;
        finish();
    }

    /**
     * Attached only to the resolution popup; dismissing it does nothing more.
     */
    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
        }
    };
    /**
     * mirrorChecked and filpChecked hold the choice from the toggles as 1 (on) or 0 (off) until
     * the next 12549 reply writes it to the device.
     */
    protected int mirrorChecked;
    protected int filpChecked;

    /**
     * Opens only after a 12549 reply has filled display_param. A toggle change does not write at
     * once: it stores its value, sends 12549 to read the current settings, shows the spinner and
     * sets isMF, and the reply handler then sends 12550 with both values.
     */
    private void clickMirrorFlip(ImageView v) {

        // 镜像
        if (display_param == null)
            return;

        View popView = getLayoutInflater().inflate(R.layout.popview_mirror_flip, null,
                false);
        mPopupWindow = new PopupWindow(popView);
        // 0x000000 has zero alpha, so the popup background is transparent; a background together
        // with outside-touchable lets a tap outside the popup dismiss it.
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int disX = HiTools.dip2px(this, 0);
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        int disY = HiTools.dip2px(this, 90);

        // The popup is placed at the button's x and 90 dp minus the button's screen y.
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - disX, disY - location[1]);
        SwitchButton toggle_flip = popView.findViewById(R.id.toggle_flip);
        // The switches start from the device's values, 1 meaning on.
        toggle_flip.setChecked(display_param.u32Flip == 1);
        toggle_flip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filpChecked = isChecked ? 1 : 0;
                mCamera.sendIOCtrl(12549,
                        null);
                showLoadingView();
                isMF = true;
            }
        });
        SwitchButton toggle_mirror = popView.findViewById(R.id.toggle_mirror);
        toggle_mirror.setChecked(display_param.u32Mirror == 1);
        toggle_mirror.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mirrorChecked = isChecked ? 1 : 0;
                mCamera.sendIOCtrl(12549,
                        null);
                showLoadingView();
                isMF = true;
            }
        });
    }

    /**
     * 再次获取
     */
    private void getOneMoreTime() {
        // reGetSignal is never set back to false here, so at most one retry happens per page, 5 s
        // later on mHandler. Clearing mHandler, for example when a recording stops, also drops a
        // pending retry.
        if (!reGetSignal) {
            reGetSignal = true; // 只重新获取一次
            if (mHandler != null) {
                mHandler.postDelayed(this::getG4Info, 5000);
            }
        }
    }

    /**
     * 标记重新获取信号
     */
    private boolean reGetSignal;

    /**
     * Saves the thumbnail in the background to the external-storage folder
     * android/data/<app_name>/<uid> and keeps it on the camera object. "camera_init_end" is
     * broadcast on the main thread afterwards, even when storage is not mounted and nothing was
     * written.
     */
    private void saveSnapshot(final Bitmap bitmap) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (Environment.getExternalStorageState().equals("mounted")) {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
                    File cacheFile = new File(file.getAbsolutePath() + "/android/data/"
                            + getResources().getString(R.string.app_name));
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (!cacheFile.exists()) {
                        cacheFile.mkdirs();
                    }
                    HiTools.saveBitmap(bitmap, cacheFile.getAbsolutePath() + "/" + mCamera.getUid());
                    HiLog.v(cacheFile.getAbsolutePath() + "/" + mCamera.getUid());
                    mCamera.snapshot = bitmap;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Intent i = new Intent();
                i.setAction("camera_init_end");
                sendBroadcast(i);
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * 重置大小
     */
    int moveX, moveY;

    /**
     * gapLen is the current distance between the fingers, not the change. With a 1920x1080 screen
     * and gapLen 400: moveX = 200 and moveY = (400*1080/1920)/2 = 112.5, truncated to 112. Zooming
     * in then moves left by 100 and bottom by 56 and grows the view to 2120x1192.
     */
    private void resetMonitorSize(boolean isAmplification, double gapLen) {
        if (mMonitor.height == 0 && mMonitor.width == 0) {
            initMatrix(mMonitor.screen_width, mMonitor.screen_height);
        }
        moveX = (int) (gapLen / 2);
        moveY = (int) ((gapLen * mMonitor.screen_height / mMonitor.screen_width) / 2);
        if (isAmplification) {
            HiLog.e(" larger and larger ");
            // Growth is allowed only while the view is at most twice the screen in both
            // directions, so zooming in stops at about 2x.
            if (mMonitor.width <= mMonitor.screen_width * 2 && mMonitor.height <= mMonitor.screen_height * 2) {
                mMonitor.left -= moveX / 2;
                mMonitor.bottom -= moveY / 2;
                mMonitor.width += moveX;
                mMonitor.height += moveY;
            }
        } else {
            HiLog.e(" smaller and smaller ");
            mMonitor.left += moveX / 2;
            mMonitor.bottom += moveY / 2;
            mMonitor.width -= moveX;
            mMonitor.height -= moveY;
        }
        // If shrinking or a shift would show an edge or make the view smaller than the screen, it
        // snaps back to full screen.
        if (mMonitor.left > 0 || mMonitor.width < mMonitor.screen_width
                || mMonitor.height < mMonitor.screen_height || mMonitor.bottom > 0) {
            initMatrix(mMonitor.screen_width, mMonitor.screen_height);
        }
        HiLog.e("mMonitor.left=" + mMonitor.left + " mMonitor.bottom=" + mMonitor.bottom + "\n mMonitor.width="
                + mMonitor.width + " mMonitor.height=" + mMonitor.height);
        // State 1 marks a zoomed view and state 0 the full-screen fit.
        if (mMonitor.width > mMonitor.screen_width) {
            mMonitor.setState(1);
        } else {
            mMonitor.setState(0);
        }
        mMonitor.setMatrix(mMonitor.left, mMonitor.bottom, mMonitor.width, mMonitor.height);
    }

    /**
     * Resets to origin 0,0 at the full window size, the unzoomed state.
     */
    private void initMatrix(int window_width, int window_height) {
        // 得到监控控件的二维位置坐标
        mMonitor.left = 0;
        mMonitor.bottom = 0;
        mMonitor.width = window_width;
        mMonitor.height = window_height;
    }

    private int mInputMethod;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_live_light: {
                showLight((ImageView) v);
                break;
            }
            case R.id.btn_live_zoom_focus:
                clickZoomFocus((ImageView) v);
                break;
            case R.id.btn_live_mirror_flip: {
                // This button only queries 12549; the popup opens from the reply, because isMF is
                // false.
                mCamera.sendIOCtrl(
                        12549, null);
                break;
            }
            case R.id.btn_live_record:
                // On Android 6.0 and later, missing storage permission shows a dialog pointing to
                // settings instead of requesting the permission.
                if (HiDataValue.ANDROID_VERSION >= Build.VERSION_CODES.M) {// 判断是否6.0以上版本

                    if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showAlertDialog();
                        return;
                    }
                }
                clickRecording((ImageView) v);
                break;
            case R.id.btn_live_listen:
                if (HiDataValue.ANDROID_VERSION >= Build.VERSION_CODES.M) {// 判断是否6.0以上版本

                    if (!checkPermission(Manifest.permission.RECORD_AUDIO)
                            || !checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showAlertDialog();
                        return;
                    }
                }

                clickListen((ImageView) v);
                break;
            case R.id.resolution_ratio:
                // A switch is refused while listening and silently ignored when the session is not
                // in state 4.
                if (!isListening) {
                    if (mCamera.getConnectState() == 4) {
                        clickRatio((ImageView) v);
                    }
                } else {
                    HiToast.showToast(this, getString(R.string.tip_not_switch_quality));
                }
                break;
            case R.id.btn_live_snapshot:
                if (HiDataValue.ANDROID_VERSION >= Build.VERSION_CODES.M) {// 判断是否6.0以上版本

                    if (!checkPermission(Manifest.permission.CAMERA)
                            || !checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showAlertDialog();
                        return;
                    }
                }

                clickSnapshot();
                break;
            case R.id.btn_live_exit:
                action = 1;
                finish();

                break;
            case R.id.iv_live_track: {//移动跟踪
                // Marks the query as a user tap so the 16752 reply opens the tracking popup.
                isClickTrack = true;
                mCamera.sendIOCtrl(16752,
                        new byte[0]);
            }
            break;
            case R.id.iv_alarm:
                // The request asks for the opposite of isRing; the indicator changes only when the
                // 16758 reply arrives.
                int enable = isRing ? 0 : 1; // 0为关闭响铃，1为开启响铃
                mCamera.sendIOCtrl(16758,
                        HiChipDefines.HI_P2P_RING_Fun.parseContent(enable));
                break;
        }
    }

    /**
     * The "settings" button starts the ManageApplications activity of the system settings app by
     * explicit component name; "cancel" only closes the dialog.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.tips_no_permission));
        builder.setPositiveButton(getString(R.string.setting),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        ComponentName comp = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.ManageApplications");
                        intent.setComponent(comp);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * True only when the permission is currently granted to this app.
     */
    private boolean checkPermission(String permission) {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(OsLiveViewActivity.this,
                permission) == PackageManager.PERMISSION_GRANTED)
            result = true;
        else
            result = false;
        return result;
    }

    /**
     * xlenOld and ylenOld hold the horizontal and vertical finger spacing from the previous pinch
     * step.
     */
    int xlenOld;
    int ylenOld;
    private float action_down_x;
    private float action_down_y;
    float lastX;
    float lastY;
    float move_x;
    float move_y;
    /**
     * Time of the last push-to-talk press that was accepted, used to ignore presses within 1000 ms
     * of it.
     */
    private long oldClickTime;// 关联的对象上次点击的毫秒数

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.monitor_live_view) {
            // setTouchMove marks the gesture: 2 pinch, 1 drag, 0 tap. A tap toggles the toolbars
            // only while it is still 0.
            int pointerCount = event.getPointerCount();
            // When a second finger lands, the spacing between the two fingers becomes the starting
            // length nLenStart.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN
                    && 2 == pointerCount) {
                mMonitor.setTouchMove(2);
                xlenOld = Math.abs(((int) event.getX(0)) - ((int) event.getX(1)));
                ylenOld = Math.abs(((int) event.getY(0)) - ((int) event.getY(1)));
                nLenStart = Math.sqrt((double) xlenOld * xlenOld + (double) ylenOld * ylenOld);
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE
                    && 2 == pointerCount) {
                mMonitor.setTouchMove(2);
                int xlen = Math.abs(((int) event.getX(0)) - ((int) event.getX(1)));
                int ylen = Math.abs(((int) event.getY(0)) - ((int) event.getY(1)));
                double gapX = Math.abs(xlen - xlenOld);
                double gapY = Math.abs(ylen - ylenOld);
                double MoveLen = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);
                // Moves under 20 px on both axes are ignored and return false; the baseline is not
                // updated, so small moves add up until one passes 20 px.
                if (gapX < 20 && gapY < 20) {
                    return false;
                }
                // A larger spacing than the last accepted one zooms in and a smaller one zooms
                // out, each by the current spacing. For example, 300 growing to 340 with a 30 px
                // horizontal change calls resetMonitorSize(true, 340) and makes 340 the new
                // baseline.
                if (MoveLen > nLenStart) {
                    resetMonitorSize(true, MoveLen);
                } else {
                    resetMonitorSize(false, MoveLen);
                }
                xlenOld = xlen;
                ylenOld = ylen;
                nLenStart = MoveLen;
                return true;
            } else {
                if (pointerCount == 1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // Raw screen coordinates are used, so the 40 px drag test does not
                            // depend on the view's position.
                            action_down_x = event.getRawX();
                            action_down_y = event.getRawY();
                            lastX = action_down_x;
                            lastY = action_down_y;
                            mMonitor.setTouchMove(0);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // Once a move is marked as a drag or pinch, later moves skip the test
                            // and the finger-up does not count as a tap.
                            if (mMonitor.getTouchMove() != 0)
                                break;

                            float new_x = event.getRawX();
                            float new_y = event.getRawY();

                            // More than 40 px from the down point on either axis turns the touch
                            // into a drag.
                            if (Math.abs(new_x - action_down_x) > 40 || Math.abs(new_y - action_down_y) > 40) {
                                mMonitor.setTouchMove(1);
                            }
                            move_x = new_x;
                            move_y = new_y;
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                            if (mMonitor.getTouchMove() != 0)
                                break;
                            // A plain tap toggles the toolbars and hides the navigation keys
                            // again.
                            setViewVisible(visible);
                            HiTools.hideVirtualKey(this);
                            break;
                    }

                }
            }
        } else if (v.getId() == R.id.btn_microphone) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Push-to-talk: while the button is held, the other main buttons are not
                    // clickable, and releasing it restores them.
                    btn_live_listen.setClickable(false);
                    btn_live_snapshot.setClickable(false);
                    btn_live_record.setClickable(false);
                    resolution_ratio.setClickable(false);
                    btn_live_exit.setClickable(false);

                    // Talking clears the ring indicator and flag locally; no request is sent to
                    // the device.
                    if (isRing) {
                        iv_alarm_mark.setVisibility(View.GONE);
                        iv_alarm.setSelected(false);
                        isRing = !isRing;
                    }

                    btn_live_listen.setClickable(false);
                    btn_live_listen.setImageResource(R.drawable.camhi_live_normal_speaker);

                    // A press within 1000 ms of the last accepted press returns before talking
                    // starts; the buttons are already disabled at this point.
                    if (System.currentTimeMillis() - oldClickTime < 1000)
                        return false;
                    oldClickTime = System.currentTimeMillis(); // 重置上次点击时间

                    // During a recording, camera audio is only paused so the recording keeps
                    // running; otherwise listening is stopped, and it is restarted when the button
                    // is released.
                    if (mRecordingState == RECORDING_STATUS_ING) {
                        mCamera.PausePlayAudio();
                    } else {
                        mCamera.stopListening();
                        mVoiceIsTran = false;
                    }
                    mCamera.startTalk();

                    isTalking = true;
                    break;
                case MotionEvent.ACTION_UP:

                    // Release reverses the press: talk stops, and camera audio resumes during a
                    // recording or listening restarts otherwise.
                    btn_live_listen.setClickable(true);
                    btn_live_snapshot.setClickable(true);
                    btn_live_record.setClickable(true);
                    resolution_ratio.setClickable(true);
                    btn_live_exit.setClickable(true);

                    btn_live_listen.setImageResource(R.drawable.camhi_live_select_speaker);

                    mCamera.stopTalk();
                    if (mRecordingState == RECORDING_STATUS_ING) {
                        mCamera.ResumePlayAudio();
                    } else {
                        mCamera.startListening();
                        mVoiceIsTran = true;
                    }

                    isTalking = false;
                    break;
            }
        }
        return false;
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int resultCode) {
        // Called on an SDK thread. Replies from other cameras are dropped, and the rest are copied
        // into a Message so handReceiveIoCtrlSuccess runs on the main thread.
        if (hiCamera != mCamera)
            return;

        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);

        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = hiCamera;
        msg.arg1 = type;
        msg.arg2 = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);

    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        if (mCamera != hiCamera)
            return;

        Message msg = handler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = state;
        msg.obj = hiCamera;
        handler.sendMessage(msg);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The snapshot folder comes from HiDataValue.getPathCameraSnapshot; dayFile points to the same
     * path as cacheFile, so the three mkdirs calls cover the storage root and that folder. The
     * file name comes from HiTools.getFileNameWithTime(0).
     */
    private void clickSnapshot() {
        if (mCamera != null) {
            if (HiTools.isSDCardValid()) {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
                File cacheFile = new File(HiDataValue.getPathCameraSnapshot(mCamera.getUid(), this));
                File dayFile = new File(cacheFile.getAbsolutePath());
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (!cacheFile.exists()) {
                    cacheFile.mkdirs();
                }
                if (!dayFile.exists()) {
                    dayFile.mkdirs();
                }

                String filename = HiTools.getFileNameWithTime(0);
                String path = dayFile.getAbsoluteFile() + "/" + filename;
                Bitmap bitmap = null;
                if (mCamera != null) {
                    bitmap = mCamera.getSnapshot();
                }
                // Success requires both a frame from getSnapshot and a successful write; the image
                // is then added to the gallery in the background.
                if (bitmap != null && HiTools.saveImage(path, bitmap)) {
                    SaveToPhone(path, filename);
                    Toast t = Toast.makeText(this,
                            getText(R.string.tips_snapshot_success),
                            Toast.LENGTH_SHORT);
                    t.show();
                    snapshotSavedToasts.add(t);
                } else {
                    Toast t = Toast.makeText(this,
                            getText(R.string.tips_snapshot_failed),
                            Toast.LENGTH_SHORT);
                    t.show();
                    snapshotFailedToasts.add(t);
                }
            } else {
                Toast t = Toast.makeText(this,
                        getText(R.string.tips_no_sdcard).toString(),
                        Toast.LENGTH_SHORT);
                t.show();
                noSdcardToasts.add(t);
            }
        }
    }

    /**
     * Inserts a copy into MediaStore and then broadcasts a media scan for the file path; the
     * broadcast is sent even if the insert threw.
     */
    private void SaveToPhone(final String path, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaStore.Images.Media.insertImage(getContentResolver(), path, fileName, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OsLiveViewActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            }
        }).start();
    }

    /**
     * Quality 0 is "high" and 1 is "fluent"; any other value leaves both unselected. A choice
     * dismisses the popup and calls switchVideoQuality.
     */
    private void clickRatio(ImageView v) {
        View popView = getLayoutInflater().inflate(R.layout.popview_resolution_ratio, null, false);
        mPopupWindow = new PopupWindow(popView);
        mPopupWindow.setOnDismissListener(mOnDismissListener);
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int disX = HiTools.dip2px(this, 8);
        int disY;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        disY = HiTools.dip2px(this, 100);
        // The popup is placed 8 dp left of the button and 100 dp above it.
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - disX, location[1] - disY);
        final TextView ratio_high = popView.findViewById(R.id.ratio_high);
        final TextView ratio_fluent = popView.findViewById(R.id.ratio_fluent);
        int quality = mCamera.getVideoQuality();
        if (quality == 0) {
            ratio_high.setSelected(true);
            ratio_fluent.setSelected(false);
        } else if (quality == 1) {
            ratio_fluent.setSelected(true);
            ratio_high.setSelected(false);
        }
        ratio_high.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                ratio_high.setSelected(true);
                ratio_fluent.setSelected(false);
                switchVideoQuality(0);
            }
        });
        ratio_fluent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                ratio_fluent.setSelected(true);
                ratio_high.setSelected(false);
                switchVideoQuality(1);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // mHandler is shared: message 110 blinks the recording dot, and the same queue holds
            // the 10 s connection check, the signal retry, the delayed recording start and the
            // reconnect. Any removeCallbacksAndMessages(null) on it cancels all of them.
            switch (msg.what) {
                case 110: {
                    if (mIvRecording.getVisibility() == View.GONE) {
                        mIvRecording.setVisibility(View.VISIBLE);
                    } else {
                        mIvRecording.setVisibility(View.GONE);
                    }
                    // Each 110 toggles the dot and reposts after 1000 ms until mHandler is
                    // cleared.
                    mHandler.sendEmptyMessageDelayed(110, 1000);
                    break;
                }
                // Sent from the timer thread when storage is low; the toast must be shown here on
                // the main thread.
                case 2457:
                    HiToast.showToast(OsLiveViewActivity.this, getString(R.string.failed_recording));
                    break;
                default:
                    break;
            }
        }
    };

    private void switchVideoQuality(int quality) {

        if (mCamera == null)
            return;

        // Choosing the quality that is already set does nothing.
        int videoQuality = mCamera.getVideoQuality();
        if (quality == videoQuality)// 相同的视频质量不进行切换
            return;

        setViewWhetherClick(false);

        showLoadingView();

        // The recording indicators are reset here; stopRecording itself is called by the state-4
        // handler, which sees that the quality has changed.
        btn_live_record.setImageResource(R.drawable.camhi_live_normal_recording);
        mRecordingState = RECORDING_STATUS_NONE;
        txt_recording.setVisibility(View.GONE);
        mIvRecording.setVisibility(View.GONE);
        // mHandler is cleared before the reconnect is posted below; clearing it afterwards would
        // cancel the reconnect.
        mHandler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(recordFile)) {
            File file = new File(recordFile);
            if (file.length() <= 1024 && file.isFile() && file.exists()) {
                file.delete();
            }
        }

        // The new quality is saved to the database, so startLiveShow after reconnecting uses it.
        mCamera.setVideoQuality(quality);
        mCamera.updateInDatabase(this);
        mIsSwitchResolution = true;

        // Stream, listening and session are closed in that order before reconnecting. The switch
        // flag keeps the resulting disconnect from closing the page.
        mCamera.stopLiveShow();
        mCamera.stopListening();
        mVoiceIsTran = false;
        mCamera.disconnect(1);

        // The reconnect through WakeUpDevService runs 500 ms later.
        mHandler.postDelayed(() -> {
            // 切换分辨率需要重新连接设备，断开监听-断开预览-断开连接
            wakeUpAndConnect(mCamera);
        }, 500);

    }

    /**
     * Nothing opens until at least one of the infrared or light replies has arrived.
     */
    private void showLight(ImageView v) {
        if (infrared_param == null && lights_params == null)
            return;

        // With lights_params the popup also offers red/white lights; otherwise the infrared-only
        // layout is used.
        View popView = null;
        if (lights_params != null)
            popView = getLayoutInflater().inflate(R.layout.popview_light_osset, null, false);

        else
            popView = getLayoutInflater().inflate(R.layout.popview_lightc_osset, null, false);

        mPopupWindow = new PopupWindow(popView);
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        final RadioButton[] rb_infras = new RadioButton[3];
        RadioGroup rg_light = popView.findViewById(R.id.rg_light);
        RadioGroup rg_light_type = popView.findViewById(R.id.rg_light_type);

        if (infrared_param != null) {
            rg_light.setVisibility(View.VISIBLE);
            rb_infras[0] = popView.findViewById(R.id.rb_outo);
            rb_infras[1] = popView.findViewById(R.id.rb_open);
            rb_infras[2] = popView.findViewById(R.id.rb_close);
            // s32Infrared 0, 1 or 2 checks auto, on or off; values of 3 or more check nothing.
            if (infrared_param != null && infrared_param.s32Infrared < 3) {
                rb_infras[infrared_param.s32Infrared].setChecked(true);
            }
            rg_light.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (infrared_param == null)
                        return;

                    // The field is changed in place and the whole struct is sent back as 65553, so
                    // its other fields keep the values last read.
                    switch (checkedId) {
                        case R.id.rb_outo:
                            infrared_param.s32Infrared = 0;
                            break;
                        case R.id.rb_open:
                            infrared_param.s32Infrared = 1;
                            break;
                        case R.id.rb_close:
                            infrared_param.s32Infrared = 2;
                            break;
                    }

                    mCamera.sendIOCtrl(
                            65553,
                            infrared_param.parseContent());

                }
            });
        }
        if (lights_params != null) {
            rg_light_type.setVisibility(View.VISIBLE);
            RadioButton rb_light_red;
            RadioButton rb_light_white;

            rb_light_red = popView.findViewById(R.id.rb_red);
            rb_light_white = popView.findViewById(R.id.rb_white);

            // u32Lights 0 is red and 1 is white; any other value checks neither.
            if (lights_params.u32Lights == 0) {
                rb_light_red.setChecked(true);
            } else if (lights_params.u32Lights == 1) {
                rb_light_white.setChecked(true);
            }
            rg_light_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (lights_params == null)
                        return;

                    switch (checkedId) {
                        case R.id.rb_red:
                            lights_params.u32Lights = 0;
                            break;
                        case R.id.rb_white:
                            lights_params.u32Lights = 1;
                            break;

                    }
                    // The changed struct is sent as 65565, whose reply hides the spinner.
                    mCamera.sendIOCtrl(
                            65565,
                            lights_params.parseContent());
                }
            });
        }

        // The popup is placed 20 dp left of the button, at 82 dp minus the button's screen y.
        int disX = HiTools.dip2px(this, 20);
        int disY;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        disY = HiTools.dip2px(this, 82);
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - disX, disY - location[1]);
    }

    private void clickZoomFocus(ImageView v) {

        View popView = getLayoutInflater().inflate(R.layout.popview_zoom_focus, null, false);
        mPopupWindow = new PopupWindow(popView);
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        int disX = HiTools.dip2px(this, 10);
        int disY;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        disY = HiTools.dip2px(this, 90);
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - disX, disY - location[1]);

        LinearLayout ll_pop_focus = popView.findViewById(R.id.ll_pop_focus);
        // The focus section of the popup is hidden, although its buttons are still wired below.
        ll_pop_focus.setVisibility(View.GONE);

        TextView btn_zoomin = popView.findViewById(R.id.btn_zoomin);
        btn_zoomin.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing sends PTZ command 65580 with this button's code (9 here; 10, 11 and 12
                // for the other three), and releasing sends code 0 with the same step and speed
                // 10. The movement lasts as long as the press.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCamera.sendIOCtrl(65580,
                            HiChipDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 9, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                } else if (event.getAction() == MotionEvent.ACTION_UP)
                    mCamera.sendIOCtrl(65580,
                            HiChipDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 0, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                return false;
            }
        });
        TextView btn_zoomout = popView.findViewById(R.id.btn_zoomout);
        btn_zoomout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCamera.sendIOCtrl(65580,
                            HiChipDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 10, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                } else if (event.getAction() == MotionEvent.ACTION_UP)
                    mCamera.sendIOCtrl(65580,
                            HiChipDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 0, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                return false;
            }
        });
        TextView btn_focusin = popView.findViewById(R.id.btn_focusin);
        btn_focusin.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCamera.sendIOCtrl(65580,
                            HiChipDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 11, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                } else if (event.getAction() == MotionEvent.ACTION_UP)
                    mCamera.sendIOCtrl(65580,
                            HiChipDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 0, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                return false;
            }
        });
        TextView btn_focusout = popView.findViewById(R.id.btn_focusout);
        btn_focusout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCamera.sendIOCtrl(65580,
                            HiChipDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 12, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                } else if (event.getAction() == MotionEvent.ACTION_UP)
                    mCamera.sendIOCtrl(65580,
                            HiChipDefines.HI_P2P_S_PTZ_CTRL.parseContent(0, 0, 0, (short) MyLiveViewGLMonitor.PTZ_STEP, (short) 10));
                return false;
            }
        });
    }

    /**
     * 本地录像
     */
    private void clickRecording(ImageView v) {

        // Starting a recording sets ING before the first delayed start runs, since that start
        // happens only while the state is ING; the dot blinks through message 110.
        if (mRecordingState == RECORDING_STATUS_NONE) {
            TimerRecording();
            btn_live_record.setImageResource(R.drawable.camhi_live_select_recording);
            Log.i("tedu", "--本地录像开始--");
            mRecordingState = RECORDING_STATUS_ING;
            txt_recording.setVisibility(View.VISIBLE);
            mIvRecording.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessage(110);
        } else if (mRecordingState == RECORDING_STATUS_ING) {//正在录像

            // mVoiceIsTran true with the microphone hidden happens when listening was started
            // during a recording and then toggled off, which only pauses audio. Stopping the
            // recording then stops that hidden listening as well.
            if (mVoiceIsTran && btn_microphone.getVisibility() == View.GONE) {
                mCamera.stopListening();
                mVoiceIsTran = false;
            }

            // Stop order: recording, timer, indicators, then mHandler, which also cancels a start
            // still pending. Small leftover files are then deleted.
            mCamera.stopRecording();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            btn_live_record.setImageResource(R.drawable.camhi_live_normal_recording);
            Log.i("tedu", "--本地录像结束--");
            mRecordingState = RECORDING_STATUS_NONE;
            txt_recording.setVisibility(View.GONE);
            mIvRecording.setVisibility(View.GONE);
            mHandler.removeCallbacksAndMessages(null);
            if (!TextUtils.isEmpty(recordFile)) {
                File file = new File(recordFile);
                if (file.length() <= 1024 && file.isFile() && file.exists()) {
                    file.delete();
                }
            }
        }

    }

    /**
     * Path of the current segment, set on the timer thread at each tick.
     */
    protected String recordFile;

    /**
     * Recording runs in 10-minute segments: 60 * 10 * 1000 = 600000 ms. The first tick runs at
     * once. Each tick stops the current file if recording, picks a new time-stamped name, and
     * starts it 1 second later on mHandler.
     */
    private void TimerRecording() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        // Segments go into one folder per camera under HiDataValue.LOCAL_VIDEO_PATH.
        final File cameraFolder = new File(HiDataValue.LOCAL_VIDEO_PATH + "/" + mCamera.getUid());
        if (!cameraFolder.exists()) {
            cameraFolder.mkdirs();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("tedu", "--timerTask 第一次走了  run--");
                if (mRecordingState == RECORDING_STATUS_ING) {
                    Log.i("tedu", "--1111--stopRecording--");
                    mCamera.stopRecording();
                }
                // Each segment gets a new time-based name from HiTools.getFileNameWithTime(1).
                recordFile = cameraFolder.getAbsoluteFile() + "/" + HiTools.getFileNameWithTime(1);
                long len = HiTools.getAvailableSize();
                // A result from 1 to 99 from HiTools.getAvailableSize() shows the low-storage
                // toast and starts no new segment, while the state stays ING; 0 or a negative
                // value does not block.
                if (len < 100 && len > 0) {
                    mHandler.sendEmptyMessage(2457);
                    Log.i("tedu", "--000000--return 了了--");
                    return;
                }
                // The start is delayed by 1000 ms on mHandler, after the stopRecording above on
                // the timer thread. Stopping the recording clears mHandler, and the start with it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("tedu", "--2222--startRecording--");
                        // Recording stopped within this second: the file is not started.
                        if (mRecordingState == RECORDING_STATUS_ING)
                            mCamera.startRecording(recordFile);
                    }
                }, 1000);
            }
        };
        // Fires at once and then every 600000 ms.
        timer.schedule(timerTask, 0, 60 * 10 * 1000);
    }

    /**
     * 监听
     */
    private void clickListen(ImageView v) {

        // Camera audio and a recording interact: if audio is not yet on, the recording is stopped,
        // listening started and a new segment cycle begun, so the recording includes the audio.
        if (mRecordingState == RECORDING_STATUS_ING) {
            // If audio is already on, it is paused first; the branch below resumes it when
            // listening is switched on.
            if (mVoiceIsTran) {
                mCamera.PausePlayAudio();

            } else {
                mCamera.stopRecording();
                mCamera.startListening();
                mVoiceIsTran = true;
                TimerRecording();
            }
            // Turning listening off during a recording only pauses audio and hides the microphone,
            // so mVoiceIsTran stays true.
            if (isListening) {
                v.setImageResource(R.drawable.camhi_live_normal_speaker);
                btn_microphone.setVisibility(View.GONE);

                if (mVoiceIsTran) {
                    mCamera.PausePlayAudio();
                }
            } else {
                v.setImageResource(R.drawable.camhi_live_select_speaker);
                btn_microphone.setVisibility(View.VISIBLE);

                if (mVoiceIsTran) {
                    mCamera.ResumePlayAudio();
                }
            }
        } else {
            // Outside a recording, listening is simply started or stopped along with the
            // microphone button.
            if (isListening) {
                v.setImageResource(R.drawable.camhi_live_normal_speaker);
                mCamera.stopListening();//停止监听
                mVoiceIsTran = false;
                btn_microphone.setVisibility(View.GONE);
            } else {
                v.setImageResource(R.drawable.camhi_live_select_speaker);
                btn_microphone.setVisibility(View.VISIBLE);
                mCamera.startListening();//开始监听
                mVoiceIsTran = true;
            }
        }
        // The flip comes last, so every branch above reads the state from before the click.
        isListening = !isListening;
    }

    /**
     * 获取当前日期
     */
    public String getTimeForNow() {
        // Returns today's date as yyyy-MM-dd in the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

        return formatter.format(curDate);
    }

    @Override
    public void callbackState(HiCamera hiCamera, int cmd, int arg1, int arg2) {
        // Called on an SDK thread. The command and its two arguments travel in a Bundle, and for
        // command 0 the arguments are the frame width and height.
        if (mCamera != hiCamera)
            return;
        Bundle bundle = new Bundle();
        bundle.putInt("command", cmd);
        bundle.putInt("width", arg1);
        bundle.putInt("height", arg2);

        Message msg = handler.obtainMessage();
        msg.what = -2147483647;
        msg.setData(bundle);
        handler.sendMessage(msg);

    }

    @Override
    public void callbackPlayUTC(HiCamera hiCamera, int utc) {

    }

    /**
     * Only these seven buttons are switched; exit, back, alarm and track stay usable while
     * connecting.
     */
    private void setViewWhetherClick(boolean isClick) {

        btn_live_light.setClickable(isClick);
        btn_live_zoom_focus.setClickable(isClick);
        btn_live_mirror_flip.setClickable(isClick);
        btn_live_listen.setClickable(isClick);
        btn_live_snapshot.setClickable(isClick);
        btn_live_record.setClickable(isClick);
        resolution_ratio.setClickable(isClick);
    }

    /**
     * Shows the spinner over the video until dismissLoadingView or a reply handler hides it.
     */
    private void showLoadingView() {
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        mIvLoading2.setVisibility(View.VISIBLE);
        mIvLoading2.startAnimation(hyperspaceJumpAnimation);

    }

    /**
     * clearAnimation is needed because hiding a view does not stop an animation started on it.
     */
    private void dismissLoadingView() {
        mIvLoading2.clearAnimation();
        mIvLoading2.setVisibility(View.GONE);
    }

    /**
     * Starts WakeUpDevService for the camera's uid; the outcome arrives as a session state through
     * receiveSessionState.
     */
    public void wakeUpAndConnect(MyCamera camera) {
        Intent intent = new Intent(this, WakeUpDevService.class);
        intent.putExtra("uid", camera.getUid());
        startService(intent);
    }

    /**
     * Runs on the main thread for each LowElectricBean event. The warning shows only for this
     * page's camera and only while this page is in the foreground.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getIsLowEletrice(LowElectricBean bean) {

        // The dialog names the camera by nickname and uid; its single button only dismisses it.
        if (mCamera != null && mCamera.getUid().equals(bean.getUid())) {
            //判断是否是前台页面
            if (HiTools.isForeground(this, this.getClass().getName())) {
                //弹框提示
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
                dialogBuilder.withMessageLayoutHWrapW(HiTools.dip2px(this, 300));
                dialogBuilder
                        .withTitle(getString(R.string.tip_reminder))
                        //设置信息
                        .withMessage(mCamera.getNikeName() + "(" + mCamera.getUid() + ")" + getString(R.string.dev_low_power_hint));
                dialogBuilder.withButOnlyOne(getString(R.string.tip_knows),
                        getResources().getColor(R.color.color_theme_blue), 18);
                dialogBuilder.show();
                dialogBuilder.setButton2Click(view -> dialogBuilder.dismiss());
            }
        }
    }

    /**
     * swiBtnTrack is the switch in the tracking popup.
     */
    private SwitchButton swiBtnTrack;
    protected HiChipDefines.HI_P2P_SMART_MOTO trackParam;
    /**
     * Set by a tap on the track button and cleared after each 16752 reply, so only a reply to a
     * tap opens the popup.
     */
    private boolean isClickTrack;

    /**
     * Called only from the 16752 reply handler after trackParam has been set. bSmartTrack other
     * than 0 shows the switch as on.
     */
    private void clickTrack(ImageView v) {
        View popView = View.inflate(this, R.layout.popup_track, null);
        mPopupWindow = new PopupWindow(popView);
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        int disY;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        disY = HiTools.dip2px(this, 90);

        swiBtnTrack = popView.findViewById(R.id.toggle_track);
        swiBtnTrack.setChecked(trackParam.bSmartTrack != 0);
        swiBtnTrack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The spinner is dismissed by the 16751 reply. trackParam is updated before
                // sending so a later popup shows the new value.
                showjuHuaDialog();
                if (trackParam != null) {
                    trackParam.bSmartTrack = isChecked ? 1 : 0;//开关选择
                    mCamera.sendIOCtrl(16751,
                            HiChipDefines.HI_P2P_SMART_MOTO.parseContent(isChecked ? 1 : 0));
                }
            }
        });
        // The popup is placed at the button's x and 90 dp minus the button's screen y.
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], disY - location[1]);
    }

}
