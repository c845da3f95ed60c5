/*
 * Binds RepairRecord rows for the submit list on top of DataListAdapter. Per position it supplies
 * a group rule, a time and a row view. getCustomView reuses or inflates a row and caches a
 * ViewHolder on it. setValue then fills type, state, date and time, and hooks the urge view to the
 * fragment's listener with the record as the view's tag.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.RepairRecord;
import com.fenvinex.ezhan.resident.ui.adapter.DataListAdapter;
import com.fenvinex.ezhan.resident.utils.BackgroundUtils;
import com.fenvinex.ezhan.resident.utils.RepairStateUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.List;

public class RepairListSubmitAdapter extends DataListAdapter<RepairRecord> {
    /**
     * One listener is shared by every row's urge view. It finds the record through the clicked
     * view's tag.
     */
    private View.OnClickListener mUrgeListener;

    public RepairListSubmitAdapter(Context context, List<RepairRecord> list, View.OnClickListener listener) {
        super(context, list);

        mUrgeListener = listener;
    }

    @Override
    public boolean isGroup(int position) {
        // Answers the base adapter per position: a record is a group when its status is 7.
        return (mList.get(position).getStatus() == 7);
    }

    @Override
    public long getTime(int position) {
        // The row's time is the submit time, the same value setValue formats as date and time.
        return mList.get(position).getRepairSubmitTime();
    }

    @Override
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        RepairRecord record = mList.get(position);

        ViewHolder holder;

        // The view type is added to the tag key, so rows of different types never share a holder.
        final int type = getItemViewType(position);
        View view = convertView;
        // the view holder is stored under a resource-id tag key per view type
        if (view != null && view.getTag(2130837884 + type) != null) {
            holder = (ViewHolder) view.getTag(2130837884 + type);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.repair_listitem_submit, null);
            holder = new ViewHolder(view);
        }

        setValue(position, holder, record);
        // The holder is stored on both reused and new rows, so the next recycle finds it.
        view.setTag(2130837884 + type, holder);

        return view;
    }

    private void setValue(int pos, ViewHolder holder, RepairRecord value) {
        // A null record or holder leaves the row's views as they were.
        if (value == null || holder == null) {
            return;
        }

        holder.typeTextView.setText(value.getRepairTypeName());
        holder.stateTextView.setText(RepairStateUtils.getStateText(value.getRepairState()));
        holder.dateTextView.setText(TimeUtils.formatDate(value.getRepairSubmitTime()));
        holder.timeTextView.setText(TimeUtils.formatTime(value.getRepairSubmitTime()));
        holder.stateTextView.setTextColor(mContext.getResources().getColor(BackgroundUtils.getRepairCircleNormalColor(value.getRepairState())));

        holder.urgeTextView.setOnClickListener(mUrgeListener);
        // The tag is the record itself, which RepairListSubmitUrgeListener casts back on click.
        holder.urgeTextView.setTag(value);
        // Set on every bind, so a recycled row starts with its urge view enabled.
        holder.urgeTextView.setEnabled(true);
    }


    /**
     * Keeps the row's text views so rebinding skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView dateTextView;
        TextView timeTextView;
        TextView typeTextView;
        TextView stateTextView;
        TextView urgeTextView;
        public ViewHolder(View _root){
            dateTextView = (TextView)_root.findViewById(R.id.dateTextView);
            timeTextView = (TextView)_root.findViewById(R.id.timeTextView);
            typeTextView = (TextView)_root.findViewById(R.id.typeTextView);
            stateTextView = (TextView)_root.findViewById(R.id.stateTextView);
            urgeTextView = (TextView)_root.findViewById(R.id.urgeTextView);
        }
    }
}
