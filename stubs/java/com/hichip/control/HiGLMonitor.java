// A stand-in for the camera SDK's video view (the GL monitor the live stream is drawn into). Rendering video is a
// device job: this view only paints the simulated camera's frame caption (camera, size, time) on a dark background.
package com.hichip.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HiGLMonitor extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile String frameCaption = "";

    public HiGLMonitor(Context context) {
        super(context);
    }

    public HiGLMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by the camera for each frame, from its stream thread. */
    void showFrame(String caption) {
        frameCaption = caption;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(20, 20, 20));
        paint.setColor(Color.WHITE);
        paint.setTextSize(32);
        canvas.drawText(frameCaption, 24, getHeight() / 2f, paint);
    }
}
