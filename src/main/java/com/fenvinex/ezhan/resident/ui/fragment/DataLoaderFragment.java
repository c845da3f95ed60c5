/*
 * Builds the argument bundles for paged list loading and hands them to subclass hooks, on top of
 * the pull-to-refresh list base class. loadNewData, loadMiddleData and loadOldData each destroy
 * their own loader id (1, 2 or 3) before calling the matching create hook, and the base class's
 * refresh, last-item and break-click events drive these calls. Clear and read first show a confirm
 * dialog with this fragment as its callback, and only a callback of type 265 reaches the matching
 * create hook. mCanLoadOldData is shared with the base class: new and middle loads set it to true,
 * and loadOldData stops when it is false.
 */
package com.fenvinex.ezhan.resident.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;

/**
 * 自动加载数据 ，具备上拉和下拉刷新数据
 */
public class DataLoaderFragment extends ListViewFragment implements DialogCallback {

	public static final String TAG = DataLoaderFragment.class.getCanonicalName();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onDetach() {

		// The loader ids released here are the ones used by the load methods below plus 4 and 257;
		// nothing is released while no activity is attached.
		if (getActivity() != null) {

			super.onDetach();
			// 释放资源
			getActivity().getLoaderManager().destroyLoader(1);
			getActivity().getLoaderManager().destroyLoader(2);
			getActivity().getLoaderManager().destroyLoader(3);
			getActivity().getLoaderManager().destroyLoader(4);
			getActivity().getLoaderManager().destroyLoader(257);
		}

	}

	/**
	 * 加载最新一页数据
	 */
	public void loadNewData() {

		if (getActivity() != null) {

			if (isAdded() == false) {
				// Fragment尚未添加
				return;
			}

			// Re-enables paging toward older data, so a later loadOldData is no longer stopped by
			// mCanLoadOldData.
			setLoadOldData(true);
			// Drops any loader under id 1 before the subclass creates one from these arguments;
			// begin id and cursor 0 ask for the newest page.
			getActivity().getLoaderManager().destroyLoader(1);

			Bundle args = new Bundle();
			args.putInt("extra.begin.id", 0);
			args.putInt("extra.cursor", 0);
			// 需要分组功能
			args.putBoolean("extra.group", true);
			// 需要返回总数
			args.putBoolean("extra.count", true);
			createNewDataLoader(args);
		}

	}

	
	/**
	 * 子类需要覆盖此方法创建加载最新一页的Loader
	 * 
	 * @param args
	 */
	protected void createNewDataLoader(Bundle args) {
	}

	/**
	 * 子类需要覆盖此方法创建加载中间页的Loader
	 * 
	 * @param args
	 */
	protected void createMiddleDataLoader(Bundle args) {
	}

	/**
	 * 子类需要覆盖此方法创建加载旧数据的Loader
	 * 
	 * @param args
	 */
	protected void createOldDataLoader(Bundle args) {
	}

	protected void createDeleteDataLoader(int position) {
	}

	protected void createClearDataLoader() {
	}
	
	
	protected void createReadDataLoader(){
		
	}
	
	
	
	/**
	 * Default hooks return neutral values: cursor 0, first id 0, last id Integer.MAX_VALUE and
	 * first time 0; subclasses override them with values from their list.
	 */
	protected int getCursor(int position) {
		return 0;
	}
	

	public void updateDataList(Object data) {
		
	}

	protected int getFirstID(){
		return 0;
	}
	
	protected int getLastID(){
		return Integer.MAX_VALUE;
	}
	
	protected long getFirstTime(){
		return 0;
	}
	
	public void showProgress(){
		
		LoadingUtils.showLoading(getActivity(), 0, "");
	}
	
	
	public void dismissProgress(){
		
		LoadingUtils.dismissLoading();
	}
	
	
	public void loadMiddleData(int position){
		if (getActivity() == null) {
			return;
		}
		
		// Only a break item, as decided by isBreak, may start a middle load; any other position is
		// ignored.
		if(isBreak(position)==false){
			return;
		}
		// The cursor for the break position is sent as extra.cursor, with begin and end ids both
		// 0.
		int cursor = getCursor(position);
		if (isAdded() == false) {
			return;
		}
		setLoadOldData(true);
		getActivity().getLoaderManager().destroyLoader(2);
		Bundle args = new Bundle();
		args.putInt("extra.begin.id",0);
		args.putInt("extra.end.id", 0);
		args.putInt("extra.cursor", cursor);
		// 需要分组功能
		args.putBoolean("extra.group", true);
		// 需要返回总数
		args.putBoolean("extra.count", true);
		createMiddleDataLoader(args);
		// 记录当前正在加载的中间位置
		mBaseAdapter.setCurrentMiddleLoadingPosition(position);
		
		
	}
	
	
	
	public void loadOldData(){
		
		if (getActivity() == null) {
			return;
		}
		int firstID = getFirstID();
		// A first id of -1 widens the end id to Integer.MAX_VALUE; otherwise the end id is one
		// below the first id, e.g. first id 120 gives end id 119, so the request stops just before
		// the item already shown.
		if(firstID==-1){
			firstID = Integer.MAX_VALUE;
		}else{
			firstID--;
		}
		if (isAdded() == false) {
			return;
		}
		// Checked after the id is computed; once paging has been switched off through
		// setLoadOldData(false), nothing is requested.
		if (mCanLoadOldData == false) {
			return;
		}
		
		getActivity().getLoaderManager().destroyLoader(3);
		Bundle args = new Bundle();
		args.putInt("extra.begin.id", 0);
		args.putInt("extra.end.id", firstID);
		args.putLong("extra.time", getFirstTime());
		// 需要分组功能
		args.putBoolean("extra.group", true);
		// A total count is asked for only when the list is empty, for example on the first load
		// scheduled by onStart.
		if (getListSize() == 0) {
			// 如果本地也没有数据，那么得设置count为true
			args.putBoolean("extra.count", true);
		} else {
			args.putBoolean("extra.count", false);
		}
		createOldDataLoader(args);
	}
	
	
	public void deleteData(int position){
		
		createDeleteDataLoader(position);
	}
	


	public void clear(int id) {
		// An id of 0 or below falls back to the shared clear confirmation text; the "clear" string
		// passed here is what callback compares against.
		ConfirmDialog dialog = DialogUtils.createConfirmDialog(getActivity(),
				id <= 0 ? getString(R.string.common_confirm_clear) : getString(id), "clear");
		dialog.setCallback(this);
		dialog.show();

	}
	
	public void read(int id){
		
		ConfirmDialog dialog = DialogUtils.createConfirmDialog(getActivity(),
				id <= 0 ? getString(R.string.common_confirm_read) : getString(id), "read");
		dialog.setCallback(this);
		dialog.show();
		
	}
	
	
	
	

	/**
	 * Fills a short list: with fewer than 25 items, e.g. 10, another older page is requested
	 * through loadOldData.
	 */
	public void ifNeedToLoadMore() {

		if (getListSize() < 25) {
			loadOldData();
		}
	}
	

	
	@Override
	public void callback(View v, int type, Object data) {
		
		// Only type 265 is acted on, and the data value, matched against the strings given in
		// clear and read, picks which create hook runs; any other value is ignored.
		switch(type){
		
		case 265:
			
			if("clear".equals(data)){
				
				createClearDataLoader();
			}else if("read".equals(data)){
				
				createReadDataLoader();
			}
			
			break;
		}
		
	}
	
	
	
	
	
	
	
}
