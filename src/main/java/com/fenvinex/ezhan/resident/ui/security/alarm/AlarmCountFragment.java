/*
 * Alarm version of the monthly chart, which loads its page from a bundled asset. Per-month stats
 * come from AlarmRecordLoader and are cached in mAlarmValues by window position. On a cache miss,
 * loadDataByMonth starts loader 23; its result is stored under the requested position and then
 * drawn by loadDatasFinish. readDataByMonth then marks every record of the shown month as read and
 * sends their ids through loader 274, whose result onLoadFinished ignores.
 */
package com.fenvinex.ezhan.resident.ui.security.alarm;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.util.SparseArray;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.AlarmRecordLoader;
import com.fenvinex.ezhan.resident.task.AlarmRecordLoader.AlarmDayStats;
import com.fenvinex.ezhan.resident.ui.security.RecordCountFragment;
import com.fenvinex.ezhan.resident.utils.FileLogger;

public class AlarmCountFragment extends RecordCountFragment {

	public static  final String TAG = AlarmCountFragment.class.getCanonicalName();
	private static final String ALARM_URL = "file:///android_asset/JEHighchartsDigester.bundle/demo/html5/alarmAnalysis.html";
	
	/**
	 * Cache from window position to that month's stats; nothing in this class removes entries, so
	 * going back to a month reuses its stats.
	 */
	SparseArray<AlarmDayStats> mAlarmValues = new SparseArray<AlarmDayStats>();

	private LoaderManager.LoaderCallbacks<ResultException> mAlarmLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
		@Override
		public Loader<ResultException> onCreateLoader(int id, Bundle args) {
			return new AlarmRecordLoader(getActivity(), args);
		}

		@Override
		public void onLoadFinished(Loader<ResultException> loader, ResultException result) {
			if(getActivity() == null){
				return;
			}
			// The finished loader is destroyed so that the next initLoader with the same id builds
			// a new loader from fresh arguments.
			getActivity().getLoaderManager().destroyLoader(loader.getId());
			switch (loader.getId()) {
			case 23:
				handleDataLoader((AlarmRecordLoader) loader, result);
				break;
			}
		}

		@Override
		public void onLoaderReset(Loader<ResultException> loader) {

		}

		private void handleDataLoader(AlarmRecordLoader loader,
				ResultException e) {
			// extraTag carries the position sent as "extra.tag", so a result that arrives after
			// the user has moved on is stored under the month it was asked for.
			int key = (Integer) loader.extraTag;
			AlarmDayStats stats = loader.stats;
			mAlarmValues.put(key, stats);
			loadDatasFinish();
			readDataByMonth();
		}
	};

	@Override
	protected String getURL() {
		return ALARM_URL;
	}
	
	@Override
	protected String getDataURL() {
		// Builds a javascript: URL that passes the month's stats as JSON to the page's
		// combinationPlotFilled function; it is an empty string while nothing is cached.
		AlarmDayStats values = mAlarmValues.get(getCurrentPosition(), null);
		String url = "";
		if(values == null){
			url = "";
		}else{
			FileLogger.logError("", "getValue : " + values.toJsonString());
			url = "javascript:combinationPlotFilled(" + values.toJsonString() + ")";
		}
		return url;
	}

	@Override
	protected int getCountBottomTips() {
		return R.string.security_count_base_bottom_count_prompt_alarm;
	}

	@Override
	protected int getUnreadCount() {
		AlarmDayStats values = mAlarmValues.get(getCurrentPosition(), null);
		if(values == null){
			return 0;
		}
		return values.unreadCount;
	}

	@Override
	protected void loadDataByMonth(long startTime, long endTime, int dayInMonth, int position) {
		AlarmDayStats values = mAlarmValues.get(getCurrentPosition(), null);
		if(values != null){
			loadDatasFinish();
		}else{
			Bundle args = new Bundle();
			args.putLong("extra.time.start", startTime);
			args.putLong("extra.time.end", endTime);
			args.putInt("extra.time.day_of_month", dayInMonth);
			args.putInt("extra.tag", position);
			args.putBoolean("extra.group", true);
			args.putBoolean("extra.count", true);
			// Destroys any running loader first, because initLoader reuses an existing loader with
			// the same id and would ignore these arguments.
			getActivity().getLoaderManager().destroyLoader(23);
			getActivity().getLoaderManager().initLoader(23, args, mAlarmLoaderCallbacks);
		}
	}
	
	/**
	 * Clears the banner and zeroes the cached unread count for the shown month, then sends that
	 * month's ids again as read.
	 */
	public void updateSelectedReadDatas(){
		if(getActivity() == null || mAlarmValues == null){
			return;
		}
		setUnreadCount(0);
		AlarmDayStats values = mAlarmValues.get(getCurrentPosition(), null);
		if(values != null){
			values.unreadCount = 0;
			readDataByMonth();
		}
	}
	
	/**
	 * Runs after each data load, so showing a month marks all of its records read, both locally
	 * and through loader 274.
	 */
	final void readDataByMonth(){
		AlarmDayStats values = mAlarmValues.get(getCurrentPosition(), null);
		if(values != null){
			long ids[] = new long[values.records.size()];
			for(int i = 0 ; i < values.records.size(); i++){
				ids[i] = values.records.get(i).getAlarmId();
				values.records.get(i).setIsRead(true);
			}
			getActivity().getLoaderManager().destroyLoader(274);
			Bundle args = new Bundle();
			args.putLongArray("extra.ids", ids);
			getActivity().getLoaderManager().initLoader(274, args, mAlarmLoaderCallbacks);
		}
	}
	
	public  AlarmDayStats getCurrentMonthDatas() {
		return mAlarmValues.get(getCurrentPosition(), null);
	}

}
