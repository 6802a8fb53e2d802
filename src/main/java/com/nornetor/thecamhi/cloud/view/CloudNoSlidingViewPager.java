/*
 * A ViewPager whose touch handling passes through one flag: while the flag is false, swipes are
 * ignored, and page changes made in code are not affected.
 */
package com.nornetor.thecamhi.cloud.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The calendar's month pager. Swiping between pages works only after setScanScroll(true);
 * setCurrentItem always works.
 */
public class CloudNoSlidingViewPager extends ViewPager {
    /**
     * Starts false and neither constructor sets it, so a new pager cannot be swiped.
     */
    private boolean isCanScroll = false;

    public CloudNoSlidingViewPager(Context context) {
        super(context);
    }

    public CloudNoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && skips super entirely when scrolling is off, so the pager never takes a drag away
        // from its child views.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
