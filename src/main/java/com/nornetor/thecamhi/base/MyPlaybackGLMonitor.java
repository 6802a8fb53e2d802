package com.nornetor.thecamhi.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The cloud player's video view: the player (HiPlayOSSSDK.setLiveShowMonitor) hands it frames.
 * The pinch zoom of OSSPlaybackLocalActivity places the picture through left, bottom, width and
 * height, GL style (bottom counted from the bottom edge); while width or height is 0 the picture
 * fills the view.
 */
public class MyPlaybackGLMonitor extends View {
    public int width, height, left, bottom;
    public int screen_width, screen_height;
    private int touchMove;
    private int state;
    private volatile Bitmap frame;
    private final Rect target = new Rect();

    public MyPlaybackGLMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screen_width = metrics.widthPixels;
        screen_height = metrics.heightPixels;
    }

    /** 0 no gesture, 1 a one-finger drag, 2 a two-finger pinch. */
    public void setTouchMove(int touchMove) {
        this.touchMove = touchMove;
    }

    public int getTouchMove() {
        return touchMove;
    }

    /** 1 zoomed in, 0 the whole picture. */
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

    /** Shows a frame; called on the player's thread. */
    public void drawFrame(Bitmap frame) {
        this.frame = frame;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap current = frame;
        if (current == null) {
            return;
        }
        if (width > 0 && height > 0) {
            target.set(left, getHeight() - bottom - height, left + width, getHeight() - bottom);
        } else {
            target.set(0, 0, getWidth(), getHeight());
        }
        canvas.drawBitmap(current, null, target, null);
    }
}
