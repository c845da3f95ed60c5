/*
 * Binds Announcement entries to list rows, each with a title, the publisher, the content and a
 * thumbnail. Row views are recycled through a ViewHolder stored as a view tag, and setValue fills
 * the holder's views from one entry.
 */
package com.fenvinex.ezhan.resident.ui.life.yellowpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.Announcement;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.ui.adapter.DataListAdapter;

import java.util.List;

public class YellowpageAdapter extends DataListAdapter<Announcement> {

	public YellowpageAdapter(Context context, List<Announcement> list) {
		super(context, list);
	}

	@Override
	public View getCustomView(int index, View view, ViewGroup parent) {
		Announcement announcement = mList.get(index);
		final int type = getItemViewType(index);
		ViewHolder holder;
		// The tag key is the holder id offset by the view type, so a recycled view that has no
		// holder for this type is inflated again instead of being bound through the wrong holder.
		if (view == null || view.getTag(R.id.yellowpage_holder + type) == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.life_yellowpage_list_item, null);
			holder = new ViewHolder(view);
		} else {
			holder = (ViewHolder) view.getTag(R.id.yellowpage_holder + type);
		}
		setValue(index, holder, announcement);
		// The tag is set again on every call, so a freshly inflated view carries its holder the
		// next time it is recycled.
		view.setTag(R.id.yellowpage_holder + type, holder);
		return view;
	}

	static class ViewHolder {
		ImageView mIconImageView;
		TextView mTitleTextView;
		TextView mSubtitleTextView1;
		TextView mSubtitleTextView2;

		public ViewHolder(View view) {
			mIconImageView = (ImageView) view.findViewById(R.id.iconImageView);
			mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
			mSubtitleTextView1 = (TextView) view.findViewById(R.id.subtitleTextView1);
			mSubtitleTextView2 = (TextView) view.findViewById(R.id.subtitleTextView2);
		}
	}

	private void setValue(int index, ViewHolder holder, Announcement data) {
		// With a null entry or holder the row keeps whatever a recycled view last showed.
		if (data == null || holder == null)
			return;
		holder.mTitleTextView.setText(data.getTitle());
		holder.mSubtitleTextView1.setText(data.getPublisher());
		holder.mSubtitleTextView2.setText(data.getContent());
		// The entry's end time string is used as the thumbnail source; when it is empty the
		// default thumbnail replaces any image left from a recycled row.
		if (!TextUtils.isEmpty(data.getEndTime())) {
			ImageDisplayHelper.displayThumbnail(data.getEndTime(), holder.mIconImageView, ImageDisplayHelper.ImageType.DEFAULT);
		} else {
			holder.mIconImageView.setImageResource(R.drawable.ic_thumbnail_default);
		}
	}
}
