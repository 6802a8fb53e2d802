package com.nornetor.thecamhi.main;

import android.os.Bundle;

import com.nornetor.R;

/** The main screen: the app's title bar with its name. */
public class MainActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.app_name));
    }
}
