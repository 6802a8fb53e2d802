package com.nornetor.hichip.activity.Share;

import android.os.Bundle;

import com.nornetor.R;
import com.nornetor.thecamhi.main.HiActivity;

/** Only opened in this build: the app's title bar with the screen's name. */
public class ShareQRCodeActivity extends HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.title_share_qr_code));
    }
}
