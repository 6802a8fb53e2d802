package com.nornetor.hichip.activity;

import android.os.Bundle;

import com.nornetor.R;
import com.nornetor.thecamhi.main.HiActivity;

/** The alarm sound length: the app's title bar with its name. */
public class AlarmSoundTimeActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.title_alarm_sound_time));
    }
}
