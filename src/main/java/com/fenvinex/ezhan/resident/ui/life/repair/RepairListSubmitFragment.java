/*
 * Shows RepairRecord rows in a pull-to-refresh list whose rows carry an urge action, and loads
 * them through the activity's LoaderManager. onCreateView wires the list, the empty view and the
 * listeners, and onActivityCreated binds an empty list to an adapter that gets the urge listener.
 * Each onResume starts loader 418, and when it finishes RepairListSubmitLoaderCallbacks starts
 * loader 420. An urge tap starts loader 425 through the same callbacks. The package-private fields
 * are the shared state the helper classes read and change.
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

public class RepairListSubmitFragment extends Fragment {
    public static final String TAG = RepairListSubmitFragment.class.getCanonicalName();

    PullToRefreshAdapterViewBase<ListView> mPullToRefreshBase;
    ListView mListView;
    protected TopTipBar mNewMsgTipBar;
    protected View mEmptyView;

    RepairListSubmitAdapter mAdapter;
    /**
     * Shared by reference with mAdapter. The callbacks clear and refill it in place, so it must
     * not be replaced after initData.
     */
    List<RepairRecord> mList;
    /**
     * Given to the adapter, which attaches it to each row's urge view.
     */
    private View.OnClickListener mUrgeListener = new RepairListSubmitUrgeListener(this);
    private PullToRefreshBase.OnRefreshListener<ListView> mListViewOnRefreshListener = new RepairListSubmitRefreshListener(this);
    private AdapterView.OnItemClickListener mItemClickListener = new RepairListSubmitItemClickListener(this);
    /**
     * Package-private because RepairListSubmitUrgeListener passes it to initLoader for loader 425.
     * All three loader ids share these callbacks.
     */
    LoaderManager.LoaderCallbacks<ResultException> mLoaderCallbacks = new RepairListSubmitLoaderCallbacks(this);

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RepairListSubmitFragment.
     */
    public static RepairListSubmitFragment newInstance() {
        RepairListSubmitFragment fragment = new RepairListSubmitFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public RepairListSubmitFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.life_repair_list_fragment, container, false);
        mPullToRefreshBase = (PullToRefreshListView)view.findViewById(R.id.repair_listview);
        // The click listener, empty view and adapter go on the inner ListView, not on the
        // pull-to-refresh wrapper.
        mListView = mPullToRefreshBase.getRefreshableView();

        mNewMsgTipBar = (TopTipBar) view.findViewById(R.id.tv_unread_new_message_count_tip_bar);
        mEmptyView = view.findViewById(R.id.emptyView);
        ((ImageView)mEmptyView.findViewById(R.id.emptyTipImageView)).setImageResource(R.drawable.ic_repair_empty);
        ((TextView)mEmptyView.findViewById(R.id.emptyTipTextView)).setText(R.string.life_repair_empty_tip);
        mListView.setBackgroundResource(R.drawable.bg_general_light);

        mListView.setOnItemClickListener(mItemClickListener);
        // ListView shows this view whenever the adapter has zero items, for example before the
        // first load returns.
        mListView.setEmptyView(mEmptyView);
        mPullToRefreshBase.setOnRefreshListener(mListViewOnRefreshListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData needs mListView, so it must run after onCreateView.
        initData();
    }

    private void initData() {
        mList = new ArrayList<>();
        // The adapter keeps this same list and listener, and the callbacks update the list through
        // this reference.
        mAdapter = new RepairListSubmitAdapter(getActivity(), mList, mUrgeListener);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the list is reloaded each time the page comes back.
        loadOldData();
    }

    // Loader 418: first load when the page is shown
    private void loadOldData() {
        if( getActivity() != null) {
            // Destroying first drops any earlier loader with this id. initLoader then builds a new
            // RepairTask instead of redelivering an old result.
            getActivity().getLoaderManager().destroyLoader(418);
            Bundle args = new Bundle();
            args.putBoolean("extra.group", true);
            getActivity().getLoaderManager().initLoader(418, args, mLoaderCallbacks);
        }
    }

    // Loader 420: reload after the first load and on pull to refresh
    final void loadNewData() {
        // The delayed refresh task may call this after the fragment has left its activity. In that
        // case nothing is loaded.
        if( getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(420);
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra.group", true);
            getActivity().getLoaderManager().initLoader(420, bundle, mLoaderCallbacks);
        }
    }

    public void onRefreshComplete() {
        // Closes the pull indicator. The callbacks call it after loader 420, and the refresh
        // listener calls it for pulls that don't load.
        mPullToRefreshBase.onRefreshComplete();
    }
}
