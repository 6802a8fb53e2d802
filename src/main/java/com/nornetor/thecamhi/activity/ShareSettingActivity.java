/*
 * Shows one camera's device details and lets the user rename it and switch its alarm push on or
 * off. onCreate finds the camera by the intent's uid and registers for its callbacks. A connected
 * camera gets its queries from handLogin at once; otherwise wakeUp connects it, and the queries go
 * out when the session reports state 4. Each reply reaches receiveIOCtrlData, is posted to
 * mHandler and is written into the views by handMsgReceiveIoctrl, whose cases share
 * isSupportCustomDNS and ptzNumber. The push switch calls bindPushState, and its results go
 * through the second handler, which registers with the device or flips the switch back.
 */
package com.nornetor.thecamhi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.tools.Packet;
import com.nornetor.R;
import com.nornetor.hichip.widget.SwitchButton;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.bean.CamHiDefines;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.bean.OSCamHiDefines;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.service.WakeUpDevService;
import com.nornetor.thecamhi.utils.SharePreUtils;
import com.nornetor.thecamhi.utils.UpnameUtils;

import java.util.regex.Pattern;

public class ShareSettingActivity extends HiActivity implements View.OnClickListener, ICameraIOSessionCallback, CompoundButton.OnCheckedChangeListener {
    /**
     * Message codes for handler, the push-binding handler, kept apart from mHandler's session and
     * IO codes; each OnBindPushResult callback except onBindTokenIsNull posts one of them.
     */
    private static final int HANDLE_MESSAGE_BIND_SUCCESS = 0x80000001;
    private static final int HANDLE_MESSAGE_BIND_FAIL = 0x80000002;
    private static final int HANDLE_MESSAGE_UNBIND_SUCCESS = 0x80000003;
    private static final int HANDLE_MESSAGE_UNBIND_FAIL = 0x80000004;
    @BindView(R.id.title_top)
    TitleView title_top;
    @BindView(R.id.dns_tv)
    TextView dns_tv;
    @BindView(R.id.iv_dns1_dns2_line)
    ImageView iv_dns1_dns2_line;
    @BindView(R.id.rl_dns_0)
    RelativeLayout rl_dns_0;
    @BindView(R.id.rl_dns_1)
    RelativeLayout rl_dns_1;
    @BindView(R.id.rl_dns_2)
    RelativeLayout rl_dns_2;
    @BindView(R.id.dns_tv1)
    TextView dns_tv1;
    @BindView(R.id.dns_tv2)
    TextView dns_tv2;
    @BindView(R.id.iv_dns_type_line)
    ImageView iv_dns_type_line;
    @BindView(R.id.mTvdeviceType)
    TextView mTvdeviceType;
    @BindView(R.id.device_name_tv)
    TextView device_name_tv;
    @BindView(R.id.ip_address_tv)
    TextView ip_address_tv;
    @BindView(R.id.subnet_mask_tv)
    TextView subnet_mask_tv;
    @BindView(R.id.gateway_tv)
    TextView gateway_tv;
    @BindView(R.id.software_version_tv)
    TextView software_version_tv;
    @BindView(R.id.network_state_tv)
    TextView network_state_tv;
    @BindView(R.id.user_connections_tv)
    TextView user_connections_tv;
    @BindView(R.id.rl_loading)
    RelativeLayout rl_loading;
    @BindView(R.id.iv_single_4G)
    ImageView iv_single_4G;
    @BindView(R.id.rl_single_4G)
    RelativeLayout rl_single_4G;
    @BindView(R.id.iv_4G_version)
    ImageView iv_4G_version;
    @BindView(R.id.tv_single_quality)
    TextView tv_single_quality;
    @BindView(R.id.rl_4G_version)
    RelativeLayout rl_4G_version;
    @BindView(R.id.tv_4G_version)
    TextView tv_4G_version;
    @BindView(R.id.tv_mic_date)
    TextView tv_mic_date;
    @BindView(R.id.rl_mic_version)
    LinearLayout rl_mic_version;
    @BindView(R.id.rl_dns_type)
    RelativeLayout rl_dns_type;
    @BindView(R.id.dns_type)
    TextView dns_type;
    /**
     * PTZ version text from the 65587 reply, shared with the 16663 case: whichever of the two
     * replies arrives second adds it to the date line.
     */
    private String ptzNumber="";
    /**
     * Receives the messages built by receiveSessionState and receiveIOCtrlData and runs the view
     * updates on the thread that created it, which is the main thread for an activity's field
     * initializer. onPause clears its whole queue.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case -1879048191: // session state changed
                    handMsgSessionState(msg);
                    break;
                case -1879048189: // IO control data received
                    handMsgReceiveIoctrl(msg);
                    break;
            }
        }
    };
    private HiChipDefines.HI_P2P_GET_DEV_INFO_EXT deviceInfo;
    /**
     * Set by handLogin from the 65592 capability. While true, the 16641 reply leaves dns_tv to the
     * 65592 reply.
     */
    private boolean isSupportCustomDNS;
    private OSCamHiDefines.HI_P2P_S_DEV_DNS_PARAM dns_param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_setting);
        ButterKnife.bind(this);
        // getIntentData may call finish() and leave mMyCamera null; the null check below stops
        // setup in that case.
        getIntentData();
        HiTools.cameraWhetherNull(this, mMyCamera);
        if (mMyCamera == null)
            return;
        // Listening starts before the queries go out: a camera can answer before onResume.
        mMyCamera.registerIOSessionListener(this);
        initViewAndData();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMyCamera != null) {
            // Registered again on each resume because onPause unregisters; replies that arrive
            // while paused are not delivered to this screen.
            mMyCamera.registerIOSessionListener(this);
        }
    }

    private SwitchButton alarm_push_push_tgbtn;

    private void setListeners() {
        alarm_push_push_tgbtn = this.findViewById(R.id.alarm_push_push_tgbtn);
        if (mMyCamera != null) {
            // The switch takes the stored push state before setListeners attaches the listener at
            // its end, so this initial setChecked does not start a bind request.
            if (mMyCamera.getPushState() > 0) {
                alarm_push_push_tgbtn.setChecked(true);
            } else {
                alarm_push_push_tgbtn.setChecked(false);
            }
        }
        alarm_push_push_tgbtn.setOnCheckedChangeListener(this);
    }

    private void initViewAndData() {
        title_top.setTitle(getResources().getString(R.string.title_equipment_information));
        title_top.setButton(0);
        title_top.setNavigationBarButtonListener(v -> finish());
        // Connect state 4 is the same value handMsgSessionState treats as ready, so a camera
        // already in it gets its queries now and the loading view stays hidden. Any other state
        // shows the loading view until a session change arrives.
        if (mMyCamera.getConnectState() == 4) {
            Log.i("tedu", "--OS SettingActivity--P2P在线--:");
            rl_loading.setVisibility(View.GONE);
            handLogin();
        } else {
            rl_loading.setVisibility(View.VISIBLE);
            wakeUp();
        }
        if (mMyCamera.getIsLiteOs()) {
            rl_mic_version.setVisibility(View.VISIBLE);
        }
        // Keeps the keyboard hidden on entry and pans the window when it opens; handIvEditName
        // shows it on demand.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // A name saved under the key uid + "upName" wins over the camera's nickname;
        // onCheckedChanged removes that key when push is switched off.
        String upName = SharePreUtils.getString("upName", this, mMyCamera.getUid() + "upName");
        etPushName = findViewById(R.id.et_pushname);
        ivUpName = findViewById(R.id.iv_up_name);
        llHandEdit = findViewById(R.id.ll_hand_edit);
        ivUpName.setOnClickListener(this);
        llHandEdit.setOnClickListener(this);
        if (!TextUtils.isEmpty(upName)) {
            etPushName.setText(upName);
        } else {
            etPushName.setText(mMyCamera.getNikeName());
        }
    }

    private void wakeUp() {
        // Neither path waits. The outcome comes back as a session state, and state 4 then sends
        // the queries.
        if (mMyCamera.getIsLiteOs()) {
            Intent intent = new Intent(this, WakeUpDevService.class);
            intent.putExtra("uid", mMyCamera.getUid());
            startService(intent);
        } else {
            mMyCamera.connect();
        }
    }

    private void handLogin() {
        // Every request carries an empty payload, and the matching case in handMsgReceiveIoctrl
        // fills the views when the reply comes back.
        mMyCamera.sendIOCtrl(16641, new byte[]{});//网络参数
        if (mMyCamera.appGetCommandFunction(65587)) {
            mMyCamera.sendIOCtrl(65587, new byte[]{});//获取云台固件版本号
        }
        // Devices with 16663 answer with one extended record that also carries the model and the
        // date bytes. Others get 28945 and 28948, and only 28945 has a case below.
        if (mMyCamera.appGetCommandFunction(16663)) {
            mMyCamera.sendIOCtrl(16663, new byte[]{});
        } else {
            mMyCamera.sendIOCtrl(28945, new byte[]{});
            mMyCamera.sendIOCtrl(28948, new byte[]{});
        }
        // The 4G rows are shown only on devices with this capability, and both the signal (65563)
        // and the version (65567) are queried.
        if (mMyCamera.appGetCommandFunction(65563)) {//open 4G dongle devices
            rl_single_4G.setVisibility(View.VISIBLE);
            iv_single_4G.setVisibility(View.VISIBLE);
            mMyCamera.sendIOCtrl(65563, new byte[]{});
            rl_4G_version.setVisibility(View.VISIBLE);
            iv_4G_version.setVisibility(View.VISIBLE);
            mMyCamera.sendIOCtrl(65567, new byte[]{});
        }
        if (mMyCamera.appGetCommandFunction(65592)) {//自定义DNS
            // Although 16641 is sent before this flag is set, its reply is handled on mHandler
            // only after handLogin returns, so the 16641 case already sees the final value.
            isSupportCustomDNS = true;
            rl_dns_type.setVisibility(View.VISIBLE);
            iv_dns_type_line.setVisibility(View.VISIBLE);
            mMyCamera.sendIOCtrl(65592, new byte[]{});
        } else {
            isSupportCustomDNS = false;
        }
    }


    private void getIntentData() {
        String uid = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        } else {
            // The uid match ignores case and the first match wins; with no match, mMyCamera stays
            // null.
            for (MyCamera camera : HiDataValue.CameraList) {
                if (uid.equalsIgnoreCase(camera.getUid())) {
                    mMyCamera = camera;
                    break;
                }
            }
        }
        HiTools.cameraWhetherNull(this, mMyCamera);
        if (mMyCamera == null)
            return;
        if (mMyCamera.appGetCommandFunction(16762)) {
            mMyCamera.sendIOCtrl(16762, new byte[]{});
        } else {
            mMyCamera.sendIOCtrl(16643, null);
        }
    }

    /**
     * Set only by the failure cases of handler, just before they flip the switch back.
     */
    private boolean revertingSwitch = false;

    @Override
    public void onClick(View view) {
        // While the name field has focus, a click on anything but btn_return commits the name
        // through handDown and stops there; btn_return finishes the activity instead.
        if (etPushName.hasFocus()) {
            if (view.getId() != R.id.btn_return) {
                handDown();
                return;
            }
            finish();
        }
        // Only iv_up_name starts editing. llHandEdit has no branch of its own, so a click on it
        // only matters for committing a name.
        if (view.getId() == R.id.iv_up_name) {
            handIvEditName();
        }
    }

    private void handIvEditName() {
        etPushName.setFocusable(true);
        etPushName.setFocusableInTouchMode(true);
        etPushName.requestFocus();
        // Puts the cursor after the last character so typing continues the current name.
        if (!TextUtils.isEmpty(etPushName.getText().toString())) {
            etPushName.setSelection(etPushName.getText().toString().length());
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etPushName, InputMethodManager.SHOW_FORCED);
    }

    private boolean handDown() {
        etPushName.clearFocus();
        etPushName.setFocusable(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPushName.getWindowToken(), 0);
        // The name is trimmed first. An empty result shows an alert and returns true without
        // saving, and the field stays unfocused.
        String nickName = etPushName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            showAlert(getText(R.string.push_input_error));
            return true;
        }
        mMyCamera.setNikeName(nickName);
        mMyCamera.updateInDatabase(this);
        // The name goes to the push service only while push state is above 0; otherwise it is
        // saved only in the database.
        if (!TextUtils.isEmpty(nickName.trim()) && mMyCamera.getPushState() > 0) {
            UpnameUtils.upName(nickName, this, mMyCamera);
        }
        return false;
    }

    private void handMsgReceiveIoctrl(Message msg) {
        // Only replies whose result in arg2 is 0 are read, and any other result changes no view.
        // arg1 holds the command type, the same number that was sent.
        if (msg.arg2 == 0) {
            byte[] data = msg.getData().getByteArray("data");
            switch (msg.arg1) {
                case 28945:
                    dismissjuHuaDialog();
                    HiChipDefines.HI_P2P_S_DEV_INFO info = new HiChipDefines.HI_P2P_S_DEV_INFO(data);
                    String[] networkStyles = getResources().getStringArray(R.array.net_work_style);
                    try {
                        // u32NetType indexes the net_work_style array. A value outside the array
                        // throws, and the first entry is shown instead.
                        network_state_tv.setText(networkStyles[info.u32NetType]);
                    } catch (Exception e) {
                        network_state_tv.setText(networkStyles[0]);
                    }
                    user_connections_tv.setText(info.sUserNum + "");
                    software_version_tv.setText(Packet.getString(info.strSoftVer));
                    break;
                case 16663:
                    deviceInfo = new HiChipDefines.HI_P2P_GET_DEV_INFO_EXT(data);
                    device_name_tv.setText(Packet.getString(deviceInfo.aszSystemName));
                    String[] networkStyles2 = getResources().getStringArray(R.array.net_work_style);
                    try {
                        network_state_tv.setText(networkStyles2[deviceInfo.u32NetType]);
                    } catch (Exception e) {
                        network_state_tv.setText(networkStyles2[0]);
                    }
                    user_connections_tv.setText(deviceInfo.sUserNum + "");
                    mTvdeviceType.setText(Packet.getString(deviceInfo.aszSystemModel));
                    software_version_tv.setText(Packet.getString(deviceInfo.aszSystemSoftVersion));
                    // Eight bytes at offset 368 of the raw reply are read as a date. Bytes 0 and 1
                    // form the year as one big-endian hex number, and bytes 2 and 3 give the month
                    // and day in decimal, padded to two digits. Hour, minute, second and
                    // millisecond are copied as their hex text, so month byte 0x0A becomes "10"
                    // while an hour byte 0x0A stays as its hex text. A short reply or a parse
                    // error throws, and the line is left blank.
                    try {
                        byte[] rawData = new byte[8];
                        System.arraycopy(data, 368, rawData, 0, 8);
                        String rawStr = Packet.getHex(rawData, 8);
                        String[] rawStrs = rawStr.split(" ");

                        String year = Integer.valueOf(rawStrs[0] + rawStrs[1], 16) + "";
                        String month = Integer.valueOf(rawStrs[2], 16) + "";
                        if (month.length() == 1) {
                            month = "0" + month;
                        }
                        String day = Integer.valueOf(rawStrs[3], 16) + "";
                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        String hour = rawStrs[4];//小时
                        String minute = rawStrs[5];//分钟
                        String second = rawStrs[6];//秒
                        String ms = rawStrs[7];//毫秒
                        String micDate = year + month + day + hour + minute + second + ms;
                        // Adds the PTZ version when the 65587 reply came first; when it comes
                        // later, the 65587 case adds it instead.
                        if (!TextUtils.isEmpty(ptzNumber)) {
                            micDate = micDate + "/" + ptzNumber;
                        }
                        tv_mic_date.setText(micDate);
                    } catch (Exception e) {
                        tv_mic_date.setText("");
                    }
                    break;
                case 16641:
                    dismissjuHuaDialog();
                    HiChipDefines.HI_P2P_S_NET_PARAM netParam = new HiChipDefines.HI_P2P_S_NET_PARAM(data);
                    String ipAddress = Packet.getString(netParam.strIPAddr);
                    String subnetMask = Packet.getString(netParam.strNetMask);
                    String gateway = Packet.getString(netParam.strGateWay);
                    String dns = Packet.getString(netParam.strFDNSIP);
                    this.ip_address_tv.setText(ipAddress);
                    this.subnet_mask_tv.setText(subnetMask);
                    this.gateway_tv.setText(gateway);
                    // With custom DNS the 65592 reply fills dns_tv, so this reply must not
                    // overwrite it.
                    if (!isSupportCustomDNS) {
                        this.dns_tv.setText(dns);
                    }
                    break;
                case 65567:
                    OSCamHiDefines.HI_P2P_S_VERSION_NO versionNo = new OSCamHiDefines.HI_P2P_S_VERSION_NO(data);
                    // Only the first line of a multi-line version string is shown, and an empty
                    // string leaves the view unchanged.
                    String version = new String(versionNo.sVersionNunber).trim();
                    if (!TextUtils.isEmpty(version)) {
                        if (version.contains("\n")) {
                            String[] versionInfos = version.split("\n");
                            if (versionInfos[0] != null) {
                                tv_4G_version.setText(versionInfos[0]);
                            }
                        } else {
                            tv_4G_version.setText(version);
                        }
                    }
                    break;
                case 65563:
                    OSCamHiDefines.HI_P2P_S_SIGNAL_QUALITY signal_quality = new OSCamHiDefines.HI_P2P_S_SIGNAL_QUALITY(data);
                    tv_single_quality.setText("" + signal_quality.u32SignalQuality);
                    break;
                case 65587:
                    OSCamHiDefines.HI_P2P_S_PTZ_CONFIG_PARAM ptzConfig = new OSCamHiDefines.HI_P2P_S_PTZ_CONFIG_PARAM(data);
                    ptzNumber = new String(ptzConfig.sPtzVerNo).trim();
                    // The suffix is added only when the date line is already filled and does not
                    // already end with it, so it is not added twice whichever reply arrives first.
                    String mictext = tv_mic_date.getText().toString().trim();
                    if (!TextUtils.isEmpty(ptzNumber) && !TextUtils.isEmpty(mictext) && !mictext.endsWith(ptzNumber)) {
                        mictext = mictext + "/" + ptzNumber;
                        tv_mic_date.setText(mictext);
                    }
                    break;
                case 65592:
                    dns_param = new OSCamHiDefines.HI_P2P_S_DEV_DNS_PARAM(data);
                    // A flag of 0 is shown as automatic DNS, with one row for the first server.
                    // Any other value is shown as manual, with both servers in two rows.
                    if (dns_param.u32DnsDynFlag == 0) {
                        rl_dns_0.setVisibility(View.VISIBLE);
                        rl_dns_1.setVisibility(View.GONE);
                        rl_dns_2.setVisibility(View.GONE);
                        iv_dns1_dns2_line.setVisibility(View.GONE);
                        String FDNSIP = Packet.getString(dns_param.strFDNSIP);
                        dns_tv.setText(FDNSIP);
                        dns_type.setText(getString(R.string.automatic));
                    } else {
                        rl_dns_0.setVisibility(View.GONE);
                        rl_dns_1.setVisibility(View.VISIBLE);
                        rl_dns_2.setVisibility(View.VISIBLE);
                        iv_dns1_dns2_line.setVisibility(View.VISIBLE);
                        String FDNSIP = Packet.getString(dns_param.strFDNSIP);
                        String SDNSIP = Packet.getString(dns_param.strSDNSIP);
                        dns_tv1.setText(FDNSIP);
                        dns_tv2.setText(SDNSIP);
                        dns_type.setText(getString(R.string.g4_apn_model_manual));
                    }
                    break;
            }
        }
    }

    private void handMsgSessionState(Message msg) {
        // States 3 and 0 show tips_old_password_is_wrong and netword_abnormal and close the
        // screen. State 4 sends the queries again, then hides the loading view after 500 ms and
        // closes the screen if isBindCurrentAccount returns 2. Other states are ignored.
        if (msg.arg1 == 3) {
            HiToast.showToast(getApplicationContext(), getString(R.string.tips_old_password_is_wrong));
            finish();
        } else if (msg.arg1 == 0) {
            HiToast.showToast(getApplicationContext(), getString(R.string.netword_abnormal));
            finish();
        } else if (msg.arg1 == 4) {
            handLogin();
            // onPause removes this delayed task together with the rest of mHandler's queue, so it
            // does not run after the screen is paused.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_loading.setVisibility(View.GONE);
                    if (mMyCamera.isBindCurrentAccount() == 2) {
                        HiToast.showToast(ShareSettingActivity.this, getString(R.string.share_already_unbind));
                        finish();
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMyCamera != null) {
            mMyCamera.unregisterIOSessionListener(this);
        }
        if (mHandler != null) {
            // Passing null removes every pending message and runnable, including the 500 ms task
            // posted for session state 4.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        // Callbacks for other cameras are dropped. The state is only packed into a message so that
        // the work runs on mHandler's thread.
        if (mMyCamera != hiCamera) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = state;
        msg.obj = hiCamera;
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] bytes, int result) {
        if (hiCamera != mMyCamera) {
            return;
        }
        // The payload travels in a Bundle under "data", the key handMsgReceiveIoctrl reads; arg1
        // is the command type and arg2 the result code.
        Bundle bd = new Bundle();
        bd.putByteArray("data", bytes);
        Message msg = mHandler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = hiCamera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(bd);
        mHandler.sendMessage(msg);

    }

    /**
     * The camera found by getIntentData. It is null only when the uid had no match, in which case
     * onCreate stops early.
     */
    private MyCamera mMyCamera;
    private ImageView ivUpName;
    private EditText etPushName;
    private LinearLayout llFtp;
    private LinearLayout llHandEdit;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.alarm_push_push_tgbtn) {
            // revertingSwitch is set just before the switch is reverted on a failed bind or unbind. It
            // makes the next change event return early, so the revert does not start another bind
            // request.
            if (revertingSwitch) {
                revertingSwitch = false;
                return;
            }
            // Without a push token, only the local state changes. With one, the server bind or
            // unbind runs, and its result comes back through bindPushResult.
            if (TextUtils.isEmpty(HiDataValue.NewPushToken)) {
                setLocalPushState(isChecked);
                return;
            } else {
                if (!isChecked) {
                    // Switching off forgets the stored push name, so the next visit shows the
                    // camera's nickname again.
                    SharePreUtils.removeKey("upName", this, mMyCamera.getUid() + "upName");
                }
                showjuHuaDialog();
                mMyCamera.bindPushState(buttonView.isChecked(), bindPushResult);
            }
        }
    }

    private void setLocalPushState(boolean isChecked) {
        dismissjuHuaDialog();
        alarm_push_push_tgbtn.setChecked(isChecked);
        // sendUnRegister runs before the push state is set to 0 because it returns early when the
        // state is already 0.
        if (!isChecked) {
            sendUnRegister();
        }
        mMyCamera.setPushState(isChecked ? 1 : 0);
        mMyCamera.updateInDatabase(this);
    }

    /**
     * Each callback except onBindTokenIsNull only posts a message to handler, so the follow-up
     * work runs there. onBindTokenIsNull calls setLocalPushState directly.
     */
    private MyCamera.OnBindPushResult bindPushResult = new MyCamera.OnBindPushResult() {

        @Override
        public void onBindSuccess(MyCamera camera) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_BIND_SUCCESS;
            // Only the bind-success message carries the camera, because that case saves the
            // camera's push server and sends it on.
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
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_UNBIND_SUCCESS;
            handler.sendMessage(msg);
        }

        @Override
        public void onUnBindFail(MyCamera camera) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLE_MESSAGE_UNBIND_FAIL;
            handler.sendMessage(msg);
        }

        @Override
        public void onBindTokenIsNull(MyCamera camera, boolean isChecked) {
            setLocalPushState(isChecked);
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MESSAGE_BIND_SUCCESS:
                    MyCamera camera = (MyCamera) msg.obj;
                    dismissjuHuaDialog();
                    // Copies the push server into the camera's server data before saving, so
                    // sendServer finds it set and does not fall back to the address from the UID.
                    if (camera.push != null) {
                        camera.setServerData(camera.push.getPushServer());
                    }
                    camera.updateInDatabase(ShareSettingActivity.this);
                    sendServer(camera);
                    sendRegister();
                    break;
                case HANDLE_MESSAGE_UNBIND_SUCCESS:
                    // Unregisters before setting the push state to 0, for the same reason as in
                    // setLocalPushState.
                    sendUnRegister();
                    mMyCamera.setPushState(0);
                    dismissjuHuaDialog();
                    mMyCamera.updateInDatabase(ShareSettingActivity.this);
                    break;
                case HANDLE_MESSAGE_BIND_FAIL:
                    HiToast.showToast(ShareSettingActivity.this, getString(R.string.tip_open_faild));
                    // Revert the switch without starting an unbind; see revertingSwitch in
                    // onCheckedChanged.
                    revertingSwitch = true;
                    alarm_push_push_tgbtn.setChecked(false);
                    dismissjuHuaDialog();
                    mMyCamera.updateInDatabase(ShareSettingActivity.this);
                    break;
                case HANDLE_MESSAGE_UNBIND_FAIL:
                    HiToast.showToast(ShareSettingActivity.this, getString(R.string.tip_close_failed));
                    // Revert the switch without starting a bind; see revertingSwitch in onCheckedChanged.
                    revertingSwitch = true;
                    alarm_push_push_tgbtn.setChecked(true);
                    dismissjuHuaDialog();
                    mMyCamera.updateInDatabase(ShareSettingActivity.this);
                    break;
            }
        }
    };

    /*
     * 向设备发送报警推送注册信息
     */
    private void sendRegister() {
        // Returns at once when push state is 1 or when the device lacks 16690.
        Log.e("TAG", "mCamera.getPushState()==" + mMyCamera.getPushState());
        if (mMyCamera.getPushState() == 1) {
            return;
        }
        if (!mMyCamera.getCommandFunction(16690))
            return;
        // The third value is whole hours since the Unix epoch: 7,200,000 ms gives 7,200 s and then
        // 2. The last value is 1 while push state is above 0, else 0.
        byte[] data = CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, mMyCamera.getPushState(), (int) (System.currentTimeMillis() / 1000L / 3600L), mMyCamera.getPushState() > 0 ? 1 : 0);
        mMyCamera.sendIOCtrl(16690, data);
    }

    private void sendUnRegister() {
        // Nothing is sent when push is already off (state 0) or the device lacks 16691; the
        // payload is built the same way as in sendRegister.
        if (mMyCamera.getPushState() == 0)
            return;
        if (!mMyCamera.getCommandFunction(16691))
            return;
        byte[] data = CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, mMyCamera.getPushState(), (int) (System.currentTimeMillis() / 1000L / 3600L), mMyCamera.getPushState() > 0 ? 1 : 0);
        mMyCamera.sendIOCtrl(16691, data);
    }

    protected void sendServer(MyCamera camera) {
        // A camera with no server data gets the address from its UID and has it saved before the
        // capability check, so this also happens on devices without 16735.
        if (camera.getServerData() == null) {
            camera.setServerData(camera.getPushAddressByUID());
            camera.updateServerInDatabase(this);
        }
        if (!camera.getCommandFunction(16735)) return;
        if (camera.push != null) {
            String[] parts = camera.push.getPushServer().split("\\.");
            // Only a push server of exactly four dot-separated parts that all pass isInteger is
            // sent. A host name, or any other number of parts, is skipped.
            if (parts.length == 4 && isInteger(parts[0]) && isInteger(parts[1]) && isInteger(parts[2]) && isInteger(parts[3])) {
                byte[] byPushServer = CamHiDefines.HI_P2P_ALARM_ADDRESS.parseContent(camera.push.getPushServer());
                camera.sendIOCtrl(16735, byPushServer);
            }
        }
    }

    /**
     * Matches an optional + or - followed by zero or more digits, so "12" and "-3" pass, an empty
     * string also passes, and no range is checked.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }
}
