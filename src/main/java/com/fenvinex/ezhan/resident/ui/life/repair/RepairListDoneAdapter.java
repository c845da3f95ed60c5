/*
 * Binds finished repair records to rows of a dated list. Each row shows the repair type, done
 * date, submit date and time, and a label that is visible only while the record's rating is 0.
 * Views are recycled through a holder stored on the row under a per-type tag key. The isGroup and
 * getTime overrides give DataListAdapter the group marker and submit time of each item.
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
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.List;

public class RepairListDoneAdapter extends DataListAdapter<RepairRecord> {

    public RepairListDoneAdapter(Context context, List<RepairRecord> list) {
        super(context, list);
    }

    @Override
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        RepairRecord item = mList.get(position);
        int type = getItemViewType(position);
        ViewHolder holder;
        View view = convertView;
        // the view holder is stored under a tag key derived from the view type
        if (view != null && view.getTag(2130837884 + type) != null) {
            holder = (ViewHolder) view.getTag(2130837884 + type);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.repair_listitem_done, null);
            holder = new ViewHolder(view);
        }
        setValue(position, holder, item);
        // Stored again on every bind, so newly inflated rows carry the holder for their next
        // reuse.
        view.setTag(2130837884 + type, holder);
        return view;
    }

    static class ViewHolder {
        TextView dateTextView;
        TextView timeTextView;
        TextView typeTextView;
        TextView doneTimeTextView;
        TextView elveTextView;

        public ViewHolder(View view) {
            dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            typeTextView = (TextView) view.findViewById(R.id.typeTextView);
            doneTimeTextView = (TextView) view.findViewById(R.id.doneTimeTextView);
            elveTextView = (TextView) view.findViewById(R.id.urgeTextView);
        }
    }

    /**
     * A null record or holder leaves the row showing whatever it held before.
     */
    private void setValue(int position, ViewHolder holder, RepairRecord data) {
        if (data == null || holder == null)
            return;
        holder.typeTextView.setText(data.getTypeName());
        holder.doneTimeTextView.setText(TimeUtils.formatDate(data.getDoneTime()));
        holder.dateTextView.setText(TimeUtils.formatDate(data.getSubmitTime()));
        holder.timeTextView.setText(TimeUtils.formatTime(data.getSubmitTime()));

        // The label carries its record, so the repair it belongs to can be read back from the
        // view.
        holder.elveTextView.setTag(data);
        holder.elveTextView.setEnabled(true);
        // Rating 0 shows the label. Any other rating uses INVISIBLE rather than GONE, so the row
        // keeps its layout space.
        if (data.getEvalRating().intValue() == 0) {
            holder.elveTextView.setVisibility(View.VISIBLE);
        } else {
            holder.elveTextView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public boolean isGroup(int position) {
        RepairRecord one = mList.get(position);
        // Item type 7 marks a group row rather than a record row.
        return one.getItemType() == 7;
    }

    @Override
    public long getTime(int position) {
        RepairRecord one = mList.get(position);
        return one.getSubmitTime();
    }
}
