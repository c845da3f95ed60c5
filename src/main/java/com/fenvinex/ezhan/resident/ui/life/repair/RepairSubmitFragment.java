/*
 * Hosts the repair-request form. It loads the list of repair types through a loader, prefills two
 * form fields from the stored active account and user, and on submit validates the form and posts
 * it through a second loader. Both loaders share one callback object and are told apart by id: 426
 * for the type list and 417 for the submission. When a type-list load finishes, exactly one of the
 * content and error views is shown and the progress bar is hidden. The retry link restarts that
 * load.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynonex.api.repair.RepairType;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.RepairTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.util.ArrayList;

public class RepairSubmitFragment extends Fragment {
    public static final String TAG = RepairSubmitFragment.class.getCanonicalName();
    View mContentView, mErrorView;
    ProgressBar mProgressBar;
    private TextView mErrorTryView;
    RepairSubmitType mRepairType;
    private RepairSubmitDesc mRepairDescription;
    private RepairSubmitPhone mRepairPhone;
    private RepairSubmitAddr mRepairAddr;
    private Button mRepairSubmit;
    BaseActivity mActivity;
    /**
     * The retry link and the submit button share this listener. Each is given an integer tag in
     * onCreateView, and the tag picks the action.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag = (Integer) view.getTag();
            if (277 == tag) {
                submit();
            } else if (274 == tag) {
                // Retry hides both the content and the error view and shows only the spinner until
                // the new type-list load reports back.
                mErrorView.setVisibility(View.GONE);
                mContentView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                repairTypelistGet();
            }
        }
    };
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a BaseActivity. Its loader manager and context are used
        // by every request, and onCreateView already relies on this field being set.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.life_repair_submit_fragment, container, false);
        mErrorView = view.findViewById(R.id.life_repair_submit_net_error);
        mErrorTryView = (TextView) view.findViewById(R.id.life_repair_submit_net_error_try);
        mProgressBar = (ProgressBar) view.findViewById(R.id.life_repair_submit_progress);
        mContentView = view.findViewById(R.id.life_repair_submit_content);
        mErrorTryView.setTag(274);
        mErrorTryView.setOnClickListener(mClickListener);
        mRepairType = (RepairSubmitType)view.findViewById(R.id.life_repair_submit_type);
        mRepairDescription = (RepairSubmitDesc)view.findViewById(R.id.life_repair_submit_desc);
        mRepairAddr = (RepairSubmitAddr)view.findViewById(R.id.life_repair_submit_addr);
        mRepairPhone = (RepairSubmitPhone)view.findViewById(R.id.life_repair_submit_phone);
        mRepairSubmit = (Button)view.findViewById(R.id.life_repair_submit);
        mRepairDescription.setContext(this.mActivity, this);
        mRepairSubmit.setTag(277);
        mRepairSubmit.setOnClickListener(this.mClickListener);
        Account account = SettingsStore.getActiveAccount(mActivity);
        User user = SettingsStore.getActiveUser(mActivity);
        // The type list is requested only when both an active account and an active user are
        // stored; otherwise the view is returned without starting a load.
        if(account != null && user != null){
            mRepairAddr.setRepairAddr(user.getPhone());
            mRepairPhone.setReairPhone(account.getAvatar());
            repairTypelistGet();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without an intent or without extras are ignored.
        if (data == null) {
            return;
        }

        Bundle extras = data.getExtras();
        if(extras == null) {
            return;
        }

        // Request code 1 returns picture paths in a string-list extra, and each path is appended
        // to the description widget's pictures.
        switch (requestCode) {
            case 1:
                ArrayList<String> list = extras.getStringArrayList("com.fenvinex.ezhan.resident.urls");

                for (String url : list) {
                    mRepairDescription.addPicPath(url);
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen timing starts on resume and ends in onPause before the superclass call, so each
        // visible period is tracked as one start/end pair.
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.startLifeRepairSubmitScreen();
    }

    @Override
    public void onPause() {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.endLifeRepairSubmitScreen();
        super.onPause();
    }
    /**
     * Reads all four fields and checks them in order. A missing type shows the type hint; only
     * once a type is chosen is a null or empty phone reported. Description and address are not
     * checked. When both checks pass, the values go into a bundle under the extra.repair.submit
     * keys, along with the description's picture paths.
     */
    final void submit() {
        RepairType repairType = mRepairType.getCurrentItem();
        String repairDesc = mRepairDescription.getRepairDesc();
        String repairPhone = mRepairPhone.getRepairPhone();
        String repairAddr = mRepairAddr.getRepairAddr();


        if(repairType == null){
            ToastUtils.showToast(mActivity, R.string.life_repair_submit_type_hint);
        }else if(repairPhone == null || repairPhone.isEmpty()){
            ToastUtils.showToast(mActivity, R.string.life_repair_submit_phone_hint);
        }else {
            Bundle bundle = new Bundle();
            bundle.putInt("extra.repair.submit.type", repairType.getId());
            bundle.putString("extra.repair.submit.description", repairDesc);
            bundle.putString("extra.repair.submit.phone", repairPhone);
            bundle.putString("extra.repair.submit.addr", repairAddr);
            bundle.putStringArrayList("extra.repair.submit.pics", mRepairDescription.getPicPaths());

            // initLoader returns an existing loader with the same id and ignores the new bundle.
            // Destroying the old loader first makes each submit build a fresh RepairTask from the
            // current form.
            mActivity.getLoaderManager().destroyLoader(417);
            mActivity.getLoaderManager().initLoader(417, bundle,
                    mSubmitLoaderCallbacks);
        }
    }
    /**
     * Starts the type-list load with an empty bundle under id 426, destroying any earlier loader
     * first for the same reason as in submit.
     */
    final void repairTypelistGet(){
        Bundle bundle = new Bundle();
        mActivity.getLoaderManager().destroyLoader(426);
        mActivity.getLoaderManager().initLoader(426, bundle,
                mSubmitLoaderCallbacks);
    }
    private LoaderManager.LoaderCallbacks<ResultException> mSubmitLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            Loader<ResultException> loader = null;
            // Only the submission shows a blocking loading indicator keyed by its id; the
            // type-list load relies on the fragment's own progress bar. Both ids build a
            // RepairTask from the given bundle.
            if(417 == id){
                LoadingUtils.show(mActivity,417);
            }
            loader = new RepairTask(mActivity, args);
            return loader;
        }
        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException result) {
            // The finished loader is destroyed at once, so the LoaderManager does not deliver the
            // same result to these callbacks again.
            mActivity.getLoaderManager().destroyLoader(loader.getId());
            RepairTask repairTask = (RepairTask)loader;
            int id = loader.getId();
            // A successful submit shows a success toast and leaves the screen through back. A
            // failure keeps the form open and shows the error text.
            if(417 == id){
                LoadingUtils.dismiss(417);
                if (result.isValid()){
                    ToastUtils.showToast(mActivity, R.string.life_repair_submit_success);
                    mActivity.onBackPressed();
                }else {
                    ToastUtils.showToast(mActivity, result.toDisplayText());
                }
            }else if(426 == id){
                // For the type list, a valid result fills the type grid from the task's response
                // and shows the form. Otherwise the error view with its retry link is shown.
                if (result.isValid()){
                    mRepairType.initTypelist(repairTask.submitResponse);
                    mErrorView.setVisibility(View.GONE);
                    mContentView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                }else {
                    mErrorView.setVisibility(View.VISIBLE);
                    mContentView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }
        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }
    };
}
