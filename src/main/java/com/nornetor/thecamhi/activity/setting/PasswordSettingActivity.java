package com.nornetor.thecamhi.activity.setting;

import android.os.Bundle;

import com.nornetor.R;
import com.nornetor.thecamhi.main.HiActivity;

/** The camera's password screen: the app's title bar with its name. */
public class PasswordSettingActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.password_setting));
    }
}
