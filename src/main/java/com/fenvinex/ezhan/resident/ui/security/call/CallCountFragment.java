/*
 * Caches one call-statistics object per selected chart position and feeds it to the chart page
 * inherited from RecordCountFragment. When a position has no cached data, loadDataByMonth starts
 * loader 23 (a CallRecordTask in grouped, counted mode). Its result is stored in mMonthValues and
 * reported with loadDatasFinish, and then readDataByMonth marks that period's records as read
 * through loader 274. Every read of the cache is keyed by getCurrentPosition(), so the getters
 * below answer only for whichever position is selected at the time of the call.
 */
package com.fenvinex.ezhan.resident.ui.security.call;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.util.SparseArray;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.CallRecordTask;
import com.fenvinex.ezhan.resident.ui.security.RecordCountFragment;
import com.fenvinex.ezhan.resident.utils.FileLogger;

public class CallCountFragment extends RecordCountFragment {

    private static final String TAG = CallCountFragment.class.getCanonicalName();

    private static final String CALL_URL = "file:///android_asset/JEHighchartsDigester.bundle/demo/html5/visitedAnalysis.html";

    /**
     * Written under the finished task's tag but read under getCurrentPosition(), so a later lookup
     * only hits when the tag passed to loadDataByMonth equals the position. A failed load can
     * store null here, which every lookup treats the same as a missing entry.
     */
    SparseArray<CallRecordTask.Statistics> mMonthValues = new SparseArray<>();

    @Override
    protected String getURL() {
        return CALL_URL;
    }

    @Override
    protected String getDataURL() {
        // Returns an empty string when nothing is cached; otherwise a javascript: URL that passes
        // the statistics JSON to visitedPlotFilled on the chart page.
        String result = "";
        CallRecordTask.Statistics value = mMonthValues.get(getCurrentPosition(), null);
        if (value == null) {
            result = "";
        } else {
            FileLogger.logError("", "getValue : " + value.toJsonString());
            result = "javascript:visitedPlotFilled(" + value.toJsonString() + ")";
        }
        return result;
    }

    @Override
    protected int getCountBottomTips() {
        return R.string.security_count_base_bottom_count_prompt_call;
    }

    @Override
    protected int getUnreadCount() {
        CallRecordTask.Statistics value = mMonthValues.get(getCurrentPosition(), null);
        return value == null ? 0 : value.unreadCount;
    }

    @Override
    protected void loadDataByMonth(long start, long end, int day_of_month, int tag) {
        // A cached position finishes at once with no new query.
        CallRecordTask.Statistics value = mMonthValues.get(getCurrentPosition(), null);
        if (value != null) {
            loadDatasFinish();
        } else {
            Bundle args = new Bundle();
            args.putLong("extra.time.start", start);
            args.putLong("extra.time.end", end);
            args.putInt("extra.time.day_of_month", day_of_month);
            args.putInt("extra.tag", tag);
            args.putBoolean("extra.group", true);
            args.putBoolean("extra.count", true);

            // The old loader is destroyed first because initLoader would otherwise hand back the
            // existing loader with its earlier arguments and never query the new range.
            getActivity().getLoaderManager().destroyLoader(23);
            getActivity().getLoaderManager().initLoader(23, args,
                    mCallLoaderCallbacks);
        }
    }

    public void updateSelectedReadDatas() {
        if (getActivity() == null) {
            return;
        }
        if (mMonthValues == null) {
            return;
        }
        // The unread badge is cleared even when nothing is cached for this position.
        setUnreadCount(0);
        CallRecordTask.Statistics value = mMonthValues.get(getCurrentPosition(), null);
        if (value == null || value.records == null) {
            return;
        }
        value.unreadCount = 0;
        readDataByMonth();
    }

    /**
     * Flags every cached record of the current position as muted in memory and sends all of their
     * IDs to loader 274 in one request. With 3 records, ids has length 3 and each of the three is
     * flagged. Returns early when nothing is cached, so no empty request is sent.
     */
    final void readDataByMonth() {
        CallRecordTask.Statistics value = mMonthValues.get(getCurrentPosition(), null);
        if (value == null || value.records == null) {
            return;
        }
        long[] ids = new long[value.records.size()];
        for (int i = 0; i < value.records.size(); i++) {
            ids[i] = value.records.get(i).getId();
            value.records.get(i).setMuted(Boolean.valueOf(true));
        }

        getActivity().getLoaderManager()
                .destroyLoader(274);
        Bundle args = new Bundle();
        args.putLongArray("extra.ids", ids);
        getActivity().getLoaderManager().initLoader(274,
                args, mCallLoaderCallbacks);
    }

    // ------------------------------------Loader------------------------------------------
    LoaderManager.LoaderCallbacks<ResultException> mCallLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            return new CallRecordTask(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException e) {
            if (getActivity() != null) {
                // The loader is destroyed on every finish so that the next initLoader with the
                // same ID builds a fresh task.
                getActivity().getLoaderManager().destroyLoader(loader.getId());
                switch (loader.getId()) {
                case 23:
                    handleDataLoader((CallRecordTask) loader, e);
                    return;
                case 274:
                    // The mark-as-read request needs no follow-up; its result is ignored.
                    return;
                }
            }
        }

        // The exception is not examined, so the task's stats field is cached as it is, even if it
        // is null. Reporting the finish before starting the read request lets the chart update
        // without waiting for it.
        private void handleDataLoader(CallRecordTask loader, ResultException exception) {
            int month = (Integer) loader.tag;
            CallRecordTask.Statistics stats = loader.stats;
            mMonthValues.put(month, stats);
            loadDatasFinish();
            readDataByMonth();
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {

        }
    };

    public CallRecordTask.Statistics getCurrentMonthDatas() {
        return mMonthValues.get(getCurrentPosition(), null);
    }
}
