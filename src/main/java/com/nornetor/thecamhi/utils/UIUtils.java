package com.nornetor.thecamhi.utils;

import android.app.Activity;
import android.view.View;

/** Hides and shows the status bar and the navigation bar (the splash ad is shown full screen). */
public class UIUtils {

    public static void hideStatusNavigationBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showStatusNavigationBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
