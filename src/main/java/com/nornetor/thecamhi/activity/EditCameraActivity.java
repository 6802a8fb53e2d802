package com.nornetor.thecamhi.activity;

import android.os.Bundle;

import com.nornetor.R;
import com.nornetor.thecamhi.main.HiActivity;

/** Editing a camera: the app's title bar with its name. */
public class EditCameraActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.title_edit_camera));
    }
}
