/*
 * Provides a form for rating a repair: three star options, a comment box and a submit button.
 * Before submit is pressed, callers must supply the hosting activity through setActivity and the
 * record through updateDatas, because the click handler uses both. Picking a star disables that
 * view and re-enables the previous one, so the disabled view marks the current choice. Submit
 * without a star shows an error toast. Otherwise it sends the repair id, star and comment through
 * a RepairTask loader with id 424, and on a valid result it notifies the EvalSubmitListener and
 * shows a success toast.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.RepairRecord;
import com.fenvinex.ezhan.resident.task.RepairTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.tracking.EventConstants;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

public class RepairDetailEvalSubmit extends LinearLayout {

    private TextView mStar1;
    private TextView mStar2;
    private TextView mStar3;

    /**
     * Holds the chosen star view, whose tag is the rating; it stays null until the first star tap.
     */
    View mCurStar = null;
    EditText mComment;
    private Button mSubmit;

    RepairRecord mRecord;
    Activity mActivity;

    /**
     * Optional, so a null listener simply skips the success callback.
     */
    EvalSubmitListener mEvalSubmitListener = null;


    public RepairDetailEvalSubmit(Context context) {
        super(context);
        inflate(context, R.layout.life_repair_detail_eval_submit, this);
    }

    public RepairDetailEvalSubmit(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.life_repair_detail_eval_submit, this);
    }

    public RepairDetailEvalSubmit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.life_repair_detail_eval_submit, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mStar1 = (TextView) findViewById(R.id.life_repair_detail_eval_submit_star1);
        mStar2 = (TextView) findViewById(R.id.life_repair_detail_eval_submit_star2);
        mStar3 = (TextView) findViewById(R.id.life_repair_detail_eval_submit_star3);
        mComment = (EditText) findViewById(R.id.life_repair_detail_eval_submit_edi);
        mSubmit = (Button) findViewById(R.id.life_repair_detail_eval_submit_btn);
        mStar1.setOnClickListener(mClickListener);
        mStar2.setOnClickListener(mClickListener);
        mStar3.setOnClickListener(mClickListener);
        mSubmit.setOnClickListener(mClickListener);
        // each star's tag holds its rating value
        mStar1.setTag(1);
        mStar2.setTag(2);
        mStar3.setTag(3);
        // 277 marks the submit button, and the click handler treats every other tag as a star.
        mSubmit.setTag(277);

    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any tag other than 277 counts as a star, so only the four views wired in
            // onFinishInflate should share this listener.
            if (277 == (Integer) v.getTag()) {
                if (mCurStar == null) {
                    ToastUtils.showToast(mActivity, R.string.life_repair_detail_submit_error);
                } else {
                    AnalyticsTracker.getInstance().trackRepairAction(EventConstants.RepairAction.evaluation);
                    Bundle argBundle = new Bundle();
                    argBundle.putLong("extra.repair.eval.repairid", mRecord.getRepairId());
                    argBundle.putInt("extra.repair.eval.repairstar", (Integer) mCurStar.getTag());
                    argBundle.putString("extra.repair.eval.repaircomment", mComment.getText().toString());
                    // Destroying first makes initLoader build a fresh RepairTask from this bundle,
                    // since an existing loader with id 424 would otherwise be reused with its old
                    // arguments.
                    mActivity.getLoaderManager().destroyLoader(424);
                    mActivity.getLoaderManager().initLoader(424, argBundle, mSubmitLoaderCallbacks);
                }

            } else {
                if (mCurStar != null) {
                    mCurStar.setEnabled(true);
                }
                // For example, tapping star2 after star1 re-enables star1, disables star2 and
                // keeps it as mCurStar, so a later submit sends rating 2.
                v.setEnabled(false);
                mCurStar = v;
            }
        }
    };

    public void updateDatas(RepairRecord record) {
        mRecord = record;
    }

    LoaderManager.LoaderCallbacks<ResultException> mSubmitLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle bundle) {
            // Shows the loading indicator under key 424, the same key onLoadFinished uses to
            // dismiss it.
            LoadingUtils.showLoading(mActivity, 424);
            return new RepairTask(mActivity, bundle);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException result) {
            // Destroying the finished loader keeps this result from being delivered again when a
            // loader with the same id is started later.
            mActivity.getLoaderManager().destroyLoader(loader.getId());
            LoadingUtils.dismissLoading(424);
            if (result.isValid()) {
                if (mEvalSubmitListener != null) {
                    // mCurStar is non-null here, because the loader only starts after a star has
                    // been chosen.
                    mEvalSubmitListener.onSubmit((Integer) mCurStar.getTag(), mComment.getText().toString());
                }
                ToastUtils.showToast(mActivity, R.string.life_repair_eval_submit_success);
            } else {
                ToastUtils.showToast(mActivity, result.toDisplayText());
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {

        }
    };

    public void setEvalSubmitListener(EvalSubmitListener listener) {
        mEvalSubmitListener = listener;
    }

    /**
     * Called only after the task result is valid, with the chosen rating from 1 to 3 and the
     * comment text.
     */
    public interface EvalSubmitListener {
        public void onSubmit(int star, String comment);
    }
}
