/*
 * Draws a battery icon: a white outline with a small terminal on the right, and an inner bar whose
 * length is proportional to power, red at 0.2 or below and green above. setPower stores the level
 * and invalidates the view so onDraw repaints with it.
 */
package com.nornetor.thecamhi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A battery outline filled to the camera's charge level. */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A view never given a level shows a short red bar.
     */
    private float power = 0.1f;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The charge, 0.1 (drawn as nearly empty) to 1 (full). */
    public void setPower(float power) {
        this.power = power;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every size follows the view's size: for 100x40 px, stroke is 5, the terminal is 10 wide
        // and the body ends at 90; the fill runs from x=10 to 10 + (90 - 20) * power, so power 0.5
        // ends it at 45.
        float stroke = getHeight() / 10f + 1;
        float head = getWidth() / 10f;
        float bodyRight = getWidth() - head;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, stroke / 2, bodyRight - stroke / 2, getHeight() - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bodyRight, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        paint.setColor(power <= 0.2f ? Color.RED : Color.GREEN);
        canvas.drawRect(stroke * 2, stroke * 2, stroke * 2 + (bodyRight - stroke * 4) * power,
                getHeight() - stroke * 2, paint);
    }
}
