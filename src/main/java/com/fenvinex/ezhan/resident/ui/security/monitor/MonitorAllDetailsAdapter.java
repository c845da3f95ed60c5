/*
 * Renders one row per monitor device: name, offline badge, snapshot thumbnail and a common-use
 * toggle icon whose tags tell the shared click listener what to do. The adapter keeps the caller's
 * list rather than a copy, so the caller refreshes it by changing that list and calling
 * notifyDataSetChanged. Rows are recycled through a ViewHolder stored as the view's tag, so every
 * bind sets each view's state in both branches.
 */
package com.fenvinex.ezhan.resident.ui.security.monitor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.MonitorDevice;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.List;

public class MonitorAllDetailsAdapter extends BaseAdapter {
    private final static String TAG = MonitorAllDetailsAdapter.class.getCanonicalName();
    private Context mContext;
    private int mItemID;
    private View.OnClickListener mClickListener;
    /**
     * The caller's list, not a copy; a null list shows no rows.
     */
    private List<MonitorDevice> mList;

    public MonitorAllDetailsAdapter(Context context, int sourceID, View.OnClickListener clickListener, List<MonitorDevice> detailList) {
        mContext = context;
        mItemID = sourceID;
        mClickListener = clickListener;
        mList = detailList;
    }

    @Override
    public int getCount() {
        return (mList == null ? 0 : mList.size());
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is returned, not the device id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Only new rows are inflated from mItemID, so a layout set through setItemID reaches
            // recycled rows only once they are inflated again.
            convertView = LayoutInflater.from(mContext).inflate(mItemID, null, false);
            viewHolder = new ViewHolder();
            viewHolder.mIconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
            viewHolder.offlineTextLayout = (RelativeLayout) convertView.findViewById(R.id.offlineTextLayout);
            viewHolder.mLocalTextView = (TextView) convertView.findViewById(R.id.localTextView);
            viewHolder.mToggleCommonUseImageView = (ImageView) convertView.findViewById(R.id.toggleCommonUseImageView);
            viewHolder.mBottomContainer = (RelativeLayout) convertView.findViewById(R.id.bottomContainer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MonitorDevice device = mList.get(position);
        viewHolder.mLocalTextView.setText(device.getName());
        // 在线
        if (device.isOnline()) {
            // INVISIBLE keeps the badge's space in the layout, unlike the common-use adapter,
            // which uses GONE.
            viewHolder.offlineTextLayout.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.offlineTextLayout.setVisibility(View.VISIBLE);
        }

        // 常用操作
        // 是否在常用
        if (device.isInCommonUse()) {
            // 85 means the device is in common use, so a tap removes it; 84 below means a tap adds
            // it. The device itself rides on tag_second for the listener to read.
            viewHolder.mToggleCommonUseImageView.setTag(R.id.tag_first, 85);
            viewHolder.mToggleCommonUseImageView.setImageResource(R.drawable.ic_monitor_in_common_use_h);
        } else {
            viewHolder.mToggleCommonUseImageView.setTag(R.id.tag_first, 84);
            viewHolder.mToggleCommonUseImageView.setImageResource(R.drawable.ic_monitor_in_common_use);
        }
        viewHolder.mToggleCommonUseImageView.setTag(R.id.tag_second, device);
        viewHolder.mToggleCommonUseImageView.setOnClickListener(mClickListener);
        // Tag 0 matches neither 84 nor 85, so the listener takes its default branch for this
        // container.
        viewHolder.mBottomContainer.setTag(R.id.tag_first, 0);
        viewHolder.mBottomContainer.setOnClickListener(mClickListener);

        // snap url
        if (!TextUtils.isEmpty(mList.get(position).getSnapUrl())) {
            // A timestamp query is appended so the URL differs on each bind, for example a snap
            // URL plus "?" plus the current timestamp.
            String mUrl = mList.get(position).getSnapUrl() + "?" + String.valueOf(TimeUtils.getTimestamp());
            FileLogger.logInfo(TAG, "monitor snap url = " + mUrl);
            ImageDisplayHelper.displayThumbnailWithCrop(mUrl, viewHolder.mIconImageView, ImageDisplayHelper.ImageType.MONITOR_SANP, true);
        } else {
            // Clearing the image stops a recycled row from showing the previous device's snapshot.
            viewHolder.mIconImageView.setImageDrawable(null);
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView mIconImageView;
        RelativeLayout offlineTextLayout;
        TextView mLocalTextView;
        ImageView mToggleCommonUseImageView;// 常用操作
        RelativeLayout mBottomContainer;
    }

    /**
     * Affects only rows inflated after the call; rows already created keep their layout.
     */
    public void setItemID(int itemId) {
        mItemID = itemId;
    }
}
