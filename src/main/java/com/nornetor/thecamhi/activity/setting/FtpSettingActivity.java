package com.nornetor.thecamhi.activity.setting;

import android.os.Bundle;

import com.nornetor.R;
import com.nornetor.thecamhi.main.HiActivity;

/** The camera's FTP settings: the app's title bar with its name. */
public class FtpSettingActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.ftp_settings));
    }
}
