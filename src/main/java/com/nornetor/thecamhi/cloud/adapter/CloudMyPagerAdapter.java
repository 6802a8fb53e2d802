/*
 * Supplies a pager of 1000 month pages, each a CloudCalendarGridView backed by its own
 * CloudCalenderAdapter. instantiateItem turns a page index into a month offset from currentPage.
 * It then builds the grid with the selected date and record-day list held here and adds it to the
 * container; destroyItem removes it again. Cell taps go to an optional listener as raw grid
 * positions.
 */
package com.nornetor.thecamhi.cloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.cloud.view.CloudCalendarGridView;

import java.util.Calendar;
import java.util.List;

public class CloudMyPagerAdapter extends PagerAdapter {

    //total pagers total 1000
    public static final int mTotalPagers = 1000;
    private Context mContext;
    private OnGridItemClickListener mOnGridItemClickListener;
    private Calendar calStartDate = Calendar.getInstance();
    /**
     * Read only when a page is built, so a new value reaches pages created afterwards, not the
     * ones already in the container.
     */
    private String selectedDate;
    private List<Integer> list;
    /**
     * Page index that shows the month of the constructor's calendar.
     */
    private final int currentPage;

    public CloudMyPagerAdapter(Context context, List<Integer> list, String selectedDate, Calendar calendar, int currentPage) {
        this.list = list;
        this.mContext = context;
        calStartDate.setTime(calendar.getTime());
        this.selectedDate = selectedDate;
        this.currentPage = currentPage;
    }

    /**
     * 设置选择某一天
     *
     * @param selectedDate
     */
    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = initCalendarView(position);
        // The page index becomes the view id, so each page gets a distinct id.
        gridView.setId(position);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        container.addView(gridView);

        return gridView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the view itself, so identity is the test.
        return view == object;
    }

    @Override
    public int getCount() {
        return mTotalPagers;
    }

    /**
     * 取该月1号的星期几
     */
    private int getFirstDay(Calendar calDate) {
        // Moves the passed calendar to the 1st of its month and returns that day's weekday as 0
        // (Sunday) to 6.
        int firstDay = 1;

        calDate.set(Calendar.DATE, 1); //月日期数设为1号
        firstDay = calDate.get(Calendar.DAY_OF_WEEK);
        firstDay--;

        return firstDay;
    }

    /***
     * 初始化view，可左右滑动为一个月
     *
     * @param position 0,1,2……
     */
    private GridView initCalendarView(int position) {
        // For example, with currentPage 500, page 498 shows two months before the starting month
        // and page 503 three months after it.
        int increaseMonth = position - currentPage;
        Calendar dateCheck = Calendar.getInstance();
        dateCheck.setTime(calStartDate.getTime());
        CloudCalendarGridView gridView = new CloudCalendarGridView(mContext);
        gridView.setBackgroundColor(Color.parseColor("#F5F4F4"));
        gridView.setPadding(0, HiTools.dip2px(mContext, 10), 0, 0);
        dateCheck.add(Calendar.MONTH, increaseMonth);
        /***
         * position与currentPage差了多少个月，就再加多少个月，得到该页对应的月份
         */
        //设置CalendarAdapter
        CloudCalenderAdapter adapter = new CloudCalenderAdapter((Activity) mContext, dateCheck, position, selectedDate, list);
        // The adapter created above needs mContext to be an Activity, and every page's adapter
        // shares the same record-day list.
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The value passed on is the cell index from 0 to 41, not a day of the month.
                if (mOnGridItemClickListener != null) {
                    mOnGridItemClickListener.onDayItemClick(position);
                }
            }
        });
        return gridView;
    }

    //日期每项被点击时调用的接口
    public interface OnGridItemClickListener {
        void onDayItemClick(int position);
    }


    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        this.mOnGridItemClickListener = listener;
    }

}
