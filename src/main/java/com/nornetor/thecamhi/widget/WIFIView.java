/*
 * Draws three bars, each a fifth of the width with a gap of the same width between them, rising in
 * height from left to right; setWiFiSignal stores the level and invalidates the view so onDraw
 * repaints.
 */
package com.nornetor.thecamhi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The camera's Wi-Fi signal as three rising bars. */
public class WIFIView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int signal = 0;

    public WIFIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 (weak: one bar lit) to 2 (strong: all three lit). */
    public void setWiFiSignal(int signal) {
        this.signal = signal;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            // Bar i is lit when i <= signal, so a value below 0 leaves all gray and one above 2
            // lights all three.
            paint.setColor(i <= signal ? Color.WHITE : Color.GRAY);
            float left = i * barWidth * 2;
            // Bar i starts at (2 - i)/3 of the height: in a 30 px tall view the bars are 10, 20
            // and 30 px tall.
            canvas.drawRect(left, getHeight() * (2 - i) / 3f, left + barWidth, getHeight(), paint);
        }
    }
}
