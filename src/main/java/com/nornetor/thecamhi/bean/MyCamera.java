package com.nornetor.thecamhi.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.hichip.push.HiPushSDK;
import com.hichip.sdk.HiPlayOSSSDK;
import com.hichip.tools.HiSearchSDK;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * A camera of the user: the SDK session plus what the app keeps about it (nickname, snapshot, MAC, kind, push),
 * saved with {@link DatabaseManager} and listed in {@link HiDataValue#CameraList}.
 */
public class MyCamera extends HiCamera {
    private String nikeName;
    /** The app account the camera belongs to. */
    String user = "";
    private int videoQuality = 1;
    private int pushState = 0;
    private String serverData;
    public Bitmap snapshot;
    /** 1 after a setting that makes the camera restart (the recording stream) was sent. */
    public int isSystemState = 0;
    public String mMacAddress = "";
    private boolean isLiteOs;
    private boolean mIs_4G;
    public boolean mIsAPRunMode;
    /** 20 = shared with this account by another one. */
    int cameraLevel;
    boolean needUpServer;
    boolean showPasswordTip;
    /** 2 = bound to another account. */
    private int bindCurrentAccount;
    /** The cloud storage setting (16808 = 0x41A8) is still to be sent to the camera. */
    private boolean needSend41a8;
    public boolean isWallMounted;
    private boolean fishEye;
    private String ecsIp;
    private int ecsPort;
    /** The push service client of the last bind or unbind. */
    public HiPushSDK push;
    private final HiSearchSDK hiSearchSDK = new HiSearchSDK();

    public MyCamera(Context context, String nikeName, String uid, String username, String password) {
        super(context, uid, username, password);
        this.nikeName = nikeName;
        registerIOSessionListener(new ICameraIOSessionCallback() {
            @Override
            public void receiveSessionState(HiCamera camera, int state) {
            }

            /** A status answer (65540) of 20 % or less (drawn low by BatteryView) while not charging. */
            @Override
            public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
                if (type == 65540 && result == 0) {
                    OSCamHiDefines.HI_P2P_S_DEV_STATUS_RESP status = new OSCamHiDefines.HI_P2P_S_DEV_STATUS_RESP(data);
                    if (status.u32BatteryLevel <= 20 && status.sChargState != 0) {
                        EventBus.getDefault().post(new LowElectricBean(getUid()));
                    }
                }
            }
        });
    }

    public interface OnBindPushResult {
        void onBindSuccess(MyCamera camera);

        void onBindFail(MyCamera camera);

        void onUnBindSuccess(MyCamera camera);

        void onUnBindFail(MyCamera camera);

        /** There is no push token, so nothing was sent to the push service. */
        default void onBindTokenIsNull(MyCamera camera, boolean isBind) {
        }
    }

    /** Whether the camera supports command cmd (as it reported at its last login). */
    public boolean appGetCommandFunction(int cmd) {
        return getCommandFunction(cmd);
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /** 0 = high, 1 = fluent. */
    public int getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    /** 0 = off, 1 = on for this phone only, more = the push service's subscription id. */
    public int getPushState() {
        return pushState;
    }

    public void setPushState(int pushState) {
        this.pushState = pushState;
    }

    public String getServerData() {
        return serverData;
    }

    public void setServerData(String serverData) {
        this.serverData = serverData;
    }

    /** The push server for this camera's uid. */
    public String getPushAddressByUID() {
        return HiPushSDK.getPushServerByUid(getUid());
    }

    public String getmMacAddress() {
        return mMacAddress;
    }

    public void setmMacAddress(String mMacAddress) {
        this.mMacAddress = mMacAddress;
    }

    public boolean getIsLiteOs() {
        return isLiteOs;
    }

    public void setIsLiteOs(boolean isLiteOs) {
        this.isLiteOs = isLiteOs;
    }

    public boolean getIs_4G() {
        return mIs_4G;
    }

    public void setmIs_4G(boolean mIs_4G) {
        this.mIs_4G = mIs_4G;
    }

    public void setIsAPRunMode(boolean isAPRunMode) {
        this.mIsAPRunMode = isAPRunMode;
    }

    public void setCameraLevel(int cameraLevel) {
        this.cameraLevel = cameraLevel;
    }

    public void setNeedUpServer(boolean needUpServer) {
        this.needUpServer = needUpServer;
    }

    public void setShowPasswordTip(boolean showPasswordTip) {
        this.showPasswordTip = showPasswordTip;
    }

    public int isBindCurrentAccount() {
        return bindCurrentAccount;
    }

    public void setBindCurrentAccount(int bindCurrentAccount) {
        this.bindCurrentAccount = bindCurrentAccount;
    }

    public void setNeedSend41a8(boolean needSend41a8) {
        this.needSend41a8 = needSend41a8;
    }

    public boolean isFishEye() {
        return fishEye;
    }

    public String getEcsIp() {
        return ecsIp;
    }

    public int getEcsPort() {
        return ecsPort;
    }

    /** Starts waking the low-power camera by its MAC. */
    public void Wol_WakeUpStart() {
        hiSearchSDK.Wol_WakeUpStart(mMacAddress);
    }

    public void Wol_WakeUpStop() {
        hiSearchSDK.Wol_WakeUpStop();
    }

    private static String pushToken() {
        return !TextUtils.isEmpty(HiDataValue.NewPushToken) ? HiDataValue.NewPushToken : HiDataValue.XGToken;
    }

    /**
     * Binds (bind true) or unbinds this camera's alarms at the push service. A bind success sets the push state to
     * the subscription id. The result comes to bindPushResult on the push service's thread.
     */
    public void bindPushState(boolean bind, final OnBindPushResult bindPushResult) {
        String token = pushToken();
        if (TextUtils.isEmpty(token)) {
            bindPushResult.onBindTokenIsNull(this, bind);
            return;
        }
        String server = serverData != null ? serverData : getPushAddressByUID();
        push = new HiPushSDK(token, getUid(), (subId, type, result) -> {
            if (type == HiPushSDK.PUSH_TYPE_BIND) {
                if (result == HiPushSDK.PUSH_RESULT_SUCCESS) {
                    setPushState(subId);
                    bindPushResult.onBindSuccess(this);
                } else {
                    bindPushResult.onBindFail(this);
                }
            } else if (type == HiPushSDK.PUSH_TYPE_UNBIND) {
                if (result == HiPushSDK.PUSH_RESULT_SUCCESS) {
                    bindPushResult.onUnBindSuccess(this);
                } else {
                    bindPushResult.onUnBindFail(this);
                }
            }
        }, server);
        if (bind) {
            push.bind();
        } else {
            push.unbind(pushState);
        }
    }

    public void saveInDatabase(Context context) {
        new DatabaseManager(context).addDevice(this);
    }

    public void updateInDatabase(Context context) {
        new DatabaseManager(context).updateDevice(this);
    }

    public void updateServerInDatabase(Context context) {
        new DatabaseManager(context).updateServerData(getUid(), serverData);
    }

    public void deleteInDatabase(Context context) {
        new DatabaseManager(context).deleteDevice(getUid());
    }

    public void saveInCameraList() {
        synchronized (HiDataValue.CameraList) {
            if (!HiDataValue.CameraList.contains(this)) {
                HiDataValue.CameraList.add(this);
            }
        }
    }

    public void deleteInCameraList() {
        HiDataValue.CameraList.remove(this);
    }

    /** Puts the saved cameras that are not in HiDataValue.CameraList yet into it (called once at start). */
    public static void loadCameraList(Context context) {
        List<MyCamera> cameras = new DatabaseManager(context).getDevices(context);
        synchronized (HiDataValue.CameraList) {
            for (MyCamera camera : cameras) {
                boolean listed = false;
                for (MyCamera known : HiDataValue.CameraList) {
                    if (known.getUid().equalsIgnoreCase(camera.getUid())) {
                        listed = true;
                        break;
                    }
                }
                if (!listed) {
                    HiDataValue.CameraList.add(camera);
                }
            }
        }
    }

    /** The cloud storage client of this camera, made by the first cloud screen that needs it. */
    public HiPlayOSSSDK mPlayOSS;
}
