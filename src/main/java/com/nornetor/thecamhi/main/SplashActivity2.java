/*
 * Shows the launch screen, decides where the user goes next and starts the optional services.
 * onCreate goes fullscreen and loads the UID block list on a worker thread. isShowAgreement either
 * waits for the user to accept the agreement dialog or goes straight on: it loads the splash ad,
 * starts Huawei push and schedules startMainActivity after mTotalTime. A loaded ad cancels that
 * timed jump, so from then on onAdClosed, onError and the canJump flag, which onResume and onPause
 * keep in step, decide when next() leaves for the login or main screen.
 */
package com.nornetor.thecamhi.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.huawei.hms.aaid.HmsInstanceId;
import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2Listener;
import com.pelvavik.fusionsdk.model.AdCode;
import com.nornetor.R;
import com.nornetor.thecamhi.account.LoginActivity;
import com.nornetor.thecamhi.base.CrashApplication;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.bean.BlackUid;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.cloud.bean.LoginUserInfo;
import com.nornetor.thecamhi.utils.DialogUtilsAgreements;
import com.nornetor.thecamhi.utils.SharePreUtils;
import com.nornetor.thecamhi.utils.SystemUtils;
import com.nornetor.thecamhi.utils.UIUtils;
import com.nornetor.thecamhi.utils.UidConfigUtil;
import com.nornetor.thecamhi.zxing.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class SplashActivity2 extends HiActivity implements SplashAd2Listener {
    /**
     * True only while the activity is resumed. next() reads it to jump now or to leave the jump to
     * the next onResume.
     */
    public boolean canJump = false;

    private FrameLayout adsParent;
    private View mSkipView;
    private ImageView welcome_imv;

    private SplashAd2 mSplashAd2;

    /**
     * Delay in milliseconds before the fallback jump to the next screen. A loaded ad cancels this
     * jump.
     */
    private int mTotalTime = 5000;

    /**
     * Runs the delayed jump posted in isShowAgreement. onDestroy and onSplashAdLoad clear its
     * queue.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Here the app's existing task is just being brought to the front, so the splash closes
        // without showing again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);

        welcome_imv = findViewById(R.id.welcome_imv);
        adsParent = findViewById(R.id.adsFl);

        // The block list is parsed off the main thread, so reading the asset does not hold up the
        // first frame.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initBlackUidMap();
            }
        }).start();

        isShowAgreement();

    }

    /**
     * A cached "adSwitch" that is missing, empty or "1" enables the ad; any other value skips it.
     * The requested size is the screen in dp less 100 dp of height: a 360×740 dp screen asks for
     * 360×640.
     */
    private void initAd(){
        String adSwitch = SharePreUtils.getString("cache", this,  "adSwitch");
        if(TextUtils.isEmpty(adSwitch)||"1".equals(adSwitch)) {
            Log.e("onResponse", "load ad");
            FusionAdSDK.loadSplashAd2(
                    this
                    , new AdCode.Builder().setCodeId("31038936")
                            .setImgAcceptedSize((int) Utils.getScreenWidthDp(this)
                                    , (int) (Utils.getScreenHeightDp(this) - 100)).setExpressViewAcceptedSize(Utils.getScreenWidthDp(this)
                            , (int) (Utils.getScreenHeightDp(this) - 100)).build(),
                    this);
        }
    }


    /**
     * Only Huawei devices request a push token. getToken runs on its own thread.
     */
    private void initHWPush(){
        //华为Push开启
        if (SystemUtils.isHuaweiMoblie(this)) {
            HmsInstanceId.getInstance(this);
            getToken();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Stored once the window has focus, because the navigation bar's presence is only reliable
        // at that point.
        HiDataValue.isNavigationBarExist = HiTools.isNavigationBarExist(SplashActivity2.this);
    }
    /**
     * 获取token
     */
    private void getToken() {
        // 申请华为推送token
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = HiDataValue.huaweiAppid;
                    // 输入token标识"HCM"
                    String tokenScope = "HCM";

                    // Blocking call, which is why it runs on a worker thread. An empty result
                    // leaves the stored token unchanged.
                    String token = HmsInstanceId.getInstance(SplashActivity2.this).getToken(appId, tokenScope);

                    if (!TextUtils.isEmpty(token)) {
                        Log.e("==push", "华为" + " getToken su::" + token);
                        HiDataValue.HuaWeiToken = token;
                        //保存华为Token
                        SharePreUtils.putString("NewPushToken" ,getApplicationContext(), "pushtoken", token);
                        HiDataValue.NewPushToken = token;
                    }
                } catch (Exception e) {
                    Log.e("==push", "华为 getToken failed." + e);
                }
            }
        }.start();
    }
    /**
     * 是否显示隐私协议弹窗
     */
    private void isShowAgreement() {


        // The "isfshow" flag is set only after the user agrees, so the dialog returns on every
        // launch until then.
        boolean isAgreements = SharePreUtils.getBoolean("isfshow", this, "isfshow");

        if (!isAgreements) {
            Dialog agreementDialog = new DialogUtilsAgreements(SplashActivity2.this)
                    .title(getString(R.string.agreements_title))
                    .message(getString(R.string.agreements_hint1))
                    .messageHeight(500)
                    .setPermissionState()
                    .cancelText(getString(R.string.sj_disagree))
                    .sureText(getString(R.string.sj_agree))
                    .setCancelable(false)
                    .setNeedClickLayout(View.VISIBLE)
                    .setCancelOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Declining closes the splash without starting any SDK, push service
                            // or ad.
                            finish();
                        }
                    })
                    .setSureOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The jump is scheduled first, so it also works as a fallback if the
                            // ad never loads.
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // 跳转到应用主界面
                                    startMainActivity();

                                }
                            }, mTotalTime);
                            CrashApplication.getInstance().initSDK();
                            //初始化推送sdk
                            CrashApplication.getInstance().initPush();
                            initHWPush();
                            initAd();
                            // Stored last, after every service has started, so later launches take
                            // the else branch.
                            SharePreUtils.putBoolean("isfshow", SplashActivity2.this, "isfshow", true);
                        }
                    })
                    .setUserAgreementOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            jumpToAgreement();
                        }
                    })
                    .setPrivacyAgreementOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            jumpToPrivacy();
                        }
                    })
                    .build();
            agreementDialog.show();

        } else {
            // The user accepted on an earlier launch, so the services start at once with the same
            // 5 second fallback jump.
            initAd();
            initHWPush();

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // 跳转到应用主界面
                    startMainActivity();

                }
            }, mTotalTime);
        }

    }


    /**
     * function:读取json文件
     */
    public void initBlackUidMap() {
        StringBuilder sb = new StringBuilder();


        try {
            // Any IOException leaves the builder with whatever was read so far. The null checks
            // below handle a result that cannot be parsed.
            InputStream is = getResources().getAssets().open("blackUid.json");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            isr.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String json = sb.toString();
        Log.d("==json", json);

        BlackUid blackUid = new Gson().fromJson(json, BlackUid.class);
        if (null != blackUid && null != blackUid.getUid()) {
            Log.e("==map", "开始: 初始化map" + blackUid.getUid().size());

            // Each entry is a list whose first item is the map key and whose second and third
            // items become the stored pair. Later duplicates of a key overwrite earlier ones.
            for (List data : blackUid.getUid()) {
                UidConfigUtil.blackUidMap.put((String) data.get(0), new String[]{(String) data.get(1), (String) data.get(2)});
            }
        }

        Log.e("==map", "结束: 初始化map");
    }


    private void startMainActivity() {
        // The cached credentials are copied into the shared fields that later screens read.
        HiDataValue.userAccount = SharePreUtils.getString("cache", this,  "userAccount");
        HiDataValue.accountPsw = SharePreUtils.getString("cache", this,  "accountPsw");
        LoginUserInfo.getInstance().Token  = SharePreUtils.getString("cache", this,  "userToken");
        // If either the account or the password is empty, the login screen opens. Otherwise the
        // main screen opens with a slide animation.
        if (HiDataValue.userAccount.isEmpty() || HiDataValue.accountPsw.isEmpty()) {

            Intent intent = new Intent(SplashActivity2.this, LoginActivity.class);
            startActivity(intent);

        } else {
            Intent intent = new Intent(SplashActivity2.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad and drops the pending delayed jump, so no screen is started after the
        // splash is destroyed.
        if (mSplashAd2 != null) {
            // 如果广告对象未被销毁，请调用广告对象的destroy方法
            mSplashAd2.destroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is still false on the first resume, so that resume only arms it.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    /**
     * Returning true for HOME and BACK consumes them, so Back cannot leave the splash. Every other
     * key returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // do not back,because it is splash activity
        return keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * If the ad closes while the activity is paused, for example while an ad page is open, onPause
     * has cleared canJump. next() sets it again, and the following onResume calls next() again,
     * which then jumps.
     */
    private void next() {
        if (canJump) {
            startMainActivity();
        } else {
            canJump = true;
        }
    }

    @Override
    public void onSplashAdLoad(SplashAd2 splashAd2) {
        // Stored before the null check, because onError and onDestroy test this field.
        mSplashAd2 = splashAd2;
        Log.i("BeiZisDemo", "onAdLoaded");
        // The static welcome image is hidden so the ad container can show through.
        welcome_imv.setVisibility(View.GONE);

        if (splashAd2 != null) {
            // 当拉屏的时候,把超时的消息全部移掉 (only for an ad: a null one leaves the fallback jump)
            mHandler.removeCallbacksAndMessages(null);
            // 下发的是广告信息，在此展示广告
            if (isDecideToShow()) {
                UIUtils.hideStatusNavigationBar(this);
                // The bars hidden just before showing are restored in onAdClosed.
                splashAd2.showAd(adsParent);
            }
        }

    }

    @Override
    public void onAdClicked() {
        Log.i("BeiZisDemo", "onAdClick");
    }

    @Override
    public void onAdShow() {
        Log.i("BeiZisDemo", "onAdShown");
    }

    @Override
    public void onAdClosed() {
        Log.i("BeiZisDemo", "onAdClosed");
        // Closing the ad is the normal way forward once the timed jump has been cancelled.
        next();
        UIUtils.showStatusNavigationBar(this);
    }

    @Override
    public void onError(int code, int subCode, String msg) {
        // If loading fails before onSplashAdLoad, the pending 5 second jump still moves the user on.
        // Once an ad was loaded that jump is cancelled, so a failure to show it moves on here.
        Log.i("BeiZisDemo", code + "," + subCode + "," + msg);
        if (mSplashAd2 != null) {
            next();
        }
    }

    /**
     * 是否决定展示广告，控制当前开屏广告是否展示
     */
    private boolean isDecideToShow() {
        // Returns true, so every loaded ad is shown.
        return true;
    }

}
