/*
 * Builds a dialog entirely in code: a vertical column holding a title, a message and a row of two
 * equal-width buttons, all created in the constructor and kept in final fields. Each with…, is…
 * and set… method changes one of those views or the dialog's cancel rules and returns this, so
 * calls chain before show. Nothing here dismisses the dialog, so a button listener has to do that
 * itself.
 */
package com.nornetor.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetor.R;

/** The app's dialog with a title, a message and one or two buttons, set up by chained calls. */
public class NiftyDialogBuilder extends Dialog {
    private final TextView title;
    private final TextView message;
    private final Button button1;
    private final Button button2;

    /**
     * Returns a new dialog on every call; no instance is kept.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder(Context context) {
        super(context, R.style.CustomDialog);
        // 16 dp in pixels, truncated: at density 2.0 this is 32, at 1.5 it is 24.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextSize(18);
        message = new TextView(context);
        // Only top and bottom padding, which spaces the message from the title and the buttons.
        message.setPadding(0, padding, 0, padding);
        LinearLayout buttons = new LinearLayout(context);
        button1 = new Button(context);
        button2 = new Button(context);
        // Width 0 with weight 1 on both buttons splits the row in half; if one button is GONE, the
        // other takes the whole row.
        buttons.addView(button1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The order of these adds fixes the top-to-bottom order: title, message, buttons.
        content.addView(title);
        content.addView(message);
        content.addView(buttons);
        setContentView(content);
    }

    public NiftyDialogBuilder withTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence text) {
        message.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        button1.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        button2.setText(text);
        return this;
    }

    /** One button only: button 2, with the given text, colour and text size. */
    public NiftyDialogBuilder withButOnlyOne(CharSequence text, int color, int textSize) {
        // GONE takes button 1 out of the layout, so button 2, through its weight, spans the row.
        button1.setVisibility(View.GONE);
        button2.setText(text);
        button2.setTextColor(color);
        // textSize is in scaled pixels, the unit TextView.setTextSize(float) uses.
        button2.setTextSize(textSize);
        return this;
    }

    /** The message area wraps its content in height and has the given width in pixels. */
    public NiftyDialogBuilder withMessageLayoutHWrapW(int width) {
        message.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /** The message area wraps its content. */
    public NiftyDialogBuilder withMessageLayoutWrap() {
        message.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public NiftyDialogBuilder isCancelable(boolean cancelable) {
        // Controls whether the back key cancels the dialog.
        setCancelable(cancelable);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
        return this;
    }
}
