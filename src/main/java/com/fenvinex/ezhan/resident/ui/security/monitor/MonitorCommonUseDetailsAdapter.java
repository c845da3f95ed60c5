/*
 * Renders rows for devices that are already in common use, in the same way as the full-list
 * adapter, except that every toggle icon is highlighted and tagged 85, so a tap always asks for
 * removal. The caller's list is kept as a reference and rows are recycled through a ViewHolder, so
 * all per-row state is reset on each bind.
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

public class MonitorCommonUseDetailsAdapter extends BaseAdapter {
    private final static String TAG = MonitorCommonUseDetailsAdapter.class.getCanonicalName();
    private Context mContext;
    private int mItemID;
    private View.OnClickListener mClickListener;
    /**
     * The caller's list, not a copy; a null list shows no rows.
     */
    private List<MonitorDevice> mList;

    public MonitorCommonUseDetailsAdapter(Context context, int sourceID, View.OnClickListener clickListener, List<MonitorDevice> list) {
        mContext = context;
        mItemID = sourceID;
        mClickListener = clickListener;
        mList = list;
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
            // Only new rows are inflated from mItemID; a row that is reused keeps the layout it
            // was inflated with.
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
        // 在线状态
        if (device.isOnline()) {
            // GONE removes the badge from the layout entirely for online devices.
            viewHolder.offlineTextLayout.setVisibility(View.GONE);
        } else {
            viewHolder.offlineTextLayout.setVisibility(View.VISIBLE);
        }

        // Every row here is tagged 85, so the shared listener always cancels common use for the
        // device stored in tag_second.
        viewHolder.mToggleCommonUseImageView.setTag(R.id.tag_first, 85);
        viewHolder.mToggleCommonUseImageView.setTag(R.id.tag_second, device);
        viewHolder.mToggleCommonUseImageView.setImageResource(R.drawable.ic_monitor_in_common_use_h);
        viewHolder.mToggleCommonUseImageView.setOnClickListener(mClickListener);
        // Tag 0 matches neither 84 nor 85, so the listener takes its default branch for this
        // container.
        viewHolder.mBottomContainer.setTag(R.id.tag_first, 0);
        viewHolder.mBottomContainer.setOnClickListener(mClickListener);

        // snap url
        if (!TextUtils.isEmpty(mList.get(position).getSnapUrl())) {
            // Adds a timestamp query so the snapshot URL differs each time the row is bound.
            String mUrl = mList.get(position).getSnapUrl() +"?"+String.valueOf(TimeUtils.getTimestamp());
            FileLogger.logInfo(TAG, "monitor snap url = " + mUrl);
            ImageDisplayHelper.displayThumbnailWithCrop(mUrl, viewHolder.mIconImageView, ImageDisplayHelper.ImageType.MONITOR_SANP, true);
        } else {
            // Clearing the image stops a recycled row from keeping the previous device's snapshot.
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
     * Applies only to rows inflated after the call.
     */
    public void setItemID(int itemId){
        mItemID = itemId;
    }
}
