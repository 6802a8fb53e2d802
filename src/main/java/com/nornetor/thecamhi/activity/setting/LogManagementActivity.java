package com.nornetor.thecamhi.activity.setting;

import android.os.Bundle;

import com.nornetor.R;
import com.nornetor.thecamhi.main.HiActivity;

/** Log management, opened from the about screen's "log" button: the app's title bar with its name. */
public class LogManagementActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.log_management));
    }
}
