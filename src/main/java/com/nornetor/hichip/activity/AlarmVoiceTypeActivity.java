package com.nornetor.hichip.activity;

import android.os.Bundle;

import com.nornetor.R;
import com.nornetor.thecamhi.main.HiActivity;

/** The alarm voice type: the app's title bar with its name. */
public class AlarmVoiceTypeActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.title_alarm_voice_type));
    }
}
