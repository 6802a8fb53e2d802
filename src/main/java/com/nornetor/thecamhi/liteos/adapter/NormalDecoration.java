package com.nornetor.thecamhi.liteos.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Sticky group headers for a RecyclerView list: the items with the same header name form a group, the first item of
 * each group gets its header above it, and the header of the group at the top of the list stays pinned there until
 * the next group's header pushes it up. The header views come from {@link OnDecorationHeadDraw}, one per header name
 * until {@link #reSet()}.
 */
public abstract class NormalDecoration extends RecyclerView.ItemDecoration {

    public interface OnDecorationHeadDraw {
        View getHeaderView(int pos);
    }

    private OnDecorationHeadDraw onDecorationHeadDraw;
    private final Map<String, View> headerViews = new HashMap<>();

    /** The header name (the group) of the item at pos. */
    public abstract String getHeaderName(int pos);

    public void setOnDecorationHeadDraw(OnDecorationHeadDraw onDecorationHeadDraw) {
        this.onDecorationHeadDraw = onDecorationHeadDraw;
    }

    /** Forgets the header views, so they are asked for again (after the list changed in front). */
    public void reSet() {
        headerViews.clear();
    }

    private boolean isFirstInGroup(int pos) {
        return pos == 0 || !getHeaderName(pos).equals(getHeaderName(pos - 1));
    }

    /** The header view of the item at pos, laid out to the list's width. */
    private View getHeader(RecyclerView parent, int pos) {
        String name = getHeaderName(pos);
        View header = headerViews.get(name);
        if (header == null) {
            header = onDecorationHeadDraw.getHeaderView(pos);
            headerViews.put(name, header);
        }
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int width = Math.max(0, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos != RecyclerView.NO_POSITION && onDecorationHeadDraw != null && isFirstInGroup(pos)) {
            outRect.top = getHeader(parent, pos).getMeasuredHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (onDecorationHeadDraw == null) {
            return;
        }
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            View header = getHeader(parent, pos);
            int height = header.getMeasuredHeight();
            int top;
            if (i == 0) {
                // The top group's header is pinned; the last item of a group pushes it up with its bottom.
                top = parent.getPaddingTop();
                if (pos + 1 < itemCount && isFirstInGroup(pos + 1) && child.getBottom() < top + height) {
                    top = child.getBottom() - height;
                }
            } else if (isFirstInGroup(pos)) {
                top = child.getTop() - height;
            } else {
                continue;
            }
            c.save();
            c.translate(parent.getPaddingLeft(), top);
            header.draw(c);
            c.restore();
        }
    }
}
