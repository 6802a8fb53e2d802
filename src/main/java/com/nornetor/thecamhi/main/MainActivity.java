package com.nornetor.thecamhi.main;

import android.os.Bundle;

import com.nornetor.R;
import com.nornetor.thecamhi.base.TitleView;

/** The main screen: the app's title bar with its name. */
public class MainActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleView title = new TitleView(this);
        title.setTitle(getString(R.string.app_name));
        setContentView(title);
    }
}
