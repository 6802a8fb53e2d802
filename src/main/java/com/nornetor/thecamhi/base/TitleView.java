/*
 * Builds the blue title bar in code, with no layout file: the constructor adds three white text
 * views through addText, a centred title and two side buttons that start hidden. Callers reveal a
 * side button with setButton. They get its clicks through the single NavigationBarButtonListener,
 * to which onClick reports which side was tapped.
 */
package com.nornetor.thecamhi.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetor.R;

/**
 * The app's title bar: a title in the middle, the back button (0) on the left and a text button (4) on the right.
 * {@link #setButton(int)} shows one more button each call.
 */
public class TitleView extends RelativeLayout implements View.OnClickListener {
    /**
     * Only 4 is ever tested, by setButton and onClick, so any other int stands for the left
     * button.
     */
    public static final int NAVIGATION_BUTTON_LEFT = 0;
    public static final int NAVIGATION_BUTTON_RIGHT = 4;

    public interface NavigationBarButtonListener {
        void OnNavigationButtonClick(int which);
    }

    private final TextView titleText;
    private final TextView leftButton;
    private final TextView rightText;
    private NavigationBarButtonListener listener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_theme_blue));
        // 48 dp turned into pixels with the screen density, e.g. 48 × 2.0 = 96 px on a density-2
        // screen.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        titleText = addText(CENTER_IN_PARENT, 18);
        leftButton = addText(ALIGN_PARENT_LEFT, 15);
        leftButton.setText(R.string.title_back);
        rightText = addText(ALIGN_PARENT_RIGHT, 15);
    }

    /**
     * Adds one text view with the given RelativeLayout rule plus vertical centring;
     * setTextSize(float) takes the size in scaled pixels (sp).
     */
    private TextView addText(int rule, int size) {
        TextView text = new TextView(getContext());
        text.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        text.setTextSize(size);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        params.addRule(CENTER_VERTICAL);
        addView(text, params);
        // Only the two side buttons start GONE and get this view as click listener, so the title
        // never reaches onClick.
        if (rule != CENTER_IN_PARENT) {
            text.setVisibility(GONE);
            text.setOnClickListener(this);
        }
        return text;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Any value other than 4 shows the left button; within this class nothing sets a button back
     * to GONE afterwards.
     */
    public void setButton(int which) {
        (which == NAVIGATION_BUTTON_RIGHT ? rightText : leftButton).setVisibility(VISIBLE);
    }

    public void setRightText(int resId) {
        rightText.setText(resId);
    }

    public TextView getRightText() {
        return rightText;
    }

    public void setNavigationBarButtonListener(NavigationBarButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped until a listener is set; any clicked view other than rightText is
        // reported as the left button.
        if (listener != null) {
            listener.OnNavigationButtonClick(view == rightText ? NAVIGATION_BUTTON_RIGHT : NAVIGATION_BUTTON_LEFT);
        }
    }
}
