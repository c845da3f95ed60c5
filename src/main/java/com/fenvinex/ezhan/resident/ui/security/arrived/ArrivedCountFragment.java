/*
 * Feeds the base record-count chart with arrival statistics, one DayStatistics per month position,
 * cached in a SparseArray. loadDataByMonth uses the cache when it has the current position and
 * otherwise starts loader 23. When that loader finishes, the result is stored, loadDatasFinish is
 * called, and readDataByMonth marks the month's records read and sends their ids through loader
 * 274. Both loaders share one callbacks object, which destroys each loader once its result
 * arrives. getDataURL turns the cached statistics into a javascript: call for the chart page.
 */
package com.fenvinex.ezhan.resident.ui.security.arrived;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.util.SparseArray;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.ArrivedRecordLoader;
import com.fenvinex.ezhan.resident.ui.security.RecordCountFragment;
import com.fenvinex.ezhan.resident.utils.FileLogger;

public class ArrivedCountFragment extends RecordCountFragment {

    /**
     * Local asset page the chart is drawn in; getDataURL supplies the script that fills it.
     */
    private static final String ARRIVED_URL = "file:///android_asset/JEHighchartsDigester.bundle/demo/html5/arrivedAnalysis.html";

    /**
     * Keyed by the loader's extraTag when stored and read back with getCurrentPosition(). A key
     * stays for the fragment's lifetime, so a cached month is never reloaded here.
     */
    SparseArray<ArrivedRecordLoader.DayStatistics> mMonthValues = new SparseArray<ArrivedRecordLoader.DayStatistics>();

    /**
     * Returns "" when the current position has no statistics yet. Otherwise it returns
     * "javascript:arrivedPlotFilled(" followed by the summary string and ")".
     */
    private String getValue(){
        ArrivedRecordLoader.DayStatistics vValue = mMonthValues.get(getCurrentPosition(), null);
        if (vValue == null){
            return "";
        }

        FileLogger.logError("", "getValue : " + vValue.toSummaryString());
        return "javascript:arrivedPlotFilled(" + vValue.toSummaryString() + ")";
    }

    @Override
    protected String getURL() {
        return ARRIVED_URL;
    }

    @Override
    protected String getDataURL() {
        return  getValue();
    }

    @Override
    protected int getCountBottomTips() {
        return R.string.security_count_base_bottom_count_prompt_arrived;
    }

    @Override
    protected int getUnreadCount() {
        // Reports 0 until the current month's statistics are cached.
        ArrivedRecordLoader.DayStatistics vValue = mMonthValues.get(getCurrentPosition(), null);
        return vValue == null ? 0 : vValue.unreadCount;
    }

    /**
     * One callbacks object serves loader ids 23 and 274. Each finished loader is destroyed, so a
     * later initLoader with that id builds a new loader with new arguments. Only id 23 has a
     * handler, and results are dropped when the fragment has no activity.
     */
    LoaderManager.LoaderCallbacks<ResultException> mArrivedLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {

            return new ArrivedRecordLoader(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
            if (getActivity() != null) {
                getActivity().getLoaderManager().destroyLoader(loader.getId());

                switch (loader.getId()) {
                    case 23:
                        handleDataLoader((ArrivedRecordLoader) loader,data);
                        break;

                    default:
                        break;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }
    };

    private void handleDataLoader(ArrivedRecordLoader loader, ResultException data) {
        // The loader's extraTag must hold an Integer or the cast fails. The statistics are stored
        // before loadDatasFinish, so code running from it can read them through the getters above.
        int vTag = (Integer) loader.extraTag;
        ArrivedRecordLoader.DayStatistics stats = loader.dayStats;
        mMonthValues.put(vTag, stats);

        loadDatasFinish();

        readDataByMonth();
    }

    @Override
    protected void loadDataByMonth(long start, long end, int monthDayCount, int tab) {

        // On a cache hit it finishes at once without starting a loader.
        ArrivedRecordLoader.DayStatistics vValue = mMonthValues.get(getCurrentPosition(), null);
        if(vValue != null){
            loadDatasFinish();
        } else {
            Bundle b = new Bundle();
            b.putLong("extra.time.start", start);
            b.putLong("extra.time.end", end);
            b.putInt("extra.time.day_of_month", monthDayCount);
            b.putInt("extra.tag", tab);
            b.putBoolean("extra.group", true);
            b.putBoolean("extra.count", true);

            // initLoader on an id that is still alive would keep the old loader and its old
            // Bundle. Destroying it first makes the new start and end times take effect.
            getActivity().getLoaderManager().destroyLoader(23);
            getActivity().getLoaderManager().initLoader(23, b, mArrivedLoaderCallbacks);
        }
    }


    /**
     * Clears the unread count on screen and in the cached statistics, then sends the read ids
     * again. It returns after clearing the count when nothing is cached for the current position.
     */
    public void updateSelectedReadDatas(){
        if (getActivity() == null || mMonthValues == null) return;

        setUnreadCount(0);

        ArrivedRecordLoader.DayStatistics vValue = mMonthValues.get(getCurrentPosition(), null);
        if (vValue == null || vValue.records == null) return;

        vValue.unreadCount = 0;

        readDataByMonth();
    }



    /**
     * Marks every record of the current month as read locally and passes all their ids to loader
     * 274. A month with no records still starts the loader with an empty array. Callers must make
     * sure the fragment is attached, because getActivity() is used without a check.
     */
    final void readDataByMonth() {

        ArrivedRecordLoader.DayStatistics vValue = mMonthValues.get(getCurrentPosition(), null);
        if (vValue == null || vValue.records == null) return;

        int size = vValue.records.size();
        long arrIDs[] = new long[size];

        int index = 0;
        for (; index < size; index++) {
            arrIDs[index] = vValue.records.get(index).getArrivedId();
            vValue.records.get(index).setIsRead(true);
        }

        getActivity().getLoaderManager().destroyLoader(274);
        Bundle b = new Bundle();
        b.putLongArray("extra.ids", arrIDs);
        getActivity().getLoaderManager().initLoader(274, b, mArrivedLoaderCallbacks);
    }

    /**
     * Returns null when the current month is not cached yet.
     */
    public ArrivedRecordLoader.DayStatistics getCurrentMonthDatas(){
        return mMonthValues.get(getCurrentPosition(), null);
    }
}
