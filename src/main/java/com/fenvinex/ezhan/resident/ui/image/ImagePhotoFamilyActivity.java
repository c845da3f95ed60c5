/*
 * Image pager over album photos for one ID. initData reads the ID and an offset from the intent,
 * createDataLoader passes them to loader 356, and PhotoFamilyLoaderCallbacks fills mList. The
 * fields are protected and createDataLoader is public, so ImagePhotoSquareActivity can reuse this
 * flow with its own callbacks and an extra account key.
 */
package com.fenvinex.ezhan.resident.ui.image;

import android.app.LoaderManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePhotoFamilyActivity extends ImageBaseActivity{

	/**
	 * The loader callbacks of both this class and ImagePhotoSquareActivity clear and refill this
	 * same list.
	 */
	protected List<PhotoRecordDisplayItem> mList;
	/**
	 * The ID is read with getLongExtra and sent as a long argument, so it keeps its full range.
	 */
	protected long mID;
	protected int mOffset;

	protected LoaderManager.LoaderCallbacks<ResultException> mDataListLoaderCallbacks = new PhotoFamilyLoaderCallbacks(
			ImagePhotoFamilyActivity.this);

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
		mList = new ArrayList<PhotoRecordDisplayItem>();
		super.initData();
		
		if(getIntent().hasExtra("com.fenvinex.ezhan.resident.id")) {
			mID = getIntent().getLongExtra("com.fenvinex.ezhan.resident.id", 0);
		}
		if(getIntent().hasExtra("com.fenvinex.ezhan.resident.offset")) {
			mOffset = getIntent().getIntExtra("com.fenvinex.ezhan.resident.offset", 0);
		}
	}

	@Override
	protected String getUrl(int position) {
		return mList.get(position).getUrl();
	}

	@Override
	protected boolean isLocal() {
		return false;
	}

	@Override
	protected int count() {
		return mList.size();
	}
	
	@Override
	protected void onPageSelected(int position) {
		
		// Ignores positions at or past the end of the list, which covers every position before the
		// first load completes.
		if (mList == null || mList.size() <= position) {
			return;
		}
		
		PhotoRecordDisplayItem item = mList.get(position);
		displayAlbumInfo(item);
	}
	
	private void displayAlbumInfo(final PhotoRecordDisplayItem item) {
		TextView titleTextView = (TextView) mBottomActionbar
				.findViewById(R.id.titleTextView);
		TextView sub0TextView = (TextView) mBottomActionbar
				.findViewById(R.id.subtitleTextView);
		TextView rightTextView = (TextView) mBottomActionbar
				.findViewById(R.id.rightTextView);
		sub0TextView.setVisibility(View.GONE);
		if (item == null) {
			titleTextView.setText("");
			sub0TextView.setText("");
			rightTextView.setText("");
			return;
		}

		titleTextView.setText(TimeUtils.formatDateTime(item.getTime()));
		// The counter uses the item's own index and total, not the pager position: index 0 with
		// count 12 shows 1/12.
		sub0TextView.setText((item.getIndex() + 1) + "/" + item.getCount());
		rightTextView.setText(item.getNickname());

		mTitleTextView.setText((item.getIndex() + 1) + "/" + item.getCount());
	}
	
	/**
	 * ImagePhotoSquareActivity overrides this method, so the call in onCreate runs the subclass
	 * version there.
	 */
	public void createDataLoader() {
		// Destroying loader 356 first forces a new task built from the current mID and mOffset.
		getLoaderManager().destroyLoader(356);

		Bundle args2 = new Bundle();
		args2.putLong("extra.id", mID);
		args2.putInt("extra.offset", mOffset);
		getLoaderManager().initLoader(356, args2,
				mDataListLoaderCallbacks);
	}
}
