/*
 * Shows one repair request in detail and keeps it current. On every resume the record is read from
 * the local database. Pulling the scroll view or submitting an evaluation fetches it from the
 * server, and the urge button sends an urge request. All three go through one LoaderCallbacks
 * instance and the same task class. A successful DB or server load stores the first record in
 * mCurrentRecord and passes it to updateDatas, which fills the title, contents, result and
 * evaluation views. The record id is read from the fragment arguments in onCreateView, before any
 * load starts.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.RepairTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.tracking.EventConstants;
import com.fenvinex.ezhan.resident.db.base.RepairRecord;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshBase;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshScrollView;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.util.ArrayList;

// Loader ids: 422 loads the record from the DB, 423 from the server, 425 sends an urge.
public class RepairDetailFragment extends Fragment {
    public static final String TAG = RepairDetailFragment.class.getCanonicalName();

    PullToRefreshScrollView mPullToRefreshScrollView;

    private RepairDetailTitle mDetailTitle;
    private RepairDetailContents mDetailContents;
    private RepairDetailResult mDetailResult;
    RepairDetailEvalSubmit mDetailEvalSubmit;
    RepairDetailEvalResult mDetailEvalResult;
    private Button mDetailUrge;

    /**
     * Set from the arguments in onCreateView; every loader bundle built below carries it.
     */
    long mRepairId;
    /**
     * Null until the first DB or server load succeeds; the image click branch checks it, so taps
     * before then do nothing.
     */
    RepairRecord mCurrentRecord;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.life_repair_detail_fragment, container, false);
        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.life_repair_detail_scroller);
        mDetailTitle = (RepairDetailTitle) view.findViewById(R.id.life_repair_detail_title);
        mDetailContents = (RepairDetailContents) view.findViewById(R.id.life_repair_detail_contents);
        mDetailResult = (RepairDetailResult) view.findViewById(R.id.life_repair_detail_result);
        mDetailEvalSubmit = (RepairDetailEvalSubmit) view.findViewById(R.id.life_repair_detail_eval_submit);
        mDetailEvalResult = (RepairDetailEvalResult) view.findViewById(R.id.life_repair_detail_eval_result);
        mDetailUrge = (Button) view.findViewById(R.id.life_repair_detail_urge);

        // The arguments must be present; if the id key is absent, getLong yields 0 and 0 is passed
        // to every load.
        Bundle bun = getArguments();
        mRepairId = bun.getLong("com.fenvinex.ezhan.resident.repair.record.id");


        mDetailEvalSubmit.setActivity(getActivity());
        mDetailEvalSubmit.setEvalSubmitListener(mEvalSubmitListener);
        // Image views get tag 275 and the urge button gets tag 608, so the shared click listener
        // can tell them apart by tag alone.
        mDetailContents.setImageClickListener(275, mClickListener);
        mDetailUrge.setTag(608);
        mDetailUrge.setOnClickListener(mClickListener);
        mPullToRefreshScrollView.setOnRefreshListener(mRefreshListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().startLifeRepairDetailScreen();
        loadDetailsFromDB();
    }

    @Override
    public void onPause() {
        AnalyticsTracker.getInstance().endLifeRepairDetailScreen();
        super.onPause();
    }

    private PullToRefreshBase.OnRefreshListener<ScrollView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            loadDetailsFromServer();
        }
    };

    /**
     * Destroying before init is what forces a new query: initLoader on an id that still has a
     * loader would reuse it and hand back its old result instead of loading again. These loaders
     * live in the hosting activity's LoaderManager, so their ids are shared with anything else
     * that activity loads.
     */
    final void loadDetailsFromServer() {
        Bundle bun = new Bundle();
        bun.putLong("extra.repair.query.id", mRepairId);
        getActivity().getLoaderManager().destroyLoader(423);
        getActivity().getLoaderManager().initLoader(423, bun, mLoaderCallbacks);
    }

    /**
     * Same destroy-then-init pattern as the server load, but under id 422, whose result path in
     * onLoadFinished redraws silently with no toast.
     */
    private void loadDetailsFromDB() {
        Bundle bun = new Bundle();
        bun.putLong("extra.repair.query.id", mRepairId);
        getActivity().getLoaderManager().destroyLoader(422);
        getActivity().getLoaderManager().initLoader(422, bun, mLoaderCallbacks);
    }

    /**
     * Title, contents and result are always shown; only the bottom area depends on state and
     * rating.
     */
    public void updateDatas(RepairRecord record) {
        int state = record.getState();
        mDetailTitle.setVisibility(View.VISIBLE);
        mDetailTitle.updateDatas(record);

        mDetailContents.setVisibility(View.VISIBLE);
        mDetailContents.updateDatas(record);

        mDetailResult.setVisibility(View.VISIBLE);
        mDetailResult.updateDatas(record);

        // Below state 3 only the urge button shows. From 3 up the urge button hides and the
        // evaluation area shows either the stored result or the submit form. Example: state 3 with
        // rating 0 shows the form; the same record rated 4 shows the result.
        if (state < 3) {
            mDetailEvalSubmit.setVisibility(View.GONE);
            mDetailEvalResult.setVisibility(View.GONE);
            mDetailUrge.setVisibility(View.VISIBLE);
        } else {
            if (record.getEvalRating() > 0) {
                mDetailEvalSubmit.setVisibility(View.GONE);
                mDetailEvalResult.setVisibility(View.VISIBLE);
                mDetailEvalResult.updateDatas(record);
            } else {
                mDetailEvalSubmit.setVisibility(View.VISIBLE);
                mDetailEvalResult.setVisibility(View.GONE);
                mDetailEvalSubmit.updateDatas(record);
            }
            mDetailUrge.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            switch (tag) {
                case 275:
                    if (mCurrentRecord != null) {
                        // The clicked image view carries its index under R.id.tag_first as an
                        // Integer.
                        int position = (Integer) v.getTag(R.id.tag_first);
                        // Only non-empty image slots are collected, in order 1 to 4, so the
                        // position indexes this compacted list: with image1 and image3 set and
                        // image2 empty, the list is [image1, image3] and position 1 opens image3.
                        ArrayList<String> images = new ArrayList<String>();
                        if (!TextUtils.isEmpty(mCurrentRecord.getImage1()))
                            images.add(mCurrentRecord.getImage1());
                        if (!TextUtils.isEmpty(mCurrentRecord.getImage2()))
                            images.add(mCurrentRecord.getImage2());
                        if (!TextUtils.isEmpty(mCurrentRecord.getImage3()))
                            images.add(mCurrentRecord.getImage3());
                        if (!TextUtils.isEmpty(mCurrentRecord.getImage4()))
                            images.add(mCurrentRecord.getImage4());
                        WeijuApplication.getInstance().openImageList(images, images, position);
                    }
                    break;
                case 608:
                    AnalyticsTracker.getInstance().trackRepairAction(EventConstants.RepairAction.urge);
                    Bundle bun = new Bundle();
                    bun.putLong("extra.repair.urge.repairid", mRepairId);
                    // Recreating loader 425 on each tap sends a fresh urge even if an earlier one
                    // already finished.
                    getActivity().getLoaderManager().destroyLoader(425);
                    getActivity().getLoaderManager().initLoader(425, bun, mLoaderCallbacks);
                    break;
                default:
                    break;
            }
        }
    };

    private RepairDetailEvalSubmit.EvalSubmitListener mEvalSubmitListener = new RepairDetailEvalSubmit.EvalSubmitListener() {

        @Override
        public void onSubmit(int rating, String evalaluation) {
            // The view switches to the result at once with the submitted values. The server reload
            // then replaces mCurrentRecord with the stored record and redraws everything through
            // updateDatas.
            mDetailEvalSubmit.setVisibility(View.GONE);
            mDetailEvalResult.setVisibility(View.VISIBLE);
            mDetailEvalResult.updateDatas(rating, evalaluation);
            loadDetailsFromServer();
        }
    };

    LoaderManager.LoaderCallbacks<ResultException> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // Only the urge shows a loading indicator; onLoadFinished dismisses it under the same
            // id.
            if (id == 425)
                LoadingUtils.show(getActivity(), 425);
            // One task class serves all three ids; here they differ only in the bundle they pass,
            // keyed by query id or urge id.
            return new RepairTask(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader,
                                   ResultException rt) {
            // A result can arrive after the fragment has left its activity. Without this check,
            // the toasts and getLoaderManager calls below would run against a null activity.
            if (getActivity() == null)
                return;
            int id = loader.getId();
            // Destroying the finished loader keeps its result from being delivered again and lets
            // the next request with this id start fresh.
            getActivity().getLoaderManager().destroyLoader(id);
            if (id == 422) {
                if (rt.isValid()) {
                    RepairTask task = (RepairTask) loader;
                    // Takes the first record without a size check, so this relies on a valid DB
                    // result holding at least one record.
                    mCurrentRecord = task.getRecords().get(0);
                    updateDatas(mCurrentRecord);
                }
            } else if (id == 423) {
                // Stops the pull indicator first, whatever the outcome.
                mPullToRefreshScrollView.onRefreshComplete();
                RepairTask task = (RepairTask) loader;
                // A valid but empty result counts as failure and shows rt's display text.
                if (rt.isValid() && task.getRecords().size() > 0) {
                    mCurrentRecord = task.getRecords().get(0);
                    updateDatas(mCurrentRecord);
                    ToastUtils.show(getActivity(), R.string.life_repair_detail_query_success);
                } else {
                    ToastUtils.show(getActivity(), rt.toDisplayText());
                }
            } else if (id == 425) {
                // Dismissed before the result is checked, so the indicator closes on both success
                // and error.
                LoadingUtils.dismiss(425);
                if (rt.isValid())
                    ToastUtils.show(getActivity(), R.string.life_repair_urge_success);
                else {
                    ToastUtils.show(getActivity(), rt.toDisplayText());
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }
    };
}
