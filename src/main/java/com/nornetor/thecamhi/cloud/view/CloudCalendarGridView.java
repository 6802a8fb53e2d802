/*
 * A seven-column calendar grid with one-pixel spacing, a transparent background and no selection
 * highlight, measured so that all of its rows show at once.
 */
package com.nornetor.thecamhi.cloud.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * 日历选择view
 */

public class CloudCalendarGridView extends GridView {

    public CloudCalendarGridView(Context context) {
        super(context);
        //初始化
        setGirdView();
    }

    private void setGirdView() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        //列数
        setNumColumns(7);
        //布局
        setGravity(Gravity.CENTER);
        //行间距
        setVerticalSpacing(1);
        //列间距
        setHorizontalSpacing(1);
        //背景色
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        //没有选中背景色
        setSelector(new ColorDrawable(0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge limit lets the grid take the full height of its rows instead of
        // scrolling; the value is shifted right by two because MeasureSpec keeps the mode in the
        // top two bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
