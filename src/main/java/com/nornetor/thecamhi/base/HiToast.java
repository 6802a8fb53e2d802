/*
 * Shows text as a short toast, built on the application context rather than the caller's.
 */
package com.nornetor.thecamhi.base;

import android.content.Context;
import android.widget.Toast;

public class HiToast {

    public static void showToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
