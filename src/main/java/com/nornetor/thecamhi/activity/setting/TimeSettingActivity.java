package com.nornetor.thecamhi.activity.setting;

import android.os.Bundle;

import com.nornetor.R;
import com.nornetor.thecamhi.main.HiActivity;

/** The camera's time settings: the app's title bar with its name. */
public class TimeSettingActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.equipment_time_setting));
    }
}
