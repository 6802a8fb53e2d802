package com.nornetor.thecamhi.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nornetor.thecamhi.bean.MyCamera;

/**
 * The live view's picture. The camera draws its frames into it; {@link #setMatrix} places the picture
 * (left/bottom offset and size in pixels, counted from the view's lower left corner), which pinch zoom
 * changes between the view's size and twice that.
 */
public class MyLiveViewGLMonitor extends View {
    /** Speed of the camera's zoom and focus motors. */
    public static int PTZ_STEP = 5;

    public int left = 0, bottom = 0, width = 0, height = 0;
    public int screen_width, screen_height;

    private MyCamera mCamera;
    private int state = 0;
    private int touchMove = 0;
    private Bitmap frame;

    public MyLiveViewGLMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen_width = context.getResources().getDisplayMetrics().widthPixels;
        screen_height = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screen_width = w;
        screen_height = h;
    }

    public void setCamera(MyCamera camera) {
        mCamera = camera;
    }

    /** 0: the picture fits the view; 1: it is zoomed in. */
    public void setState(int state) {
        this.state = state;
    }

    public void setMatrix(int left, int bottom, int width, int height) {
        this.left = left;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
        invalidate();
    }

    /** 0: a tap; 1: a one-finger drag; 2: a pinch. */
    public void setTouchMove(int touchMove) {
        this.touchMove = touchMove;
    }

    public int getTouchMove() {
        return touchMove;
    }

    /** Shows the camera's newest frame; called on the camera's thread. */
    public void drawFrame(Bitmap frame) {
        this.frame = frame;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame == null) {
            return;
        }
        if (state == 0 || width == 0 || height == 0) {
            canvas.drawBitmap(frame, null, new RectF(0, 0, getWidth(), getHeight()), null);
        } else {
            float top = getHeight() - bottom - height;
            canvas.drawBitmap(frame, null, new RectF(left, top, left + width, top + height), null);
        }
    }
}
