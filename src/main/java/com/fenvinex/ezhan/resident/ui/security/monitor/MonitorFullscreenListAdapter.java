/*
 * Feeds a HorizontalListView a fixed row of ten placeholder cells titled "广场" plus their index,
 * with no backing data. Each cell is painted white when its position matches the list view's
 * selected position and gray otherwise, so the highlight is only as current as the last time the
 * cells were bound.
 */
package com.fenvinex.ezhan.resident.ui.security.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.widget.HorizontalListView;

/**
 *
 * @brief 全屏监控列表adapter
 */
public class MonitorFullscreenListAdapter extends BaseAdapter {

    private Context mContext;
    private HorizontalListView mListView;

    public MonitorFullscreenListAdapter(Context context, HorizontalListView listView) {
        mContext = context;
        mListView = listView;
    }

    @Override
    public int getCount() {
        // Fixed count; no list or data source is consulted.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        // No item objects exist, so callers work with the position, which getItemId also returns.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Inflated with a null parent, so the layout's own root parameters are dropped; the
            // width comes from the dimension resource set below, with full height, and recycled
            // cells keep it.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.monitor_fullscreen_listitem, null, false);
            holder = new ViewHolder();
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            convertView.setTag(holder);
            LayoutParams params = new LayoutParams(
                    mContext.getResources().getDimensionPixelSize(
                            R.dimen.monitor_fullscreen_listitem_width), LayoutParams.MATCH_PARENT);
            convertView.setLayoutParams(params);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recomputed on every bind, because a recycled cell may still carry the colour of the
        // position it showed before.
        if (mListView.getSelectedItemPosition() != position) {
            convertView.setBackgroundColor(Color.GRAY);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        holder.mTitleTextView.setText("广场" + position);

        return convertView;
    }

    private static class ViewHolder {
        TextView mTitleTextView;
    }

}
