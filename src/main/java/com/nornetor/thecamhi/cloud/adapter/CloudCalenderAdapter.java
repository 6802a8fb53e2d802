/*
 * Builds one month page of a seven-column calendar grid. The constructor lays out 42 dates,
 * starting from the Sunday on or before the month's 1st. getView then styles each cell by turning
 * a day-of-month into a cell index through getFirstDay. Days in mRecordDays get a blue circle,
 * filled for the selected date, and cells outside the month are hidden. Each instance joins the
 * EventBus when built and leaves it when the grid drops its observer. In between, getValue
 * replaces the selected date and record days whenever an event names this adapter's page position.
 */
package com.nornetor.thecamhi.cloud.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetor.R;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.cloud.bean.CloudCalenderDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudCalenderAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Walks forward through the grid while getDates runs, so after construction it points 42 days
     * past the first cell and is not read again.
     */
    private Calendar calStartDate = Calendar.getInstance();
    /**
     * Stays in the page's month; getFirstDay moves it to the 1st to read that day's weekday.
     */
    private Calendar calDate = Calendar.getInstance();
    private Activity activity;
    Resources resources;
    private int mDisplayWidth = 0;
    private int mGridWidth = 0;
    private List<Date> mListData = new ArrayList<>();
    /**
     * Month of the page as Calendar's 0-based index, compared against each cell's month to hide
     * days of the neighbouring months.
     */
    private int iMonthViewCurrentMonth = 0;
    /**
     * currentYear and currentMonth are the year and 1-based month reported as shown, and
     * selectedYear and selectedMonth belong to the selected date; the filled circle needs both
     * pairs to agree.
     */
    private int currentYear;
    private int currentMonth;
    private int selectedYear;
    private int selectedMonth;
    /**
     * Day-of-month numbers that have recordings; the pager passes one list object to every page
     * adapter, so getValue refilling it changes it for all pages.
     */
    private List<Integer> mRecordDays = new ArrayList<>();
    private int selectedDay = -1;
    private int mShowPosition = 0;
    /**
     * This page's index in the pager, matched against the page index carried by each event in
     * getValue.
     */
    private int mPosition = 0;


    /**
     * 构造函数
     *
     * @param activity     activity实例
     * @param calendar     当前月份
     * @param selectedDate "yyyyMMdd"格式
     */
    public CloudCalenderAdapter(Activity activity, Calendar calendar, int position, String selectedDate, List<Integer> recordDays) {
        this.mRecordDays = recordDays;
        this.activity = activity;
        resources = activity.getResources();
        calStartDate.setTime(calendar.getTime());
        calDate.setTime(calendar.getTime());
        getDates();
        mInflater = LayoutInflater.from(activity);
        getGridWidth();
        // EventBus throws when an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mPosition = position;
        // The month comes from characters 4-5 of the yyyyMMdd string, so it is 1-based, unlike
        // Calendar's months; a non-digit there throws NumberFormatException.
        currentYear = selectedYear = Integer.parseInt(selectedDate.substring(0, 4));
        currentMonth = selectedMonth = Integer.parseInt(selectedDate.substring(4, 6));
        // The day is read from the last two characters, so a longer string still works as long as
        // it ends in the day.
        selectedDay = Integer.parseInt(selectedDate.substring(selectedDate.length() - 2));
    }

    /**
     * Moves calStartDate to the Sunday on or before the 1st: DAY_OF_WEEK runs from 1 (Sunday) to
     * 7, so a 1st falling on a Wednesday (4) steps back 3 days, and a Sunday 1st stays put.
     */
    private void UpdateStartDateForMonth() {
        calStartDate.set(Calendar.DATE, 1); //月日期数设为1号
        iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);

        int iDay = 0; //减去日期数

        int iStartDay = 1; //周日第一天，
        int iDayOfWeek = calStartDate.get(Calendar.DAY_OF_WEEK);
        iDay = iDayOfWeek - iStartDay; //周日是第一天

        if (iDay < 0) {
            iDay = 6;
        }
        calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
    }


    /***
     * 获取列表
     */
    private void getDates() {
        UpdateStartDateForMonth();
        // 42 cells are six weeks, enough for any month: a 31-day month whose 1st is a Saturday
        // fills 6 + 31 = 37 cells.
        for (int i = 1; i <= 42; i++) //一个月只有6行
        {
            mListData.add(calStartDate.getTime());
            calStartDate.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /***
     * 获取格子宽度
     */
    private void getGridWidth() {
        mDisplayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        float scale = activity.getResources().getDisplayMetrics().density;
        // Each column gets an equal share of the width left after 46dp; for example, 1080 px at
        // density 3 leaves 942 px, which is 134 px per cell after integer division.
        mGridWidth = (mDisplayWidth - (int) (46 * scale)) / 7;
    }


    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A new cell is inflated and its views are cached in a ViewHolder, while a recycled cell
        // reuses that cache, so every branch below must reset any styling an earlier date left
        // behind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.calendar_grid_view_item, null);

            viewHolder = new ViewHolder();
            viewHolder.itemDay = convertView.findViewById(R.id.stc_cal_grid_item_day);
            viewHolder.itemLayout = convertView.findViewById(R.id.stc_cal_grid_item_layout);
            viewHolder.rl_content = convertView.findViewById(R.id.rl_content);
            viewHolder.iv_red_dot = convertView.findViewById(R.id.iv_red_dot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Date date = (Date) getItem(position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // 0-based, the same scale as iMonthViewCurrentMonth.
        int month = calendar.get(Calendar.MONTH);
        int iDay = date.getDate();
        viewHolder.itemDay.setText(String.valueOf(iDay));
        //设置日期背景
        if (isRecordDay(position)) {
            Log.e("TAG77", "selectedDay:" + selectedDay + "----getFirstDay() - 1:" + (getFirstDay() - 1) + "----currentYear:" + currentYear + "----currentMonth:" + currentMonth + "----selectedYear:" + selectedYear + "----selectedMonth:" + selectedMonth);
            // Day d sits at cell d - 1 + getFirstDay(); with the 1st on a Tuesday (getFirstDay()
            // is 2), selected day 10 is cell 11, and the fill shows only when the shown and
            // selected year and month agree.
            if (position == ((selectedDay + getFirstDay()) - 1) && (currentYear == selectedYear) && (currentMonth == selectedMonth)) {//当前时间选中蓝色圆圈
                viewHolder.rl_content.setBackgroundResource(R.drawable.shape_blue_dot);
                viewHolder.itemDay.setTextColor(0xffffffff);
                viewHolder.iv_red_dot.setVisibility(View.GONE);
            } else {
                viewHolder.rl_content.setBackgroundResource(R.drawable.shape_blue_dot_circle);//当前时间选择其他蓝色空心圆
                viewHolder.itemDay.setTextColor(0xff5CACEE);
                viewHolder.iv_red_dot.setVisibility(View.GONE);
            }
        } else {
            viewHolder.rl_content.setBackground(null);
            viewHolder.iv_red_dot.setVisibility(View.GONE);
            viewHolder.itemDay.setTextColor(0xff8f8f8f);//浅灰色
        }
        // Days of the previous or next month stay in the grid to keep the weekday columns aligned,
        // but their content is hidden.
        if (month == iMonthViewCurrentMonth) { //是这个月的就显示，否则不显示
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemLayout.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mGridWidth, mGridWidth);
        viewHolder.itemLayout.setLayoutParams(params);

        // Row height is the cell width less 5dp, so rows come out slightly shorter than the square
        // inner layout.
        int mHeight = mGridWidth - HiTools.dip2px(activity, 5);

        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mHeight));

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * The grid lets go of its adapter when it leaves the window, that is when its page or the
     * screen is closed; the adapter then leaves the event bus it joined in the constructor.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        EventBus.getDefault().unregister(this);
    }

    /***
     * 判断日期是否同一天
     */
    private Boolean equalsDate(Date date1, Date date2) {
        // Compares only the day of the month; month and year are not consulted, so the 3rd of any
        // two months counts as equal.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(date1.getTime());
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(date2.getTime());

        int iDay1 = c1.get(Calendar.DAY_OF_MONTH);
        int iDay2 = c2.get(Calendar.DAY_OF_MONTH);

        if (iDay1 == iDay2) {
            return true;
        }

        return false;
    }

    /**
     * Holds the views of one grid cell so that recycled cells skip the findViewById lookups.
     */
    public class ViewHolder {
        public TextView itemDay;
        public RelativeLayout itemLayout;
        public RelativeLayout rl_content;
        public ImageView iv_red_dot;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getValue(CloudCalenderDay calenderDay) {
        mShowPosition = calenderDay.getmShowPosition();
        // Every page adapter is subscribed and receives every event, and only the one whose page
        // index matches applies it; mShowPosition is still overwritten on the others.
        if (mShowPosition == mPosition) {
            currentYear = calenderDay.getYear();
            currentMonth = calenderDay.getMonth();
            String selectedDate = calenderDay.getSelectedDate();
            selectedYear = Integer.parseInt(selectedDate.substring(0, 4));
            selectedMonth = Integer.parseInt(selectedDate.substring(4, 6));
            selectedDay = Integer.parseInt(selectedDate.substring(selectedDate.length() - 2));
            // With a null list nothing is refilled, and isRecordDay reports no record days.
            if (mRecordDays != null) {
                mRecordDays.clear();
                mRecordDays.addAll(calenderDay.getRecordDays());
            }
            notifyDataSetChanged();
        }
    }

    //判断该位置的日期是否在列表中
    public boolean isRecordDay(int position) {
        boolean isRed = false;
        // mRecordDays holds day-of-month numbers, and null or empty means no cell matches. For example,
        // with getFirstDay() at 3, day 15 is at position 17.
        if (mRecordDays != null && mRecordDays.size() >= 1) {
            for (Integer i : mRecordDays) {
                if (i - 1 + getFirstDay() == position) {
                    isRed = true;
                    break;
                } else {
                    isRed = false;
                }
            }
        }
        return isRed;
    }

    /**
     * 取该月1号的星期几
     */
    private int getFirstDay() {
        // Returns 0 when the 1st is a Sunday, up to 6 for a Saturday, which equals the number of
        // leading cells before the 1st in the grid built by getDates.
        int firstDay = 1;

        calDate.set(Calendar.DATE, 1); //月日期数设为1号
        firstDay = calDate.get(Calendar.DAY_OF_WEEK);
        firstDay--;

        return firstDay;
    }
}
