/*
 * Pages through the usage records of one invitation as images. The intent supplies the invitation
 * ID, an ID range and a cursor. createDataLoader hands these to loader 359, and
 * InvitationUsageLoaderCallbacks fills mList with the results. The pager reads mList through
 * count() and getUrl(), and onPageSelected shows the selected usage's time, position and access
 * text in the bottom bar.
 */
package com.fenvinex.ezhan.resident.ui.image;

import android.app.LoaderManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.InvitationUsage;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageInvitationUsageActivity extends ImageBaseActivity{

	private int mInvitationID;
	private int mCursor;
	private int mBeginID;
	private int mEndID;
	/**
	 * InvitationUsageLoaderCallbacks refills this list in place, so the instance created in
	 * initData stays the one the pager reads.
	 */
	List<InvitationUsage> mList;

	LoaderManager.LoaderCallbacks<ResultException> mDataListLoaderCallbacks = new InvitationUsageLoaderCallbacks(
			ImageInvitationUsageActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createDataLoader();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initData() {
		// The list is created before super.initData(), so it exists for count() and getUrl() from
		// then on.
		mList = new ArrayList<InvitationUsage>();
		super.initData();
		
		if(getIntent().hasExtra("com.fenvinex.ezhan.resident.cursor")) {
			mCursor = getIntent().getIntExtra("com.fenvinex.ezhan.resident.cursor", 0);
		}	
		if(getIntent().hasExtra("com.fenvinex.ezhan.resident.begin.id")) {
			mBeginID = getIntent().getIntExtra("com.fenvinex.ezhan.resident.begin.id", 0);
		}
		if(getIntent().hasExtra("com.fenvinex.ezhan.resident.end.id")) {
			mEndID = getIntent().getIntExtra("com.fenvinex.ezhan.resident.end.id", 0);
		}	
		// Unlike the call viewer, this screen also forwards an invitation ID. It stays 0 if the
		// intent lacks it.
		if(getIntent().hasExtra("com.fenvinex.ezhan.resident.id")) {
			mInvitationID = getIntent().getIntExtra("com.fenvinex.ezhan.resident.id", 0);
		}
	}

	@Override
	protected int count() {
		return mList.size();
	}
	
	@Override
	protected String getUrl(final int position) {
		return mList.get(position).getPicUrl();
	}

	@Override
	protected boolean isLocal() {
		return false;
	}
	
	@Override
	protected void onPageSelected(final int position) {
		
		// Skips display when position is at or beyond the list size, such as position 0 while the
		// list is empty.
		if (mList == null || mList.size() <= position) {
			return;
		}
		
		InvitationUsage usage = mList.get(position);
		displayInvitationUsageInfo(usage);
	}
	
	private void displayInvitationUsageInfo(final InvitationUsage entry) {
		TextView titleTextView = (TextView) mBottomActionbar
				.findViewById(R.id.titleTextView);
		TextView sub0TextView = (TextView) mBottomActionbar
				.findViewById(R.id.subtitleTextView);
		TextView rightTextView = (TextView) mBottomActionbar
				.findViewById(R.id.rightTextView);
		sub0TextView.setVisibility(View.GONE);
		if (entry == null) {
			titleTextView.setText("");
			sub0TextView.setText("");
			rightTextView.setText("");
			return;
		}

		titleTextView.setText(TimeUtils.formatDateTime(entry.getUsageDatetime()));
		// The counter uses the pager position, not a value stored in the record: item 0 of 4 shows
		// 1/4.
		sub0TextView.setText((mViewPager.getCurrentItem() + 1) + "/" + count());
		rightTextView.setText(entry.getAccessDvp());

		mTitleTextView.setText((mViewPager.getCurrentItem() + 1) + "/" + count());
	}
	
	private void createDataLoader() {
		Bundle args = new Bundle();

		// Destroying loader 359 first makes initLoader create a new task with these four arguments
		// instead of reusing an existing one.
		getLoaderManager().destroyLoader(359);
		args.putInt("extra.begin.id", mBeginID);
		args.putInt("extra.end.id", mEndID);
		args.putInt("extra.cursor", mCursor);
		args.putInt("extra.invitation.id", mInvitationID);
		getLoaderManager().initLoader(359, args, mDataListLoaderCallbacks);
	}

}
