/*
 * Binds a list of invitation usage records to rows showing a thumbnail, an access text, a fixed
 * "used" label, and the usage date and time in a digital font. Rows are recycled through a
 * ViewHolder stored as a keyed tag on each row view, with the key offset by the row's view type.
 * The thumbnail carries its record as a tag and forwards taps to the listener given to the
 * constructor. isBreak, isGroup and getTime expose per-row data to DataListAdapter.
 */
package com.fenvinex.ezhan.resident.ui.discovery.invitation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.InvitationUsage;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.ui.adapter.DataListAdapter;
import com.fenvinex.ezhan.resident.utils.FontUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.List;

public class InvitationDetailsAdapter extends DataListAdapter<InvitationUsage> {

    /**
     * Receives taps on any row thumbnail; the tapped view's tag is that row's InvitationUsage.
     */
    private View.OnClickListener mIconListener;

    public InvitationDetailsAdapter(Context context, List<InvitationUsage> list,
                                    View.OnClickListener iconListener) {
        super(context, list);
        mIconListener = iconListener;
    }

    @Override
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        InvitationUsage msg = mList.get(position);
        ViewHolder holder = null;
        // The holder key is the view type plus a base id, so view type 1 looks under base plus 1.
        // A recycled view with no holder under the current key is not reused, and a new row is
        // inflated instead.
        if (convertView != null && convertView.getTag(getItemViewType(position) + R.id.discovery_favorite_view_tag_base) != null) {
            holder = (ViewHolder) convertView.getTag(getItemViewType(position) + R.id.discovery_favorite_view_tag_base);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.invitation_usage_listitem, null, false);
            holder = new ViewHolder(convertView);
        }
        setValue(position, holder, msg);
        // Tagging on every bind makes freshly inflated rows carry their holder for the next
        // recycle.
        convertView.setTag(getItemViewType(position) + R.id.discovery_favorite_view_tag_base, holder);
        return convertView;
    }

    private void setValue(int position, InvitationDetailsAdapter.ViewHolder holder, InvitationUsage data) {
        holder.setTimeInfo(position, data);
        holder.titleTextView.setText(data.getAccessDvp());
        holder.titleTipTextView.setText(R.string.discovery_invitation_used);
        // Listener and tag are set on every bind because a recycled icon still holds the previous
        // row's record.
        holder.iconImageView.setOnClickListener(mIconListener);
        holder.iconImageView.setTag(data);

        ImageDisplayHelper.displayThumbnail(data.getPicThumbUrl(), holder.iconImageView, ImageDisplayHelper.ImageType.ARRIVED);
    }

    private static class ViewHolder {
        ImageView iconImageView;
        TextView titleTextView;
        TextView titleTipTextView;
        TextView dateTextView;
        TextView timeTextView;

        public ViewHolder(View convertView) {
            iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
            titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            titleTipTextView = (TextView) convertView.findViewById(R.id.titleTipTextView);
            dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
            // Each new holder loads the digital typeface for both its date and time views.
            dateTextView.setTypeface(FontUtils.loadTypeface(FontUtils.DIGITAL_FONT_PATH));
            timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
            timeTextView.setTypeface(FontUtils.loadTypeface(FontUtils.DIGITAL_FONT_PATH));
        }

        /**
         * Date and time are both formatted from the single usage timestamp, the same value getTime
         * returns.
         */
        public void setTimeInfo(int position, InvitationUsage data) {
            long time = data.getUsageDatetime();
            dateTextView.setText(TimeUtils.formatDate(time));
            timeTextView.setText(TimeUtils.formatTime(time));
        }
    }

    @Override
    public boolean isBreak(int position) {
        // Status 3 marks the placeholder row where more usages wait on the server.
        return mList.get(position).isUsed();
    }

    @Override
    public boolean isGroup(int position) {
        // An entry with status 7 is a date header the task inserts; the base adapter shows it as a
        // group row.
        return mList.get(position).getStatus() == 7;
    }

    @Override
    public long getTime(int position) {
        return mList.get(position).getUsageDatetime();
    }
}
