/*
 * Lists the family members of the active user's apartment, loading a local copy first and asking
 * the server when that copy is empty or the user pulls to refresh. Both loads use DeviceTask
 * through one callback object and are told apart by loader id: 3883 for local and 3882 for
 * network. Each non-empty result replaces the contents of mFamilys, the list the adapter was built
 * with.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.ItemRecord;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.DeviceTask;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshAdapterViewBase;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshBase;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshListView;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ApartmentFamilyActivity extends BaseActivity {
	
	private ApartmentFamilyAdapter mAdapter;
	private List<ItemRecord> mFamilys;
	
	PullToRefreshAdapterViewBase<ListView> mPullToRefreshBase;
	private ListView mListView;
	protected View mEmptyView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.apartment_invite_family_title);
        
        addContentView();
        
        apartmentFamilyLocal();
    }
	
	private PullToRefreshBase.OnRefreshListener<ListView> mListViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Each pull-to-refresh goes straight to the server load, never the local one.
			apartmentFamilyServer();
		}
	};
	
	private void addContentView() {
		ViewGroup emptyBackgroundGroup = (ViewGroup) findViewById(R.id.emptyContainer);
		View addLayoutView = getLayoutInflater().inflate(R.layout.apartment_familylist_activity, emptyBackgroundGroup, false);
		
		mPullToRefreshBase = (PullToRefreshListView) addLayoutView.findViewById(R.id.apartment_familylist_listview);
		mListView = mPullToRefreshBase.getRefreshableView();
		mEmptyView = addLayoutView.findViewById(R.id.apartment_familylist_emptyview);
		ImageView emptyImageView = (ImageView) mEmptyView.findViewById(R.id.emptyTipImageView);
		emptyImageView.setImageResource(R.drawable.ic_call_empty);
		TextView tipTextView = (TextView) mEmptyView.findViewById(R.id.emptyTipTextView);
		tipTextView.setText(R.string.apartment_invite_family_empty_tip);
		
		mListView.setBackgroundResource(R.drawable.bg_general_light);
		// The ListView shows this tip view in place of rows whenever the adapter has no items.
		mListView.setEmptyView(mEmptyView);
		mPullToRefreshBase.setOnRefreshListener(mListViewOnRefreshListener);
		mListView.setDividerHeight(1);
		
		mFamilys = new ArrayList<ItemRecord>();
		mAdapter = new ApartmentFamilyAdapter(this, mFamilys);
		mListView.setAdapter(mAdapter);
		
		emptyBackgroundGroup.addView(addLayoutView);
	}
	
	public void apartmentFamilyLocal() {
		getLoaderManager().destroyLoader(3883);
    	Bundle defaultArgs = new Bundle();
    	// The local load uses id 3883 with empty arguments; its result decides whether a server
    	// load follows.
    	getLoaderManager().initLoader(3883, defaultArgs, mApartmentLoaderCallbacks);
	}
	
	public void apartmentFamilyServer() {
		User user = SettingsStore.getActiveUser(this);
    	// Without an active user no network request is started.
    	if (user != null) {
    		//server
    		Bundle defaultArgs = new Bundle();
    		// The active user's name is passed to DeviceTask as extra.device.id.
    		defaultArgs.putString("extra.device.id", user.getName());
    		// Destroying first makes initLoader run a new request instead of returning an earlier
    		// result for id 3882.
    		getLoaderManager().destroyLoader(3882);
    		getLoaderManager().initLoader(3882, defaultArgs, mApartmentLoaderCallbacks);
    	}
	}
	
	private LoaderManager.LoaderCallbacks<ResultException> mApartmentLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle bundle) {
            return new DeviceTask(ApartmentFamilyActivity.this, bundle);
        }

		@Override
		public void onLoadFinished(Loader<ResultException> loader,
				ResultException result) {
			// The finished loader is destroyed so the same id can be started again on the next
			// refresh.
			getLoaderManager().destroyLoader(loader.getId());
			
			int id = loader.getId();
			DeviceTask task = (DeviceTask)loader;
			if (3883 == id) {
				// A null or empty local result falls through to a server load, so a first launch
				// with no stored families still fetches them.
				if (task.families != null && !task.families.isEmpty()) {
					updateDatas(task.families);
				} else {//refresh list
					apartmentFamilyServer();
				}
			} else if (3882 == id) {// network request
				// The refresh indicator is completed for every network result. Rows are replaced
				// only by a non-empty list, so an empty or failed response leaves the current
				// rows, and an invalid result also shows its display text.
				mPullToRefreshBase.onRefreshComplete();
				if (task.families != null && !task.families.isEmpty()) {
					updateDatas(task.families);
				}
				if (!result.isValid()) {
					ToastUtils.show(ApartmentFamilyActivity.this, result.toDisplayText());
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<ResultException> loader) {
			
		}
    };
	
    final void updateDatas(List<ItemRecord> devices) {
    	if (mFamilys == null) {
    		mFamilys = new ArrayList<ItemRecord>();
    	} else {
    		// Clearing in place lets the adapter, which holds this same list, see the new rows
    		// after notifyDataSetChanged.
    		mFamilys.clear();
    	}
    	mFamilys.addAll(devices);
		mAdapter.notifyDataSetChanged();
	}
}
