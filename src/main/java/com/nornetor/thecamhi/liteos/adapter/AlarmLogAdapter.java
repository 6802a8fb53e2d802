/*
 * Binds camera log records to RecyclerView rows and reports row taps to an optional listener. Each
 * bind reads a single record. Its start time goes through HiChipDefines.STimeDay and is cut to one
 * token. Its file name bytes become text through Packet.getString. Its isFirstTime flag sets the
 * dot.
 */
package com.nornetor.thecamhi.liteos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hichip.content.HiChipDefines;
import com.hichip.tools.Packet;
import com.nornetor.R;
import com.nornetor.thecamhi.bean.OSCamHiDefines;

import java.util.List;

/**
 * The camera's log entries: the time of day, the recording's file name (or the event type when there is none) and a
 * dot on the first entry of each day.
 */
public class AlarmLogAdapter extends RecyclerView.Adapter<AlarmLogAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    /**
     * Kept by reference, not copied, so the caller's later changes show once the caller notifies
     * the adapter; a null list counts as zero rows.
     */
    private final List<OSCamHiDefines.HI_P2P_LOG_INFO> list;
    private OnItemClickListener onItemClickListener;

    public AlarmLogAdapter(Context context, List<OSCamHiDefines.HI_P2P_LOG_INFO> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_alarm_log, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OSCamHiDefines.HI_P2P_LOG_INFO log = list.get(position);
        // Shows only the second space-separated token of the formatted time, so it needs
        // STimeDay's toString to contain a space.
        holder.tv_log_time.setText(new HiChipDefines.STimeDay(log.sStartTime, 0).toString().split(" ")[1]);
        String fileName = Packet.getString(log.sRecFileName);
        // TextUtils.isEmpty covers both null and "", and either falls back to the log_event_type
        // string filled in with the event type number.
        holder.tv_log_content.setText(TextUtils.isEmpty(fileName)
                ? context.getString(R.string.log_event_type, log.u32EventType) : fileName);
        // INVISIBLE rather than GONE keeps the dot's space in the layout, so rows with and without
        // a dot line up.
        holder.view_log_dot.setVisibility(log.isFirstTime ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at click time, not at bind time, so it follows inserts and
                // removals made after binding; during a pending layout change it can be
                // NO_POSITION (-1).
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_log_time;
        final TextView tv_log_content;
        final View view_log_dot;

        ViewHolder(View itemView) {
            super(itemView);
            tv_log_time = itemView.findViewById(R.id.tv_log_time);
            tv_log_content = itemView.findViewById(R.id.tv_log_content);
            view_log_dot = itemView.findViewById(R.id.view_log_dot);
        }
    }
}
