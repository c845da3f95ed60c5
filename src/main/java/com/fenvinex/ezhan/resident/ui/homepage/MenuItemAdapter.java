/*
 * getView fills each recycled row from the MenuItem at the same position. It also stores that item
 * on the row under R.id.tag_first, so code holding the row view can get its item back. The
 * ViewHolder sits in the plain tag and the item in the keyed tag, so neither overwrites the other.
 */
package com.fenvinex.ezhan.resident.ui.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.ui.adapter.MenuItem;

import java.util.List;

/**
 * Rows of the side menu grid: an icon and a title per MenuItem. Rows are clicked through the grid's
 * item click listener (MenuFragment.onItemClick, by position), so the fragment's click listener,
 * which only knows the header tags, is not set on them.
 */
public class MenuItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<MenuItem> mList;

	public MenuItemAdapter(Context context, List<MenuItem> list, View.OnClickListener listener) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null; unlike a null-checking count, this throws on null.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.homepage_menu_listitem, parent, false);
			holder = new ViewHolder();
			holder.mIconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
			holder.mTitleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MenuItem item = mList.get(position);
		// A non-empty URL is loaded as a USER-type thumbnail through ImageDisplayHelper. Otherwise
		// the resource ID is used, for example for an item built with the three-argument
		// constructor and no URL.
		if (!TextUtils.isEmpty(item.getIconUrl())) {
			ImageDisplayHelper.displayThumbnail(item.getIconUrl(), holder.mIconImageView,
					ImageDisplayHelper.ImageType.USER);
		} else {
			holder.mIconImageView.setImageResource(item.getIconID());
		}
		// An empty or null name falls back to the text resource. setText(int) needs a valid string
		// resource, so each item needs either a name or a real textID.
		if (!TextUtils.isEmpty(item.getName())) {
			holder.mTitleTextView.setText(item.getName());
		} else {
			holder.mTitleTextView.setText(item.getTextID());
		}
		// Set on every bind, not only on inflate, because a recycled row must carry the item it
		// now shows.
		convertView.setTag(R.id.tag_first, item);
		return convertView;
	}

	private static class ViewHolder {
		ImageView mIconImageView;
		TextView mTitleTextView;
	}
}
