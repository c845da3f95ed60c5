/*
 * getView reuses a recycled cell's ViewHolder, then fills the icon, text and colour by position.
 * Cell 0 always gets the fixed "new" icon, text and colour, and ignores whatever Invitation sits
 * at index 0. Every other cell is styled by getValid. TRUE gives black text with the formatted
 * expiry time. False or null gives the gray "Expired" label.
 */
package com.fenvinex.ezhan.resident.ui.discovery.invitation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.Invitation;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.List;

/**
 * Grid of invitations. Cell 0 is the "new invitation" cell: WaveInvitationTask puts a blank
 * Invitation at index 0 of a non-empty list, so every other cell shows the list entry at its own
 * position, with its expiry time or "Expired".
 */
public class InvitationListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Invitation> mList;

    public InvitationListAdapter(Context context, List<Invitation> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid. getItem and getView use the list directly, because they
        // are only asked for positions below this count.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // For cell 0 this returns the list's first entry, even though that cell does not show it.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with false applies the grid's layout params without adding the view
            // to it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.invitation_griditem, parent, false);
            holder = new ViewHolder();
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every branch sets the icon, the text and the colour. Otherwise a recycled cell would
        // keep the values of the position it last showed.
        if (position == 0) {
            holder.iconImageView.setImageResource(R.drawable.ic_invitation_empty);
            holder.titleTextView.setText(R.string.discovery_invitation_new);
            holder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.general_basic));
        } else {
            Invitation invitation = mList.get(position);
            holder.iconImageView.setImageResource(R.drawable.ic_discovery_invitation);
            // Boolean.TRUE.equals treats a null valid flag like false, where unboxing the null
            // would throw.
            if (Boolean.TRUE.equals(invitation.getValid())) {
                holder.titleTextView.setText(String.format(
                        mContext.getString(R.string.discovery_invitation_new_expired_time),
                        TimeUtils.formatDateTime(invitation.getExpireTime())));
                holder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.text_black));
            } else {
                holder.titleTextView.setText(R.string.discovery_invitation_expired);
                holder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView iconImageView;
        TextView titleTextView;
    }
}
