/*
 * Shows RepairRecord rows from RepairTask in a pull-to-refresh list and loads them through the
 * activity's LoaderManager. onCreateView wires the list, the empty view and the listeners, and
 * onActivityCreated binds an empty list to the adapter. Each onResume starts loader 419, and when
 * it finishes RepairListDoneLoaderCallbacks starts loader 421. Those callbacks refill mList in
 * place and report errors on mNewMsgTipBar. The package-private fields are shared with the helper
 * classes, which reach into them directly.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.app.LoaderManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.RepairRecord;
import com.fenvinex.ezhan.resident.ui.widget.TopTipBar;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshAdapterViewBase;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshBase;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RepairListDoneFragment extends Fragment {
    public static final String TAG = RepairListDoneFragment.class.getCanonicalName();
    PullToRefreshAdapterViewBase<ListView> mPullToRefreshBase;
    ListView mListView;
    protected TopTipBar mNewMsgTipBar;
    protected View mEmptyView;

    RepairListDoneAdapter mAdapter;
    /**
     * Shared by reference with mAdapter. The callbacks clear and refill it in place, so replacing
     * it after initData would leave the adapter showing the old list.
     */
    List<RepairRecord> mList;
    /**
     * Each helper is built at field init and keeps this fragment, so it can read the fields and
     * call loadNewData and onRefreshComplete.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> mListViewOnRefreshListener = new RepairListDoneRefreshListener(this);
    private AdapterView.OnItemClickListener mItemClickListener = new RepairListDoneItemClickListener(this);
    private LoaderManager.LoaderCallbacks<ResultException> mLoaderCallbacks = new RepairListDoneLoaderCallbacks(this);

    public static RepairListDoneFragment newInstance() {
        RepairListDoneFragment fragment = new RepairListDoneFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public RepairListDoneFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.life_repair_list_fragment, container, false);
        mPullToRefreshBase = (PullToRefreshListView)view.findViewById(R.id.repair_listview);
        // The refreshable view is the inner ListView. The click listener, empty view and adapter
        // all go on it, not on the wrapper.
        mListView = mPullToRefreshBase.getRefreshableView();

        mNewMsgTipBar = (TopTipBar) view.findViewById(R.id.tv_unread_new_message_count_tip_bar);
        mEmptyView = view.findViewById(R.id.emptyView);
        ((ImageView)mEmptyView.findViewById(R.id.emptyTipImageView)).setImageResource(R.drawable.ic_repair_empty);
        ((TextView)mEmptyView.findViewById(R.id.emptyTipTextView)).setText(R.string.life_repair_empty_tip);
        mListView.setBackgroundResource(R.drawable.bg_general_light);

        mListView.setOnItemClickListener(mItemClickListener);
        // ListView shows this view whenever the adapter has zero items, for example before the
        // first load returns or after a successful load with no records.
        mListView.setEmptyView(mEmptyView);
        mPullToRefreshBase.setOnRefreshListener(mListViewOnRefreshListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData needs mListView, so it must run after onCreateView has built the views.
        initData();
    }

    private void initData() {
        mList = new ArrayList<>();
        mAdapter = new RepairListDoneAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the detail page loads the list again.
        loadOldData();
    }

    // Loader 419: first load when the page is shown
    private void loadOldData() {
        if( getActivity() != null) {
            // Destroying first drops any earlier loader with this id. initLoader then creates a
            // fresh RepairTask instead of reusing a finished one and redelivering its old result.
            getActivity().getLoaderManager().destroyLoader(419);
            Bundle args = new Bundle();
            args.putBoolean("extra.group", true);
            getActivity().getLoaderManager().initLoader(419, args, mLoaderCallbacks);
        }
    }

    // Loader 421: reload after the first load and on pull to refresh
    final void loadNewData() {
        // The delayed refresh task can call this after the fragment has left its activity. In that
        // case nothing is loaded.
        if( getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(421);
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra.group", true);
            getActivity().getLoaderManager().initLoader(421, bundle, mLoaderCallbacks);
        }
    }

    public void onRefreshComplete() {
        // Closes the pull indicator. The callbacks call it when loader 421 finishes, and the
        // refresh listener calls it for pulls that don't load.
        mPullToRefreshBase.onRefreshComplete();
    }
}
