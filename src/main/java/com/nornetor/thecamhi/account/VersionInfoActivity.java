/*
 * Shows the app's version name and the camera SDK version on an about screen, with a title bar
 * whose button 0 closes the screen and whose button 4 opens log management. onResume resets a tap
 * counter and shows the title's right text only when the SDK debug flag is set. Taps on the
 * version text, counted from that reset, can switch on a global sharing flag. Two private helpers
 * act on a single camera: one sends a push-token command and the other starts the connect service
 * with its uid.
 */
package com.nornetor.thecamhi.account;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hichip.sdk.HiChipSDK;
import com.hichip.system.HiSystemValue;
import com.nornetor.R;
import com.nornetor.thecamhi.activity.setting.LogManagementActivity;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.bean.CamHiDefines;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.service.LiteosConnectService;

/**
 * 版本信息
 */

public class VersionInfoActivity extends HiActivity {

    private TitleView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_version_info);
        title = findViewById(R.id.title_top);
        title.setTitle(getResources().getString(R.string.title_about_fragment));
        title.setButton(4);
        title.setRightText(R.string.log_run);
        // The right text starts hidden; onResume then shows or hides it based on debug mode.
        title.getRightText().setVisibility(View.GONE);
        title.setButton(0);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {

            @Override
            public void OnNavigationButtonClick(int which) {
                switch (which) {
                    case 0:
                        finish();
                        break;
                    case 4:
                        startActivity(new Intent(VersionInfoActivity.this, LogManagementActivity.class));
                        break;
                }
            }
        });
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, a single space is shown instead of a version name.
        String version = packInfo != null ? packInfo.versionName : " ";

        TextView aboutVersionTv = findViewById(R.id.app_version_tv);
        aboutVersionTv.setText(version);
        aboutVersionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Tapping the version 10 to 15 times turns sharing on
                    mClickNum ++;
                    // Once set, the flag stays true: taps past 15 neither set it nor clear it.
                    if(mClickNum >= 10 && mClickNum <= 15){
                        HiDataValue.shareIsOpen = true;
                    }
            }
        });

        final TextView sdkVersion = findViewById(R.id.txt_SDK_version);
        sdkVersion.setText(HiChipSDK.getSDKVersion());
    }



    private void sendUnRegister(MyCamera camera){
        // A push state of 1 returns without sending, as does a camera that does not report support
        // for command 16691.
        if(camera.getPushState() == 1){
            return;
        }
        if (!camera.getCommandFunction(16691)) {
            return;
        }
        // The time argument is whole hours since the epoch, so 36,000,000 ms gives 36,000 s and
        // then 10.
        byte[] buffer = CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, camera.getPushState(), (int) (System.currentTimeMillis() / 1000 / 3600), 0);
        camera.sendIOCtrl(16691, buffer);
    }

    private void disConnectDev(MyCamera camera){
        Intent disconnectDevIntent = new Intent(VersionInfoActivity.this, LiteosConnectService.class);
        disconnectDevIntent.putExtra("uid",camera.getUid());
        startService(disconnectDevIntent);
    }

    private int mClickNum;
    @Override
    public void onResume(){
        super.onResume();
        // Resetting here means the taps must all happen within one visible session of the screen.
        mClickNum = 0 ;
        if(!HiSystemValue.DEBUG_MODE){
            isShowRightText(title,false);
        }else{
            isShowRightText(title,true);
        }

    }

    private void isShowRightText(TitleView titleView,Boolean open){
        if(titleView !=null){
            titleView.getRightText().setVisibility(open?View.VISIBLE:View.GONE);
        }
    }
}
