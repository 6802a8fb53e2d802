package com.nornetor.thecamhi.activity;

import android.os.Bundle;

import com.nornetor.R;
import com.nornetor.thecamhi.main.HiActivity;

/** Playback of a recording on the camera: the app's title bar with its name. */
public class PlaybackOnlineActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.title_playback_online));
    }
}
