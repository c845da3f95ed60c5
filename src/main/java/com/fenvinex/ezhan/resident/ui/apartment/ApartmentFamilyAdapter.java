/*
 * Binds family-member records to list rows, putting each record's getUrl text in the row title and
 * loading a user thumbnail from its getType value. getCustomView reuses a recycled row's
 * ViewHolder when the row carries one under the tag key for its view type, and inflates a new row
 * otherwise; setValue then fills the holder.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.ItemRecord;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper.ImageType;
import com.fenvinex.ezhan.resident.ui.adapter.DataListAdapter;

import java.util.List;

public class ApartmentFamilyAdapter extends DataListAdapter<ItemRecord> {

	public ApartmentFamilyAdapter(Context context, List<ItemRecord> list) {
		super(context, list);
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View ret = null;
		final ItemRecord item = mList.get(position);
		final int viewType = getItemViewType(position);

		// The view holder is stored under a resource-based tag key, offset by view type
		ViewHolder holder = null;
		// Each view type has its own tag key (type 0 uses the base key, type 1 the base plus one),
		// so a recycled view with no holder stored for this type is inflated afresh.
		if (convertView == null || convertView.getTag(2130837884 + viewType) == null) {
			ret = LayoutInflater.from(mContext).inflate(R.layout.apartment_familylist_item, null);
			holder = new ViewHolder(ret);

		} else {
			ret = convertView;
			holder = (ViewHolder) ret.getTag(2130837884 + viewType);
		}

		setValue(position, holder, item);
		// Storing the holder on every call lets the next recycle of this view skip the
		// findViewById lookups.
		ret.setTag(2130837884 + viewType, holder);
		return ret;
	}

	private void setValue(int position, ViewHolder holder, ItemRecord item) {
		if (item == null || holder == null)
			return;

		holder.mTitleTextView.setText(item.getUrl());
		// With no getType value the icon falls back to the default drawable, so a recycled row
		// never keeps the previous record's picture.
		if (!TextUtils.isEmpty(item.getType()))
			ImageDisplayHelper.displayThumbnail(item.getType(),
					holder.mIconImageView, ImageType.USER);
		else holder.mIconImageView.setImageResource(R.drawable.ic_user_default);
	}

	static class ViewHolder {
		ImageView mIconImageView;
		TextView mTitleTextView;
		TextView mSubtitleTextView;
		public ViewHolder(View view) {
			mIconImageView = (ImageView) view.findViewById(R.id.iconImageView);
			mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
			mSubtitleTextView = (TextView) view.findViewById(R.id.subtitleTextView);
		}
		
	}
	
}
