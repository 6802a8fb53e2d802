package com.nornetor.hichip.activity.RF;

import android.os.Bundle;

import com.nornetor.R;
import com.nornetor.thecamhi.main.HiActivity;

/** Only opened in this build: the app's title bar with the screen's name. */
public class SetUpAndAddRFActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.title_set_up_and_add_rf));
    }
}
