/*
 * A list fragment that shows one DayStatistics worth of arrival records, handed in through
 * updateDataList. The record list is created once and shared by reference with the adapter, so
 * refilling it and calling notifyDataSetChanged is how new data reaches the screen. Status 8 marks
 * a header row, and status 1 or 9 marks a data row that can be opened. Tapping a row or its icon
 * opens ImageArrivedActivity with the record id and an id range. A broadcast receiver, registered
 * in onCreate and removed in onDestroy, counts push updates and shows that count in the tip bar.
 */
package com.fenvinex.ezhan.resident.ui.security.arrived;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.ArrivedRecord;
import com.fenvinex.ezhan.resident.task.ArrivedRecordLoader;
import com.fenvinex.ezhan.resident.ui.fragment.DataLoaderFragment;
import com.fenvinex.ezhan.resident.ui.image.ImageArrivedActivity;
import com.fenvinex.ezhan.resident.ui.widget.TopTipBar;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ArrivedRecordFragment extends DataLoaderFragment implements View.OnClickListener{

	public static final String TAG = ArrivedRecordFragment.class.getCanonicalName();
	public static final int REQUEST_IMAGE = 1;

	ArrivedRecordAdapter mAdapter;
	List<ArrivedRecord> mList;
	private View mExtraEmptyView;

	final void notifyDataSetChanged() {

		// The extra empty view appears when the list has no rows or only a header at position 0.
		// The adapter refresh then also collapses runs of resolved records.
		if (mExtraEmptyView != null) {

			if (getListSize() == 0 || (getListSize() == 1 && isHeader(0))) {

				mExtraEmptyView.setVisibility(View.VISIBLE);
			} else {

				mExtraEmptyView.setVisibility(View.INVISIBLE);
			}

		}
		if (mAdapter != null) {

			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Returns true for a null list as well as an empty one.
	 */
	public boolean isEmpty() {

		if (mList != null && mList.size() > 0) {

			return false;
		}

		return true;
	}

	@Override
	protected int getListSize() {
		// mList is created in createAdapter, so this must not run before it.
		return mList.size();
	}

	@Override
	protected void createAdapter() {
		// The same list instance goes to the adapter, so every change to mList is what the adapter
		// shows.
		mList = new ArrayList<ArrivedRecord>();
		mAdapter = new ArrivedRecordAdapter(getActivity(), mList, this);
		setAdapter(mAdapter);
		setEmptyTip(R.drawable.ic_arrived_empty, R.string.arrived_empty_tip);
	}

	@Override
	protected void onDataItemClick(int position) {

		// Sends the clicked id plus the range from getFirstID and getLastID. Ids are narrowed to
		// int.
		ArrivedRecord record = mList.get(position);
		if (record != null) {

			Intent intent = new Intent(getActivity(), ImageArrivedActivity.class);
			intent.putExtra("com.fenvinex.ezhan.resident.cursor", (int)record.getArrivedId());
			intent.putExtra("com.fenvinex.ezhan.resident.begin.id", getFirstID());
			intent.putExtra("com.fenvinex.ezhan.resident.end.id", getLastID());
			startActivityForResult(intent, REQUEST_IMAGE);
		} else {

			FileLogger.logError(TAG, "onDataItemClick record is null. position = "
					+ position);
		}

	}

	protected boolean isHeader(int position) {

		// Positions past the end return false here and in the checks below, and getCursor returns
		// 0.
		return position < mList.size() ? mList.get(position).getStatus() == 8 : false;
	}

	@Override
	protected boolean isBreak(int position) {
		return position >= mList.size() ? false : mList.get(position).isResolved();
	}

	@Override
	protected boolean isData(int position) {
		if (position < mList.size()) {

			ArrivedRecord item = mList.get(position);
			return item.getStatus() == 1 || item.getStatus() == 9;
		}
		return false;
	}

	@Override
	protected int getCursor(int position) {
		return position >= mList.size() ? 0 : (int) mList.get(position).getArrivedId();
	}

	@Override
	protected int getFirstID() {
		// Uses the last element's id, or -1 when the list is empty. For [header, id 50 status 1,
		// id 40 status 9], this gives 40 and getLastID gives 50.
		return mList.size() > 0 ?  (int) mList.get(mList.size() - 1).getArrivedId() : -1;
	}

	@Override
	protected int getLastID() {
		ArrivedRecord item = null;
		for (ArrivedRecord record : mList) {
			if (record.getStatus() == 1 || record.getStatus() == 9) {
				item = record;
				break;
			}
		}
		// Falls back to Integer.MAX_VALUE when no record has status 1 or 9.
		return item != null ? (int) item.getArrivedId() : Integer.MAX_VALUE;
	}

	@Override
	protected long getFirstTime() {
		// Takes the last element's datetime through an int cast, or 0 when the list is empty.
		return mList.size() > 0 ?  (int) mList.get(mList.size() - 1).getArrivedDatetime() : 0;
	}

	@Override
	public void onClick(View v) {
		// The tag is the record the adapter set on each row's icon. Views without a tag are
		// ignored.
		ArrivedRecord record = (ArrivedRecord) v.getTag();
		if (record != null) {
			Intent intent = new Intent(getActivity(), ImageArrivedActivity.class);
			intent.putExtra("com.fenvinex.ezhan.resident.cursor", (int)record.getArrivedId());
			intent.putExtra("com.fenvinex.ezhan.resident.begin.id", getFirstID());
			intent.putExtra("com.fenvinex.ezhan.resident.end.id", getLastID());
			startActivityForResult(intent, REQUEST_IMAGE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses getActivity(), so the fragment must already be attached. It is paired with
		// unregisterReceiver in onDestroy.
		registerReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		RelativeLayout rootView = (RelativeLayout) view.findViewById(R.id.rootView);
		// A second empty view is centered over the root layout and starts invisible.
		// notifyDataSetChanged toggles it, and its background is removed.
		mExtraEmptyView = inflater.inflate(R.layout.general_emptyview, null);
		mExtraEmptyView.setBackgroundDrawable(null);
		ImageView iconImageView = (ImageView) mExtraEmptyView.findViewById(R.id.emptyTipImageView);
		iconImageView.setImageResource(R.drawable.ic_arrived_empty);
		TextView tipTextView = (TextView) mExtraEmptyView.findViewById(R.id.emptyTipTextView);
		tipTextView.setText(R.string.arrived_empty_tip);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootView.addView(mExtraEmptyView, layoutParams);
		mExtraEmptyView.setVisibility(View.INVISIBLE);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checks the empty state and refreshes the adapter each time the fragment returns.
		notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	@Override
	public void updateDataList(final Object object) {
		super.updateDataList(object);
		// The list update runs 200 ms later on a Handler for the calling thread, so that thread
		// must have a Looper. It is skipped if the fragment has been detached by then. The list is
		// always cleared; a null object leaves it empty and skips the header and footer updates.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null)
					return;
				loadDataFinished();
				mList.clear();
				ArrivedRecordLoader.DayStatistics dayStats = (ArrivedRecordLoader.DayStatistics) object;
				if (dayStats != null) {
					for (ArrivedRecord record : dayStats.records) {
						mList.add(record);
					}
					// The range end is endTime minus 24*3600 (86400).
					mAdapter.setHeaderDate(TimeUtils.formatDateRange(dayStats.startTime, dayStats.endTime - 24 * 3600));
					mAdapter.setHeaderCount(dayStats.totalCount);
					notifyDataSetChanged();
					dismissFooterView();
				} else {
					notifyDataSetChanged();
				}

			}
		}, 200);
	}

	private BroadcastReceiver mUIReceiver;
	/**
	 * Counts update broadcasts received while the fragment exists. This code never resets it.
	 */
	private int mNotificationCount = 0;

	private void registerReceiver() {
		mUIReceiver = new UIBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("fenvinex.PUSH.ACTION_UPDATE_ARRIVED");
		getActivity().registerReceiver(mUIReceiver, intentFilter);
	}

	private void unregisterReceiver() {
		getActivity().unregisterReceiver(mUIReceiver);
	}

	class UIBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each matching broadcast increments the count and shows the running total in the tip
			// bar, but only while attached.
			if (intent.getAction().equals("fenvinex.PUSH.ACTION_UPDATE_ARRIVED")) {
				if (getActivity() != null) {
					mNotificationCount++;
					mNewMsgTipBar.setNewCount(mNotificationCount, TAG, true, TopTipBar.Type.AUTO);
				}
			}
		}
	}


}
