/*
 * Holds the state of one calendar month view: year, month, a show position, the selected date
 * string, and a private copy of a list of day numbers.
 */
package com.nornetor.thecamhi.cloud.bean;

import java.util.ArrayList;
import java.util.List;

/**
 *  日历表主视图中选择日期对应云存储时间轴的bean
 */
public class CloudCalenderDay {

    private int year;
    private int month;
    private int mShowPosition;
    private String selectedDate;

    // 当前年月中可以设置的天数list
    private ArrayList<Integer> mRecordDays = new ArrayList<>();

    /**
     * Copies dayList into its own list rather than keeping the caller's reference, so later changes
     * to that list do not show here. A null dayList makes addAll throw NullPointerException.
     */
    public CloudCalenderDay(List<Integer> dayList, int year, int month, int showPosition, String selectedDate) {
        mRecordDays.clear();
        mRecordDays.addAll(dayList);
        this.year = year;
        this.month = month;
        this.mShowPosition = showPosition;
        this.selectedDate = selectedDate;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * Returns the internal list, not a copy, so a caller that adds or removes days changes this
     * object's state.
     */
    public ArrayList<Integer> getRecordDays() {
        return mRecordDays;
    }


    public int getmShowPosition() {
        return mShowPosition;
    }

    @Override
    public String toString() {
        // Only the day list and the show position appear in the output; year, month and
        // selectedDate are left out.
        return "CloudCalenderDay{" +
                "mRecordDays=" + mRecordDays +
                ", position=" +
                ", mShowPosition=" + mShowPosition +
                '}';
    }

    /**
     * Position, year, month and selected date all have setters, but the day list can only be
     * changed through the list that getRecordDays returns.
     */
    public void setmShowPosition(int mShowPosition) {
        this.mShowPosition = mShowPosition;
    }
}
