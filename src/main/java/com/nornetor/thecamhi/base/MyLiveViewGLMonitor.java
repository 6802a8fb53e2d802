package com.nornetor.thecamhi.base;

import android.content.Context;
import android.util.AttributeSet;

import com.hichip.control.HiGLMonitor;
import com.nornetor.thecamhi.bean.MyCamera;

/**
 * The live view's picture: the camera SDK's monitor, which the camera draws its frames into. Pinch zoom
 * places the picture through left, bottom, width and height (GL style: bottom counted from the lower edge),
 * between the view's size (screen_width x screen_height) and twice that.
 */
public class MyLiveViewGLMonitor extends HiGLMonitor {
    /** Speed of the camera's zoom and focus motors. */
    public static int PTZ_STEP = 5;

    public int left = 0, bottom = 0, width = 0, height = 0;
    public int screen_width, screen_height;

    private MyCamera mCamera;
    private int state = 0;
    private int touchMove = 0;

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
}
