/*
 * Base fragment with one spinner dialog over its host activity. The dialog is built on the first
 * show, reused afterwards and dismissed in onDestroy.
 */
package com.nornetor.thecamhi.main;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nornetor.R;

/**
 * Base of the app's fragments: shows the loading dialog ("juHua", the spinner) over its activity, as
 * {@link HiActivity} does.
 */
public class HiFragment extends Fragment {
    protected Dialog progressDialog;

    public void showjuHuaDialog() {
        // Without a host, or while the host is finishing, nothing is shown. Unlike HiActivity,
        // there is no message label and no cancel setting, so the Dialog defaults apply.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            LinearLayout content = new LinearLayout(getActivity());
            content.setPadding(40, 40, 40, 40);
            content.addView(new ProgressBar(getActivity()));
            progressDialog = new Dialog(getActivity(), R.style.CustomDialog);
            progressDialog.setContentView(content);
        }
        progressDialog.show();
    }

    public void dismissjuHuaDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissjuHuaDialog();
        super.onDestroy();
    }
}
