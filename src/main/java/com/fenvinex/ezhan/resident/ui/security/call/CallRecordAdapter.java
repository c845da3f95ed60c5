/*
 * Binds call records into list rows through DataListAdapter, which uses the status checks here to
 * tell header, group and data items apart. In data rows, records with getEnabled() true show as
 * received calls with a duration, and the others show as missed calls with no duration. The
 * thumbnail carries its record as a tag, so the click listener passed in can tell which call was
 * tapped. getSourceId() serves as the time value both for grouping and for the time text in each
 * row.
 */
package com.fenvinex.ezhan.resident.ui.security.call;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.Notification2;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.ui.adapter.DataListAdapter;
import com.fenvinex.ezhan.resident.utils.FontUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;
import com.fenvinex.ezhan.resident.utils.UrlUtils;

import java.util.List;

public class CallRecordAdapter extends DataListAdapter<Notification2> {

    private View.OnClickListener mListener;

    public CallRecordAdapter(Context context, List<Notification2> list, View.OnClickListener listener) {
        super(context, list);
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The tag key varies with the item's view type, so a recycled view reuses only a holder
        // saved for the same type; any other view is discarded and call_listitem is inflated
        // again.
        Notification2 CallRecord = mList.get(position);
        // the holder is stored under a tag key offset by the view type
        if (convertView != null
                && convertView.getTag(getItemViewType(position) + 2130837884) != null) {
            holder = (ViewHolder) convertView.getTag(getItemViewType(position) + 2130837884);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.call_listitem, null);
            holder = new ViewHolder(convertView);
        }
        setValue(position, holder, CallRecord);

        // The holder is stored again after binding, so freshly inflated views carry it for their
        // next reuse.
        convertView.setTag(getItemViewType(position) + 2130837884, holder);
        return convertView;
    }

    private void setValue(int position, ViewHolder holder, Notification2 CallRecord) {
        // Text and colours are set on every bind because a recycled row still holds the previous
        // record's values.
        holder.setTimeInfo(position,CallRecord);
        holder.setIsRead(CallRecord.getMuted());
        holder.stateTextView.setTextColor(Color.parseColor("#999999"));
        
        if (CallRecord.getEnabled()) {
            holder.locationTextView.setText(CallRecord.getTitle());
            holder.stateTextView.setText(R.string.security_call_record_status_received);
            holder.stateTextView.setTextColor(mContext.getResources().getColor(
                    R.color.security_call_count_curve_color_received));
            // The duration is taken from the record's priority field; the missed branch clears it
            // so that a recycled row does not show an old duration.
            holder.durationTextView.setText(TimeUtils.formatDuration(CallRecord.getPriority().intValue()));
        } else {
            holder.locationTextView.setText(CallRecord.getTitle());
            holder.stateTextView.setText(R.string.security_call_record_status_missed);
            holder.stateTextView.setTextColor(mContext.getResources().getColor(
                    R.color.security_call_count_curve_color_miss));
            holder.durationTextView.setText("");
        }
        // The record becomes the icon's tag so the shared listener can read it back with getTag()
        // and open that call.
        holder.iconImageView.setTag(CallRecord);
        holder.iconImageView.setOnClickListener(mListener);
        // The stored link is expanded to a full URL with toFullUrl before the cropped thumbnail is
        // loaded.
        ImageDisplayHelper.displayThumbnailWithCrop(UrlUtils.toFullUrl(mList.get(position).getLinkUrl()),
                holder.iconImageView, ImageDisplayHelper.ImageType.ARRIVED, true);
    }

    @Override
    public int getGroupViewLayoutResID() {
        return R.layout.general_group_title_without_timeline;
    }

    @Override
    public String getHeaderBg() {
        return "#8F98A8";
    }

    @Override
    public String getHeaderTip() {
        return mContext.getString(R.string.security_call_header_tip);
    }

    @Override
    public String getHeaderTitle() {
        return mContext.getString(R.string.security_call_header_title);
    }

    @Override
    public boolean isHeader(int position) {
        // Status 8 marks the header item, and status 7 below marks a date group row.
        return mList.get(position).getStatus().intValue() == 8;
    }

    @Override
    public boolean isGroup(int position) {
        return mList.get(position).getStatus().intValue() == 7;
    }

    @Override
    public String getGroupTime(long time) {
        return TimeUtils.formatDate(time);
    }

    @Override
    public long getTime(int position) {
        // The source ID is read as a timestamp here and by setTimeInfo, and getGroupTime formats
        // it as a date.
        return mList.get(position).getSourceId();
    }

    /**
     * Looks up the row's child views once per inflated view so that binding does not search the
     * layout each time.
     */
    static class ViewHolder {

        ImageView iconImageView;

        TextView timeTextView;

        TextView locationTextView;

        TextView durationTextView;

        TextView stateTextView;

        public ViewHolder(View view) {
            iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
            locationTextView = (TextView) view.findViewById(R.id.locationTextView);
            durationTextView = (TextView) view.findViewById(R.id.durationTextView);
            stateTextView = (TextView) view.findViewById(R.id.stateTextView);
            timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            // The time text uses the bundled Helvetica typeface, loaded through FontUtils.
            timeTextView.setTypeface(FontUtils.loadTypeface(FontUtils.HELVETICA_FONT_PATH));
        }

        public void setIsRead(Boolean isRead) {

        }
        
        public void setTimeInfo(int position,Notification2 item){
            long time = item.getSourceId();
            timeTextView.setText(TimeUtils.formatTime(time));
        }
    }
}
