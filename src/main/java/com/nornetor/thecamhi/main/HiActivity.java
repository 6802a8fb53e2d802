/*
 * Base activity that adds each instance to the AppManager list in onCreate and removes it in
 * onDestroy. It owns one loading dialog per activity, built on first use. Later show calls only
 * change the dialog's message and cancel settings before showing it. Every dismiss method ends in
 * dismissLoadDialog, which onDestroy also calls. The agreement and privacy addresses come from
 * string resources and are opened with an ACTION_VIEW intent.
 */
package com.nornetor.thecamhi.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornetor.R;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.utils.AppManager;

/**
 * Base of the app's activities: keeps the activity stack in {@link AppManager}, shows the loading dialog
 * ("juHua", the spinner) and alerts, and opens the user agreement and the privacy policy.
 */
public class HiActivity extends AppCompatActivity {
    protected Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog closes while the activity's window still
        // exists.
        dismissjuHuaDialog();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** Shows just the app's title bar, with the given title. */
    protected void setTitleContent(String title) {
        setContentView(R.layout.activity_title_only);
        ((TitleView) findViewById(R.id.title_top)).setTitle(title);
    }

    public void showjuHuaDialog() {
        showjuHuaDialog(true);
    }

    public void showjuHuaDialog(boolean cancelable) {
        // A null message leaves the label empty, so only the spinner shows.
        showLoadDialog(null, cancelable, false);
    }

    public void dismissjuHuaDialog() {
        dismissLoadDialog();
    }

    public void dismissLoadingProgress() {
        dismissLoadDialog();
    }

    public void showLoadDialog(String message, boolean cancelable, boolean canceledOnTouchOutside) {
        // Once the activity is finishing, the request is dropped, so no dialog is attached to a
        // window that is going away.
        if (isFinishing()) {
            return;
        }
        // Built once and reused after that; the padding values are raw pixels, not dp.
        if (progressDialog == null) {
            LinearLayout content = new LinearLayout(this);
            content.setPadding(40, 40, 40, 40);
            content.addView(new ProgressBar(this));
            TextView text = new TextView(this);
            // The id lets every later call find the same label through the dialog.
            text.setId(R.id.message);
            text.setPadding(30, 0, 0, 0);
            content.addView(text);
            progressDialog = new Dialog(this, R.style.CustomDialog);
            progressDialog.setContentView(content);
        }
        ((TextView) progressDialog.findViewById(R.id.message)).setText(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        progressDialog.show();
    }

    public void dismissLoadDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showAlert(CharSequence message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.sure, null).show();
    }

    public void jumpToAgreement() {
        openPage(getString(R.string.agreement_url));
    }

    public void jumpToPrivacy() {
        openPage(getString(R.string.privacy_url));
    }

    private void openPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A null result means no installed app handles the address; then nothing happens, and
        // startActivity, which would throw ActivityNotFoundException, is never reached.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
