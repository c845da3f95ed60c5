/*
 * Binds arrival records to list rows and tells the base DataListAdapter how to lay out the list
 * from each record's state. Status 8 marks a header, status 7 a group, and resolved records act as
 * breaks. Rows are recycled through a ViewHolder stored as a view tag under a key derived from the
 * item view type. Before each refresh, runs of resolved records are collapsed to their first
 * entry.
 */
package com.fenvinex.ezhan.resident.ui.security.arrived;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.ArrivedRecord;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.ui.adapter.DataListAdapter;
import com.fenvinex.ezhan.resident.utils.FontUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;
import com.fenvinex.ezhan.resident.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class ArrivedRecordAdapter extends DataListAdapter<ArrivedRecord> {

	private View.OnClickListener mListener;
	public ArrivedRecordAdapter(Context context, List<ArrivedRecord> list, View.OnClickListener listener) {
		super(context, list);
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Collects every resolved record whose previous record is also resolved. For example,
		// [resolved A, resolved B, resolved C, open D] collects B and C and keeps A and D. Removal
		// happens after the scan so indices do not shift while looping. removeAll drops every
		// element equal to a collected one.
		List<ArrivedRecord> list = new ArrayList<ArrivedRecord>();
		int size = mList.size();
		for (int i = 0; i < size; i++) {
			ArrivedRecord record = mList.get(i);
			if(record.isResolved() && i > 0 && mList.get(i-1).isResolved()) {
				list.add(record);
			}
		}
		mList.removeAll(list);
		super.notifyDataSetChanged();
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder only when the recycled view carries one under this type's key;
		// otherwise it inflates a new row.
		ArrivedRecord record = mList.get(position);
		ViewHolder viewHolder;
		// the view holder is stored under a key offset by the item view type
		if (convertView != null
				&& convertView.getTag(getItemViewType(position) + 2130837884) != null) {
			viewHolder = (ViewHolder) convertView
					.getTag(getItemViewType(position) + 2130837884);
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.arrived_listitem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		setValue(position, viewHolder, record);
		// The holder is stored again under the type key after binding. This covers rows inflated
		// above, which only got the plain tag.
		convertView.setTag(getItemViewType(position) + 2130837884, viewHolder);
		return convertView;
	}

	/**
	 * The record is set as the icon's tag, the same object ArrivedRecordFragment.onClick casts
	 * back from a view's tag. The thumbnail path is turned into a full URL before it is loaded and
	 * cropped.
	 */
	private void setValue(int position, ViewHolder vh, final ArrivedRecord item) {
		vh.setTimeInfo(position, item);
		vh.setIsRead(item.getIsRead());
		vh.contentTextView.setText(item.getArrivedNotice());
		vh.locationTextView.setText(item.getArrivedPlace());

		vh.iconImageView.setTag(item);
		ImageDisplayHelper.displayThumbnailWithCrop(UrlUtils.toFullUrl(mList.get(position).getThumbUrl()), vh.iconImageView, ImageDisplayHelper.ImageType.ARRIVED, true);
	}

	static class ViewHolder {
		ImageView unreadImageView;
		ImageView iconImageView;
		TextView contentTextView;
		TextView locationTextView;
		TextView timeTextView;

		public ViewHolder(View view) {
			unreadImageView = (ImageView) view.findViewById(R.id.unreadImageView);
			iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
			contentTextView = (TextView) view.findViewById(R.id.contentTextView);
			locationTextView = (TextView) view.findViewById(R.id.locationTextView);
			timeTextView = (TextView) view.findViewById(R.id.timeTextView);
			timeTextView.setTypeface(FontUtils.loadTypeface(FontUtils.HELVETICA_FONT_PATH));
		}

		/**
		 * Read rows use INVISIBLE rather than GONE, so the marker keeps its space and row text
		 * does not shift. isRead must not be null, since it is unboxed.
		 */
		public void setIsRead(Boolean isRead) {
			unreadImageView.getLayoutParams();
			if (isRead) {
				unreadImageView.setVisibility(View.INVISIBLE);
			} else {
				unreadImageView.setVisibility(View.VISIBLE);
			}
		}

		public void setTimeInfo(int position, ArrivedRecord info){
			long arrivedDatetime = info.getArrivedDatetime();
			String vTime = TimeUtils.formatTime(arrivedDatetime);
			timeTextView.setText(vTime);
		}
	}

	@Override
	public int getGroupViewLayoutResID() {
		return R.layout.general_group_title_without_timeline;
	}

	@Override
	public String getHeaderBg() {
		// Header background as a hex color string.
		return "#8F98A8";
	}

	@Override
	public String getHeaderTip() {
		return mContext.getString(R.string.security_arrived_header_tip);
	}

	@Override
	public String getHeaderTitle() {
		return mContext.getString(R.string.security_arrived_header_title);
	}

	/**
	 * Status 8 marks the header row; the fragment's isHeader uses the same test.
	 */
	@Override
	public boolean isHeader(int position) {
		return mList.get(position).getStatus() == 8;
	}

	/**
	 * Resolved records are breaks, and notifyDataSetChanged keeps only the first resolved record
	 * of each run.
	 */
	@Override
	public boolean isBreak(int position) {
		return mList.get(position).isResolved();
	}

	@Override
	public boolean isGroup(int position) {
		return mList.get(position).getStatus() == 7;
	}

	@Override
	public long getTime(int position) {
		return mList.get(position).getArrivedDatetime();
	}

	@Override
	public String getGroupTime(long time) {
		return TimeUtils.formatGroupTime(time);
	}
}
