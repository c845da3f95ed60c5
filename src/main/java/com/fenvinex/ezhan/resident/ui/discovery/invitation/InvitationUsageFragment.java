/*
 * Shows the usage records of one invitation as a paged list, fetched by InvitationUsageTask
 * loaders whose ids choose the request: 1 refreshes the newest records, 2 fills a gap at a break
 * row, 3 appends older records and 4 clears them all. onCreate reads the invitation from the
 * arguments, and each loader-creation method puts its id into the loader's Bundle. Every result
 * goes through the shared callbacks, which destroy the finished loader, then replace or extend
 * mList and call notifyDataSetChanged to keep the adapter and an extra empty view in step. The
 * first load is loadOldData from onActivityCreated. Tapping a row opens an image viewer bounded by
 * getFirstID and getLastID.
 */
package com.fenvinex.ezhan.resident.ui.discovery.invitation;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Invitation;
import com.fenvinex.ezhan.resident.db.base.InvitationUsage;
import com.fenvinex.ezhan.resident.task.InvitationUsageTask;
import com.fenvinex.ezhan.resident.ui.fragment.DataLoaderFragment;
import com.fenvinex.ezhan.resident.ui.image.ImageInvitationUsageActivity;
import com.fenvinex.ezhan.resident.ui.widget.BreakView;
import com.fenvinex.ezhan.resident.ui.widget.TopTipBar;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InvitationUsageFragment extends DataLoaderFragment implements View.OnClickListener {

    public static final String TAG = InvitationUsageFragment.class.getCanonicalName();

    /**
     * Adapter over mList; it receives this fragment as its click listener and holds the position
     * of the break row whose middle page is loading.
     */
    InvitationDetailsAdapter mAdapter;

    /**
     * Shared with the adapter and created in createAdapter, so getListSize and
     * notifyDataSetChanged assume that has run; the handlers change it in place (clear and addAll)
     * so the adapter keeps seeing the same instance.
     */
    List<InvitationUsage> mList;

    private Invitation mInvitation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the argument is missing, mInvitation stays null and every loader-creation method
        // throws when it reads the invitation id.
        mInvitation = (Invitation) getArguments().get("com.fenvinex.ezhan.resident.args");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadOldData();
    }

    private View mExtraEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The root must be a RelativeLayout because the extra empty view is added with a
        // CENTER_IN_PARENT rule.
        RelativeLayout rootView = (RelativeLayout)view.findViewById(R.id.rootView);
        setEmptyTip(0, R.string.discovery_invitation_usage_empty_tip);
        // A second empty view besides the base class tip set above: text only, image hidden,
        // centered over the list, and invisible until a load finishes and notifyDataSetChanged or
        // the ListView's empty-view handling shows it.
        mExtraEmptyView = inflater.inflate(R.layout.general_emptyview, null);
        mExtraEmptyView.setBackgroundDrawable(null);
        ImageView emptyImageView = (ImageView)mExtraEmptyView.findViewById(R.id.emptyTipImageView);
        emptyImageView.setVisibility(View.INVISIBLE);
        TextView emptyTextView = (TextView)mExtraEmptyView.findViewById(R.id.emptyTipTextView);
        emptyTextView.setText(R.string.discovery_invitation_usage_empty_tip);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(mExtraEmptyView, params);
        mExtraEmptyView.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    protected int getListSize() {
        return mList.size();
    }

    @Override
    protected void createAdapter() {
        mList = new ArrayList<InvitationUsage>();
        mAdapter = new InvitationDetailsAdapter(getActivity(), mList, this);
        setAdapter(mAdapter);
    }

    public boolean isEmpty() {
        // A null list, before createAdapter has run, also counts as empty.
        return mList == null || mList.size() <= 0;
    }

    LoaderManager.LoaderCallbacks<ResultException> mDataListLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // Only the clear request (id 4) shows a blocking progress indicator, which
            // handleClearData dismisses; the case falls through into default, which only breaks.
            switch(id){
                case 4: {
                    showProgress();
                }
                default:
                    break;
            }
            return new InvitationUsageTask(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException result) {
            if(getActivity()!=null){
                // A result arriving after the fragment is detached is dropped. Destroying the
                // loader means the next initLoader with the same id builds a fresh task instead of
                // handing back this finished one.
                getActivity().getLoaderManager().destroyLoader(loader.getId());
                loadDataFinished();
                InvitationUsageTask task = (InvitationUsageTask)loader;
                // 1: newest, 2: middle, 3: older, 4: clear
                switch (loader.getId()) {
                    case 1:
                        handleLoadNewestData(task, result);
                        break;
                    case 2:
                        handleLoadMiddleData(task, result);
                        break;
                    case 3:
                        handleLoadOldData(task, result);
                        break;
                    case 4: {
                        handleClearData(task, result);
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // On success the list is emptied and the screen is closed through onBackPressed; on
        // failure only a toast appears and the list is kept.
        private void handleClearData(InvitationUsageTask task, ResultException result) {
            dismissProgress();
            if(result.isValid()){
                mList.clear();;
                notifyDataSetChanged();
                getActivity().onBackPressed();
            } else {
                handleErrors(task.result);
            }
        }

        // A non-empty page is appended to the end of the list. An empty page turns off further
        // old-data loading and shows a "no more data" footer. A failure leaves the list as it was
        // and shows the error text in the footer.
        private void handleLoadOldData(InvitationUsageTask task, ResultException result) {
            if (result.isValid()) {
                if (task.usages.size() > 0) {
                    setLoadOldData(true);
                    mList.addAll(task.usages);
                    dismissFooterView();
                } else {
                    setLoadOldData(false);
                    dismissFooterView();
                    showErrorFooterView(getResources().getString(R.string.general_no_more_local_data));
                }
                notifyDataSetChanged();
            } else {
                showErrorFooterView(task.result.toDisplayText());
            }
        }

        private void handleLoadMiddleData(InvitationUsageTask task, ResultException result) {
            boolean success = result.isValid();
            dismissFooterView();
            mAdapter.setCurrentMiddleLoadingPosition(-1);
            // On success the whole list is replaced by the task's usages rather than merged at the
            // break row.
            if (success) {
                mList.clear();
                mList.addAll(task.usages);
                notifyDataSetChanged();
            } else {
                String error = task.result.toDisplayText();
                int position = mAdapter.getCurrentMiddleLoadingPosition();
                // On failure the error is written into the BreakView of the row at the stored
                // position, if that row is on screen and has one, and is also shown as a toast.
                View targetView = DialogUtils.getListItemView(getListview(), position);
                if(targetView != null){
                    BreakView breakView = (BreakView) targetView.findViewById(R.id.breakView);
                    if(breakView != null){
                        breakView.setError(error);
                    }
                }
                handleErrors(task.result);
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }

        // Pull-to-refresh result: success replaces the list and reports task.newUsageCount in the
        // top tip bar; failure keeps the old list and shows the error in the tip bar.
        private void handleLoadNewestData(InvitationUsageTask task, ResultException result) {
            boolean success = result.isValid();
            onRefreshComplete();
            if (success) {
                mList.clear();
                mList.addAll(task.usages);
                notifyDataSetChanged();
                dismissFooterView();
                mNewMsgTipBar.setNewCount(task.newUsageCount, InvitationUsageFragment.TAG, false, TopTipBar.Type.AUTO);
            } else {
                mNewMsgTipBar.setError(task.result.toDisplayText());
            }
        }
    };

    final void handleErrors(ResultException result) {
        String error = result.toDisplayText();
        ToastUtils.showToast(getActivity(), error);
    }

    final void notifyDataSetChanged(){
        // When the list is empty the footer is hidden as well, so no load-more footer appears
        // under the empty tip.
        if(mList.size() == 0) {
            mExtraEmptyView.setVisibility(View.VISIBLE);
            dismissFooterView();
        } else {
            mExtraEmptyView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadDataFinished() {
        // Registering the extra view as the ListView's empty view lets the ListView itself switch
        // to it whenever the adapter is empty.
        getListview().setEmptyView(mExtraEmptyView);
        super.loadDataFinished();
    }

    @Override
    protected void createNewDataLoader(Bundle args) {
        if (getActivity() != null) {
            // The args Bundle comes from the base class; only the invitation id is added here. The
            // middle and old loaders below do the same.
            args.putLong("extra.invitation.id", mInvitation.getInvitationId());
            getActivity().getLoaderManager().initLoader(1, args, mDataListLoaderCallbacks);
        }
   }

    @Override
    protected void createMiddleDataLoader(Bundle args) {
        if (getActivity() != null) {
            args.putLong("extra.invitation.id", mInvitation.getInvitationId());
            getActivity().getLoaderManager().initLoader(2, args, mDataListLoaderCallbacks);
        }
    }

    @Override
    protected void createOldDataLoader(Bundle args) {
        if (getActivity() != null) {
            args.putLong("extra.invitation.id", mInvitation.getInvitationId());
            getActivity().getLoaderManager().initLoader(3, args, mDataListLoaderCallbacks);
        }
    }

    @Override
    protected void createClearDataLoader() {
        if(getActivity() != null && isAdded()) {
            // Any earlier clear loader is destroyed first so initLoader builds a new task carrying
            // this new Bundle.
            getActivity().getLoaderManager().destroyLoader(4);
            Bundle bundle = new Bundle();
            bundle.putLong("extra.invitation.id", mInvitation.getInvitationId());
            getActivity().getLoaderManager().initLoader(4, bundle, mDataListLoaderCallbacks);
        }
   }

    @Override
    protected boolean isBreak(int position) {
        // Position 0 always counts as a break; other positions take the item's isUsed flag;
        // positions greater than the list size give false. For a list of 3, position 5 gives false
        // and position 0 gives true.
        return position > mList.size() ? false : (position == 0 ? true : mList.get(position).isUsed());
    }

    @Override
    protected int getCursor(int position) {
        // The usage id is cut down to int; positions greater than the list size give 0.
        return position > mList.size() ? 0 : (int) mList.get(position).getUsageId();
    }

    @Override
    protected int getFirstID() {
        // Id of the last element, or -1 when empty. For ids [30, 20, 10] this gives 10.
        return mList.size() > 0 ? (int) mList.get(mList.size() - 1).getUsageId() : -1;
    }

    @Override
    protected int getLastID() {
        // Id of the element at index 1, or Integer.MAX_VALUE when there are fewer than two. For
        // ids [30, 20, 10] this gives 20; for [30] it gives MAX_VALUE.
        return mList.size() > 1 ? (int) mList.get(1).getUsageId() : Integer.MAX_VALUE;
    }

    @Override
    protected long getFirstTime() {
        // Date-time of the last element, cast to int, or 0 when the list is empty.
        return mList.size() > 0 ? (int) mList.get(mList.size() - 1).getUsageDatetime() : 0;
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag should hold an InvitationUsage; a view with no tag does nothing.
        InvitationUsage usage = (InvitationUsage)view.getTag();
        if(usage!=null){
            Intent intent = new Intent(getActivity(), ImageInvitationUsageActivity.class);
            intent.putExtra("com.fenvinex.ezhan.resident.cursor", (int)usage.getUsageId());
            intent.putExtra("com.fenvinex.ezhan.resident.id", (int)usage.getInvitationId());
            // The current first and last ids are passed so the viewer opens at this usage's cursor
            // within the same range the list covers.
            intent.putExtra("com.fenvinex.ezhan.resident.begin.id", getFirstID());
            intent.putExtra("com.fenvinex.ezhan.resident.end.id", getLastID());
            startActivity(intent);
        }
    }

}
