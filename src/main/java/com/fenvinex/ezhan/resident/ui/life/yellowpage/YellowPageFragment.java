/*
 * Shows yellow page entries as Announcement rows in a pull-to-refresh list. On start the stored
 * entries load through loader 3, and if none come back a refresh through loader 1 follows; pulling
 * from the start also runs loader 1. Both loaders share one callbacks object that branches on the
 * loader id and rewrites mList before notifying the adapter. Tapping a row reads the entry's
 * publisher field as a phone number, asks for confirmation and then opens the dialer.
 */
package com.fenvinex.ezhan.resident.ui.life.yellowpage;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Announcement;
import com.fenvinex.ezhan.resident.task.YellowpageTask;
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshAdapterViewBase;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshBase;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshListView;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class YellowPageFragment extends Fragment {

	public static final String TAG = YellowPageFragment.class.getCanonicalName();

	ListView mListView;

	PullToRefreshAdapterViewBase<ListView> mPullToRefreshBase;

	protected View mEmptyView;

	YellowpageAdapter mAdapter;

	List<Announcement> mList;

	/**
	 * Receives the result object that callPhonenumber gave the dialog, which is the phone number
	 * string; other button types do nothing.
	 */
	private DialogCallback mCallCallback = new DialogCallback() {

		@Override
		public void callback(View button, int buttonType, Object result) {
			switch (buttonType) {
			// 265 confirms the call
			case 265:
				startCallActivity((String) result);
				break;
			default:
				break;
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> mListViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Only a pull from the start fetches data; any other mode just ends the refresh
			// animation so the list does not stay stuck in its refreshing state.
			if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
				loadNewData();
			else
				mPullToRefreshBase.onRefreshComplete();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View iewLayout = inflater.inflate(R.layout.life_yellowpage_list_fragment, container, false);
		mPullToRefreshBase = (PullToRefreshListView) iewLayout.findViewById(R.id.life_yellowpage_listview);
		mListView = mPullToRefreshBase.getRefreshableView();
		mEmptyView = iewLayout.findViewById(R.id.life_yellowpage_emptyview);

		ImageView imageView = (ImageView) mEmptyView.findViewById(R.id.emptyTipImageView);
		imageView.setImageResource(R.drawable.ic_yellowpage_empty);
		TextView textView1 = (TextView) mEmptyView.findViewById(R.id.emptyTipTextView);
		textView1.setText(R.string.life_yellowpage_empty_tip);

		mListView.setBackgroundResource(R.drawable.bg_general_light);
		mListView.setOnItemClickListener(mItemClickListener);
		mListView.setEmptyView(mEmptyView);
		mPullToRefreshBase.setOnRefreshListener(mListViewOnRefreshListener);
		return iewLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here rather than in onCreateView so that getActivity() is available for
		// the adapter and the loader manager.
		initData();
	}

	private void initData() {
		mList = new ArrayList<Announcement>();
		mAdapter = new YellowpageAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		loadOldData();
	}

	// loader id 3 loads the stored entries
	private void loadOldData() {
		if (getActivity() == null)
			return;
		// initLoader reuses an existing loader with the same id and its last result, so destroying
		// it first forces a fresh load each time.
		getActivity().getLoaderManager().destroyLoader(3);
		getActivity().getLoaderManager().initLoader(3, null, mLoaderCallbacks);
	}

	// loader id 1 refreshes the entries
	final void loadNewData() {
		if (getActivity() == null)
			return;
		getActivity().getLoaderManager().destroyLoader(1);
		getActivity().getLoaderManager().initLoader(1, null, mLoaderCallbacks);
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// ListView positions count header views, so the headers are subtracted to get an index
			// into mList; the size check skips rows past the data, such as footers.
			position = position - mListView.getHeaderViewsCount();
			if (position < mList.size()) {
				Announcement announcement = mList.get(position);
				callPhonenumber(announcement.getPublisher());
			}
		}
	};

	/**
	 * Uses the activity's framework LoaderManager, not the support one, so the ids 1 and 3 are
	 * shared with any other loaders of that activity.
	 */
	private LoaderManager.LoaderCallbacks<ResultException> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

		@Override
		public Loader<ResultException> onCreateLoader(int id, Bundle args) {
			return new YellowpageTask(getActivity(), args);
		}

		@Override
		public void onLoadFinished(Loader<ResultException> loader, ResultException exception) {
			if (getActivity() == null) {
				return;
			}
			// Destroying the finished loader stops it from delivering this result again and lets
			// the next initLoader with this id start a new task.
			getActivity().getLoaderManager().destroyLoader(loader.getId());
			YellowpageTask task = (YellowpageTask) loader;
			if (loader.getId() == 3) {
				// An empty or missing stored result is not shown; it triggers a refresh instead,
				// so the first visit fills the list from loader 1.
				if (task.items != null && !task.items.isEmpty()) {
					mList.clear();
					mList.addAll(task.items);
					mAdapter.notifyDataSetChanged();
				} else {
					loadNewData();
				}
			} else if (loader.getId() == 1) {
				// The refresh indicator is stopped whether the refresh succeeded or failed.
				mPullToRefreshBase.onRefreshComplete();
				// On failure the current list stays as it is and only the error text is shown; on
				// success the list is fully replaced by the task's items.
				if (!exception.isValid()) {
					ToastUtils.showToast(getActivity(), exception.toDisplayText());
				} else {
					mList.clear();
					mList.addAll(task.items);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<ResultException> loader) {
		}
	};

	public void callPhonenumber(String phonenumber) {
		// TextUtils.isEmpty covers both null and an empty string, so entries without a number only
		// show a toast.
		if (TextUtils.isEmpty(phonenumber)) {
			ToastUtils.showToast(getActivity(), R.string.life_yellowpage_call_number_is_null);
		} else {
			// The number is passed both into the formatted message and as the dialog's result
			// object, which mCallCallback later casts back to a String.
			ConfirmDialog dialog = DialogUtils.createConfirmDialog(getActivity(),
					String.format(getString(R.string.life_yellowpage_confirm_call), phonenumber), phonenumber);
			dialog.setCallback(mCallCallback);
			dialog.show();
		}
	}

	public void startCallActivity(String phonenumber) {
		try {
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call
			// itself.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			ToastUtils.showToast(getActivity(), R.string.life_yellowpage_call_activity_is_null);
		}
	}
}
