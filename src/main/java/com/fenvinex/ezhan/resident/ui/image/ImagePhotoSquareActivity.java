/*
 * Reuses the family photo pager for a photo square. It adds an account key to the loader arguments
 * and sends the results to PhotoSquareLoaderCallbacks.
 */
package com.fenvinex.ezhan.resident.ui.image;

import android.app.LoaderManager;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.account.ResultException;

public class ImagePhotoSquareActivity extends ImagePhotoFamilyActivity{

	private String mAcccountKey;

	/**
	 * This field hides the inherited one of the same name. The createDataLoader override below
	 * passes this one, so loader 356 here is built by PhotoSquareLoaderCallbacks.
	 */
	protected LoaderManager.LoaderCallbacks<ResultException> mDataListLoaderCallbacks = new PhotoSquareLoaderCallbacks(
			ImagePhotoSquareActivity.this);
	
	@Override
	protected void initData() {
		super.initData();

		// Defaults to an empty string when the intent carries no account key.
		mAcccountKey = "";
		if(getIntent().hasExtra("com.fenvinex.ezhan.resident.account.key")) {
			mAcccountKey = getIntent().getStringExtra("com.fenvinex.ezhan.resident.account.key");
		}
	}
	
	@Override
	public void createDataLoader() {
		getLoaderManager().destroyLoader(356);

		Bundle args2 = new Bundle();
		args2.putLong("extra.id", mID);
		args2.putInt("extra.offset", mOffset);
		args2.putString("extra.account.key", mAcccountKey);
		getLoaderManager().initLoader(356, args2,
				mDataListLoaderCallbacks);
	}

}
