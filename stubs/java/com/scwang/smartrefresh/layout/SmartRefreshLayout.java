// Stand-in for SmartRefreshLayout 1.x, the pull-to-refresh layout (com.scwang.smartrefresh, not served by Maven Central).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one scrolling child. Pulling down while the child is at its top refreshes, pulling up while it is at its
 * bottom loads more, once the pull passes TRIGGER_DP; autoRefresh/autoLoadMore start the same from code. Each stays
 * in progress, and is not started again, until finishRefresh/finishLoadMore.
 */
public class SmartRefreshLayout extends FrameLayout {
    private static final int TRIGGER_DP = 64;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 when not dragging. */
    private int dragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** Starts a refresh as a pull would; false when one is already in progress or no listener is set. */
    public boolean autoRefresh() {
        if (refreshing || loading || onRefreshListener == null) {
            return false;
        }
        refreshing = true;
        onRefreshListener.onRefresh(this);
        return true;
    }

    /** Starts a load-more as a pull up would; false when one is already in progress or no listener is set. */
    public boolean autoLoadMore() {
        if (refreshing || loading || onLoadMoreListener == null) {
            return false;
        }
        loading = true;
        onLoadMoreListener.onLoadMore(this);
        return true;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                findDragDirection(event.getY() - downY, child);
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    private void findDragDirection(float dy, View child) {
        if (dy > touchSlop && (child == null || !child.canScrollVertically(-1))) {
            dragDirection = 1;
        } else if (dy < -touchSlop && (child == null || !child.canScrollVertically(1))) {
            dragDirection = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    findDragDirection(dy, child);
                }
                if (child != null && dragDirection != 0) {
                    // The child follows the finger at half speed, only in the pulling direction.
                    child.setTranslationY(dragDirection > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (child != null) {
                    child.setTranslationY(0);
                }
                boolean passed = Math.abs(dy) > TRIGGER_DP * getResources().getDisplayMetrics().density;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && passed) {
                    if (dragDirection > 0 && dy > 0) {
                        autoRefresh();
                    } else if (dragDirection < 0 && dy < 0) {
                        autoLoadMore();
                    }
                }
                dragDirection = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
