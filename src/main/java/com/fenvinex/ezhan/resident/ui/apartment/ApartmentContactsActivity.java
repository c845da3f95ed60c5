/*
 * Shows the device's phone contacts in an indexed list and returns the tapped contact's name and
 * normalized number as the activity result. initView builds the list and the IndexScroller, and
 * initData wires the adapter to both before starting loader 3. The ContactsLoader's contacts and
 * section offsets are then copied into the list and adapter that the views already hold.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.ContactsLoader;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.ui.widget.indexscoller.IndexScroller;
import com.fenvinex.ezhan.resident.utils.ContactReader.ContactEntry;
import com.fenvinex.ezhan.resident.utils.PhoneUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ApartmentContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	public static final String EXTRA_PHONE_NAME = "phone_name";
	public static final String EXTRA_PHONE_NUMBER = "phone_number";
	
	ApartmentContactsAdapter mAdapter;
	/**
	 * The same list instance is handed to the adapter, so changing it in place and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	List<ContactEntry> mContactsInfos;
	protected IndexScroller mIndexScroller;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData dereferences mListView and mIndexScroller, both assigned in initView, so
		// initView must already have run by this point.
		initData();
	}
	
	@Override
	protected void initView(){
		super.initView();
		
		View layoutView = getLayoutInflater().inflate(R.layout.general_listview, null);
        ViewGroup rootViewGroup = (ViewGroup) findViewById(R.id.emptyContainer);
        rootViewGroup.addView(layoutView);
		
		// build views
        mListView = (ListView) findViewById(R.id.listview);
        // Fast scroll is switched back off in addIndexScroll, where the IndexScroller takes over
        // section jumping.
        mListView.setFastScrollEnabled(true);
		
        addIndexScroll(rootViewGroup);
	}
	
	private void initData() {
		setTitle(R.string.apartment_invite_phone_contacts_title);
		mContactsInfos = new ArrayList<ContactEntry>();
		mAdapter = new ApartmentContactsAdapter(this, mContactsInfos);
		
		mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        
        mIndexScroller.setAdapter(mAdapter);
        
		loadData();
	}
	
	private void addIndexScroll(ViewGroup rootViewGroup) {
        int indexWidth = getResources().getDimensionPixelSize(R.dimen.indexsroll_width_for_name);
        // The scroller is added to the same root container after the list layout and is sized by
        // the indsroll width dimension.
        mIndexScroller = new IndexScroller(this, mListView, indexWidth);
        rootViewGroup.addView(mIndexScroller);
        
        // Disable Default FastScroll.
        mListView.setFastScrollEnabled(false);
        getResources().getDimensionPixelSize(R.dimen.general_padding);
    }
	
	private void loadData(){
		// Destroying before init forces ContactsLoader to run again rather than reusing an earlier
		// result for id 3.
		getLoaderManager().destroyLoader(3);
		Bundle defaultArgs = new Bundle();
		getLoaderManager().initLoader(3, defaultArgs, mDataLoaderCallbacks);
	}
	
	private LoaderManager.LoaderCallbacks<ResultException> mDataLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle bundle) {
        	return new ContactsLoader(ApartmentContactsActivity.this, bundle);
        }

		@Override
		public void onLoadFinished(Loader<ResultException> loader,
				ResultException result) {
			// The finished loader is destroyed so the next loadData call starts a new load.
			getLoaderManager().destroyLoader(loader.getId());
			switch (loader.getId()) {
				case 3:
					handleDataLoder((ContactsLoader)loader);
					break;
				default:
					break;
			}
		}
		
		private void handleDataLoder(ContactsLoader task) {
			// Clearing and refilling in place keeps the adapter's list reference valid.
			mContactsInfos.clear();
			mContactsInfos.addAll(task.contacts);
			// The offsets map each index letter to a list position, and the adapter uses it to
			// answer section jumps.
			mAdapter.setSectionsOffset(task.sectionsOffset);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onLoaderReset(Loader<ResultException> loader) {
			
		}
    };

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions past the end of the data are ignored.
		if (position < mContactsInfos.size()) {
			ContactEntry contactEntry = mContactsInfos.get(position);
			// The number is normalized before validation, and the normalized form is the one
			// returned to the caller.
			String phoneNumber = PhoneUtils.normalizePhoneNumber(contactEntry.getPhoneNumber());
			if (PhoneUtils.isValidPhoneNumber(phoneNumber)) {
				Bundle pendingBundle = new Bundle();
				pendingBundle.putString(EXTRA_PHONE_NAME, contactEntry.getName());
				pendingBundle.putString(EXTRA_PHONE_NUMBER, phoneNumber);
				Intent data = new Intent();
				data.putExtras(pendingBundle);
				setResult(Activity.RESULT_OK, data);
				
				// Going back finishes with the result set just above; an invalid number instead
				// keeps the activity open and shows a toast.
				onBackPressed();
			} else {
				ToastUtils.show(this, R.string.apartment_invite_phone_number_error);
			}
		}
	}
	
}
