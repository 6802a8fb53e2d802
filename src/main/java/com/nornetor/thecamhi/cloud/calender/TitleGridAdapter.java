package com.nornetor.thecamhi.cloud.calender;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormatSymbols;

/**
 * The weekday header above the calendar pages: seven short day names, Sunday first, as the
 * month grids (CloudCalenderAdapter) are laid out.
 */
public class TitleGridAdapter extends BaseAdapter {
    private final Context context;
    // getShortWeekdays() is indexed by Calendar.DAY_OF_WEEK: 1 is Sunday, 7 is Saturday.
    private final String[] titles = new DateFormatSymbols().getShortWeekdays();

    public TitleGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 7;
    }

    @Override
    public Object getItem(int position) {
        return titles[position + 1];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText((String) getItem(position));
        return title;
    }
}
