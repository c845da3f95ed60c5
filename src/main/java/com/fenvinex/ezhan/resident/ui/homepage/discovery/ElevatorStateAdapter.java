/*
 * Shows elevator states as a list. Each row has the elevator name, an up arrow and a down arrow
 * (at most one highlighted), and the current floor in a digital font. The list passed to the
 * constructor is used as is, not copied, so changes to it appear after notifyDataSetChanged.
 */
package com.fenvinex.ezhan.resident.ui.homepage.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.utils.FontUtils;

import java.util.List;

public class ElevatorStateAdapter extends BaseAdapter {
	public static final String TAG = ElevatorStateAdapter.class
			.getCanonicalName();

	private Context mContext;
	private List<ElevatorStateItem> mList;

	public ElevatorStateAdapter(Context context, List<ElevatorStateItem> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For a position past the end of the list, convertView is returned untouched.
		if (position < mList.size()) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.elevator_state_item, null, false);
				holder = new ViewHolder();

				holder.mNameTextView = (TextView) convertView
						.findViewById(R.id.elevatorNameTextView);
				holder.mUpImageView = (ImageView) convertView
						.findViewById(R.id.elevatorUpImageView);
				holder.mNumberLedView = (TextView) convertView
						.findViewById(R.id.floorNumLedView);
				// The digital font is set once, when the row is inflated; recycled rows keep it.
				holder.mNumberLedView.setTypeface(FontUtils
						.loadTypeface(FontUtils.DIGITAL_FONT_PATH));
				holder.mDownImageView = (ImageView) convertView
						.findViewById(R.id.elevatorDownImageView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ElevatorStateItem item = mList.get(position);
			holder.mNameTextView.setText(item.getName());

			// UP highlights only the up arrow and DOWN only the down arrow; STAY or any other
			// value leaves both in the normal state.
			holder.mUpImageView
					.setImageResource(item.getDirection() == ElevatorStateItem.ElevatorDirection.UP ? R.drawable.ic_elevator_up_pre
							: R.drawable.ic_elevator_up_nor);
			holder.mDownImageView
					.setImageResource(item.getDirection() == ElevatorStateItem.ElevatorDirection.DOWN ? R.drawable.ic_elevator_down_pre
							: R.drawable.ic_elevator_down_nor);

			// The floor is a String, so it is shown as text rather than looked up as a resource
			// id.
			holder.mNumberLedView.setText(item.getFloorNumber());
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView mNameTextView;
		ImageView mUpImageView;
		ImageView mDownImageView;
		TextView mNumberLedView;
	}
}
