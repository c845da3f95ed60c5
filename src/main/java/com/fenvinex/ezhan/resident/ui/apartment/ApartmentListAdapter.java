/*
 * Adapts the activity's list of User rows to a ListView, reusing row views through a ViewHolder
 * kept in each view's tag. It holds the caller's list instance, so the count and the items follow
 * whatever the caller puts into it once notifyDataSetChanged is called. Each bound row shows the
 * user's id card and phone fields and a thumbnail loaded from the address field. It also marks the
 * row whose name matches the active user.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.ui.widget.CircleImageView;

import java.util.List;

public class ApartmentListAdapter extends BaseAdapter {

    Context mContext;
    List<User> mList;

    public ApartmentListAdapter(Context context, List<User> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are just the positions.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; recycled rows take the
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.apartment_listitem, null, false);

            holder = new ViewHolder();
            holder.mIconImageView = (CircleImageView) convertView.findViewById(R.id.iconImageView);
            holder.mLoginActiveTextView = (TextView) convertView.findViewById(R.id.loginActiveTextView);
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.mSubtitleTextView = (TextView) convertView.findViewById(R.id.subtitleTextView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = mList.get(position);
        // mark the login user
        User loginUser = SettingsStore.getActiveUser(mContext);
        if (loginUser != null && loginUser.getName().equals(user.getName())) {
            holder.mLoginActiveTextView.setVisibility(View.VISIBLE);
        } else {
            holder.mLoginActiveTextView.setVisibility(View.GONE);
        }

        holder.mTitleTextView.setText(user.getIdCard());
        holder.mSubtitleTextView.setText(user.getPhone());
        ImageDisplayHelper.displayThumbnail(user.getAddress(), holder.mIconImageView, ImageDisplayHelper.ImageType.APARTMENT);
        return convertView;
    }

    static class ViewHolder {
        CircleImageView mIconImageView;
        TextView mLoginActiveTextView;
        TextView mTitleTextView;
        TextView mSubtitleTextView;
    }
}
