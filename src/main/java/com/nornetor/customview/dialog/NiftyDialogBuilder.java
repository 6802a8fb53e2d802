package com.nornetor.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's message dialog: a title, a message and one or two buttons (button 1 on the left, button 2 on the
 * right). Each call returns the builder, so settings chain; {@link #show()} shows it.
 */
public class NiftyDialogBuilder extends Dialog {
    private final TextView title;
    private final TextView message;
    private final Button button1;
    private final Button button2;

    private NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dip(context, 16);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);

        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setVisibility(View.GONE);
        content.addView(title);

        message = new TextView(context);
        message.setTextColor(Color.DKGRAY);
        message.setPadding(0, padding, 0, padding);
        message.setVisibility(View.GONE);
        content.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        button1 = new Button(context);
        button1.setVisibility(View.GONE);
        button2 = new Button(context);
        button2.setVisibility(View.GONE);
        buttons.addView(button1);
        buttons.addView(button2);
        content.addView(buttons);

        setContentView(content);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    private static int dip(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public NiftyDialogBuilder withTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return this;
    }

    /** The message area as wide as its text (for long lists of lines). */
    public NiftyDialogBuilder withMessageLayoutWrap() {
        message.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /** The message area {@code width} pixels wide, as high as its text. */
    public NiftyDialogBuilder withMessageLayoutHWrapW(int width) {
        message.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        button1.setText(text);
        button1.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        button2.setText(text);
        button2.setVisibility(View.VISIBLE);
        return this;
    }

    /** Only one button (button 2), with this text, colour and text size in sp. */
    public NiftyDialogBuilder withButOnlyOne(CharSequence text, int color, int textSize) {
        button1.setVisibility(View.GONE);
        withButton2Text(text);
        button2.setTextColor(color);
        button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return this;
    }

    public NiftyDialogBuilder isCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
        button1.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
        button2.setOnClickListener(click);
        return this;
    }
}
