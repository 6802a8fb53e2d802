/*
 * Shows one ListView row per phone number string and reuses recycled row views. Both buttons in a
 * row go to one listener, which gets the row's position.
 */
package com.nornetor.thecamhi.liteos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nornetor.R;

import java.util.List;

/** The phone numbers a camera is shared with; each row has a share and an unshare button. */
public class ShareListAdapter extends BaseAdapter {

    public interface OnShareClickListener {
        void onClick(View v, int pos);
    }

    private Context context;
    /**
     * Must not be null: getCount calls size on it directly. It is read live, so the caller must
     * call notifyDataSetChanged after changing it.
     */
    private List<String> list;
    private OnShareClickListener onShareClickListener;

    public ShareListAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_phone)).setText(list.get(position));
        // A new listener on each getView call captures this row's position and replaces the
        // listener a recycled view still held for its earlier row.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShareClickListener != null) {
                    onShareClickListener.onClick(v, position);
                }
            }
        };
        // Share and unshare use the same listener, so the receiver tells them apart by the clicked
        // view's id.
        convertView.findViewById(R.id.tv_item_share).setOnClickListener(listener);
        convertView.findViewById(R.id.tv_item_nuBind).setOnClickListener(listener);
        return convertView;
    }
}
