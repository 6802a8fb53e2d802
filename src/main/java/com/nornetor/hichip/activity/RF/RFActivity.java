package com.nornetor.hichip.activity.RF;

import android.os.Bundle;

import com.nornetor.R;
import com.nornetor.thecamhi.main.HiActivity;

/** The camera's RF sensors: the app's title bar with its name. */
public class RFActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.rf_setting));
    }
}
