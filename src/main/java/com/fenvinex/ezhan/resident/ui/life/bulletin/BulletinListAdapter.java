/*
 * Binds a list of Bulletin objects to timeline rows, each showing a date, a time, a read/unread
 * marker circle and a title. getCustomView inflates or reuses a row and keeps a ViewHolder on it.
 * setValue then styles the row from the bulletin's read flag, disabling the text views and
 * changing the marker drawable and size once the bulletin is read. The isBreak, isGroup and
 * getTime overrides answer the base DataListAdapter's per-position queries using the bulletin's
 * resolved flag, status and timestamp.
 */
package com.fenvinex.ezhan.resident.ui.life.bulletin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.Bulletin;
import com.fenvinex.ezhan.resident.ui.adapter.DataListAdapter;
import com.fenvinex.ezhan.resident.utils.FontUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.List;

public class BulletinListAdapter extends DataListAdapter<Bulletin> {

    public BulletinListAdapter(Context context, List<Bulletin> itemList) {
        super(context, itemList);
    }

    @Override
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        Bulletin bulletin = mList.get(position);
        int type = getItemViewType(position);
        ViewHolder holder;
        // The view holder is stored under a per-view-type tag key
        if (convertView == null || convertView.getTag(2130837884 + type) == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bulletin_listitem, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag(2130837884 + type);
        }
        setValue(position, holder, bulletin);
        // The tag is set on every call, not only after inflation. New rows need it, and reused
        // rows simply get the same holder again.
        convertView.setTag(2130837884 + type, holder);
        return convertView;
    }

    private void setValue(int position, ViewHolder holder, Bulletin bulletin) {
        holder.setTimeInfo(position, bulletin);
        holder.setIsRead(bulletin.getIsRead(), bulletin);
        // Read bulletins get a disabled title and unread ones an enabled title, matching the date
        // and time views.
        holder.titleTextView.setEnabled(!bulletin.getIsRead());
        holder.titleTextView.setText(bulletin.getTitle());
        // The marker carries its bulletin as a tag, updated on every bind so a reused row never
        // points at an earlier item.
        holder.circleImageView.setTag(bulletin);
    }

    static class ViewHolder {
        TextView dateTextView;
        TextView timeTextView;
        ImageView circleImageView;
        TextView titleTextView;

        public ViewHolder(View view) {
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            dateTextView.setTypeface(FontUtils.loadTypeface(FontUtils.HELVETICA_FONT_PATH));
            timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            timeTextView.setTypeface(FontUtils.loadTypeface(FontUtils.HELVETICA_FONT_PATH));
            circleImageView = (ImageView) view.findViewById(R.id.circleImageView);
        }

        public void setTimeInfo(int position, Bulletin b) {
            // Date and time are both formatted from the same timestamp and are disabled for read
            // bulletins.
            long ts = b.getBulletinDatetime();
            dateTextView.setEnabled(!b.getIsRead());
            timeTextView.setEnabled(!b.getIsRead());
            dateTextView.setText(TimeUtils.formatDate(ts));
            timeTextView.setText(TimeUtils.formatTime(ts));
        }

        public void setIsRead(boolean isRead, Bulletin b) {
            ViewGroup.LayoutParams lp = circleImageView.getLayoutParams();
            // Read rows clear any marker click listener and use the gray circle at the read size.
            // Unread rows use the unread icon at the unread size and leave the listener as it was.
            if (isRead) {
                circleImageView.setOnClickListener(null);
                circleImageView.setImageResource(R.drawable.bg_circle_gray);
                lp.width = circleImageView.getResources().getDimensionPixelSize(R.dimen.timeline_circle_width);
                lp.height = circleImageView.getResources().getDimensionPixelSize(R.dimen.timeline_circle_height);
            } else {
                circleImageView.setImageResource(R.drawable.ic_unread_bulletin);
                lp.width = circleImageView.getResources().getDimensionPixelSize(R.dimen.timeline_circle_unread_width);
                lp.height = circleImageView.getResources().getDimensionPixelSize(
                        R.dimen.timeline_circle_unread_height);
            }
            // Setting the layout params again applies the new size, and invalidate redraws the new
            // drawable.
            circleImageView.setLayoutParams(lp);
            circleImageView.invalidate();
        }
    }

    @Override
    public boolean isBreak(int position) {
        Bulletin b = mList.get(position);
        // A position counts as a break exactly when its bulletin is resolved.
        return b.isResolved();
    }

    @Override
    public boolean isGroup(int position) {
       // A row is a group row exactly when its bulletin's status equals 7.
       return mList.get(position).getStatus() == 7;
    }

    @Override
    public long getTime(int position) {
        // Returns the bulletin timestamp, the same value the row shows as date and time.
        return mList.get(position).getBulletinDatetime();
    }
}
