package com.nornetor.hichip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.nornetor.R;

/** An on/off switch: a CompoundButton, so its listener also fires when the code calls setChecked. */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.switch_button_bg);
        setClickable(true);
    }
}
