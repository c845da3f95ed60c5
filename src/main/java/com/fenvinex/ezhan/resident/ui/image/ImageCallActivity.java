/*
 * Full-screen image pager over call records. initData reads a cursor and an ID range from the
 * intent, and onCreate asks loader 360 for records with those values. CallLoaderCallbacks then
 * fills mList, which backs count() and getUrl(). Each selected page writes that record's time,
 * position and title into the bottom bar and the title view.
 */
package com.fenvinex.ezhan.resident.ui.image;

import android.app.LoaderManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Notification2;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageCallActivity extends ImageBaseActivity{

	private int mCursor;
	private int mBeginID;
	private int mEndID;
	/**
	 * CallLoaderCallbacks replaces the contents of this list in place, and count() and getUrl()
	 * read it directly.
	 */
	List<Notification2> mList;

	LoaderManager.LoaderCallbacks<ResultException> mDataListLoaderCallbacks = new CallLoaderCallbacks(
			ImageCallActivity.this);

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
		// The list is created before super.initData(), so count() and getUrl() have a list to read
		// from then on.
		mList = new ArrayList<Notification2>();
		super.initData();
		
		// Each extra is read only when present. A missing one leaves its field at 0, and that 0 is
		// what createDataLoader sends.
		if(getIntent().hasExtra("com.fenvinex.ezhan.resident.cursor")) {
			mCursor = getIntent().getIntExtra("com.fenvinex.ezhan.resident.cursor", 0);
		}	
		if(getIntent().hasExtra("com.fenvinex.ezhan.resident.begin.id")) {
			mBeginID = getIntent().getIntExtra("com.fenvinex.ezhan.resident.begin.id", 0);
		}
		if(getIntent().hasExtra("com.fenvinex.ezhan.resident.end.id")) {
			mEndID = getIntent().getIntExtra("com.fenvinex.ezhan.resident.end.id", 0);
		}	
	}

	@Override
	protected int count() {
		return mList.size();
	}
	
	@Override
	protected String getUrl(final int position) {
		return mList.get(position).getLinkUrl();
	}

	@Override
	protected boolean isLocal() {
		return false;
	}
	
	@Override
	protected void onPageSelected(final int position) {
		
		// Returns when position is at or past the end. For example, any position is skipped while
		// mList is still empty before the load finishes.
		if (mList == null || mList.size() <= position) {
			return;
		}
		
		Notification2 call = mList.get(position);
		displayCallInfo(call);
	}
	
	private void displayCallInfo(final Notification2 record) {
		TextView titleTextView = (TextView) mBottomActionbar
				.findViewById(R.id.titleTextView);
		TextView sub0TextView = (TextView) mBottomActionbar
				.findViewById(R.id.subtitleTextView);
		TextView rightTextView = (TextView) mBottomActionbar
				.findViewById(R.id.rightTextView);
		sub0TextView.setVisibility(View.GONE);
		if (record == null) {
			titleTextView.setText("");
			sub0TextView.setText("");
			rightTextView.setText("");
			return;
		}

		titleTextView.setText(TimeUtils.formatDateTime(record.getSourceId().longValue()));
		// The position is shown 1-based: current item 2 of 5 records shows 3/5.
		sub0TextView.setText((mViewPager.getCurrentItem() + 1) + "/" + count());
		rightTextView.setText(record.getTitle());

		mTitleTextView.setText((mViewPager.getCurrentItem() + 1) + "/" + count());
	}
	
	private void createDataLoader() {
		Bundle args = new Bundle();

		// The old loader 360 is destroyed first. initLoader reuses an existing loader with the
		// same ID and would ignore these new arguments.
		getLoaderManager().destroyLoader(360);
		args.putInt("extra.begin.id", mBeginID);
		args.putInt("extra.end.id", mEndID);
		args.putInt("extra.cursor", mCursor);
		getLoaderManager().initLoader(360, args, mDataListLoaderCallbacks);
	}

}
