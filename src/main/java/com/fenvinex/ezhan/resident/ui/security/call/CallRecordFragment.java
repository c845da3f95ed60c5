/*
 * Shows the call-record list through DataLoaderFragment, holding the records in mList, which the
 * adapter shares, and opening ImageCallActivity for a tapped row or thumbnail. Loaded statistics
 * reach updateDataList, which replaces the list after a 200 ms delay, sets the adapter's header
 * date and count, and toggles an extra empty view. A broadcast receiver, registered in onCreate
 * and removed in onDestroy, answers the update-call push action by requesting records from the
 * current first ID onward. Status codes sort the items: 1 is data, 8 is the header, and 9 also
 * counts as a record when the end ID is picked.
 */
package com.fenvinex.ezhan.resident.ui.security.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.Notification2;
import com.fenvinex.ezhan.resident.task.CallRecordTask;
import com.fenvinex.ezhan.resident.ui.fragment.DataLoaderFragment;
import com.fenvinex.ezhan.resident.ui.image.ImageCallActivity;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallRecordFragment extends DataLoaderFragment implements View.OnClickListener {

    public static final String TAG = CallRecordFragment.class.getCanonicalName();

    /**
     * The same list object is handed to the adapter in createAdapter, so it is changed in place
     * and never reassigned.
     */
    List<Notification2> mList;

    CallRecordAdapter mAdapter;

    private BroadcastReceiver mUIReceiver;

    private View mExtraEmptyView;

    private int mNotificationCount = 0;

    final void notifyDataSetChanged() {
        // A list holding only the header item counts as empty, so the extra empty view appears in
        // that case too.
        if (getListSize() == 0 || (getListSize() == 1 && isHeader(0))) {
            mExtraEmptyView.setVisibility(View.VISIBLE);
        } else {
            mExtraEmptyView.setVisibility(View.INVISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mList == null || mList.size() <= 0;
    }

    @Override
    protected int getListSize() {
        return mList.size();
    }

    @Override
    protected void createAdapter() {
        mList = new ArrayList<Notification2>();
        mAdapter = new CallRecordAdapter(getActivity(), mList, this);
        setAdapter(mAdapter);
        setEmptyTip(R.drawable.ic_call_empty, R.string.call_empty_tip);
    }

    @Override
    protected void onDataItemClick(int position) {
        Notification2 item = mList.get(position);
        if (item != null) {
            Intent intent = new Intent(getActivity(), ImageCallActivity.class);
            intent.putExtra("com.fenvinex.ezhan.resident.cursor", (int) item.getId());
            intent.putExtra("com.fenvinex.ezhan.resident.begin.id", getFirstID());
            intent.putExtra("com.fenvinex.ezhan.resident.end.id", getLastID());
            startActivity(intent);
        }
    }

    @Override
    protected boolean isData(int position) {
        // Positions past the end return false here and in isHeader, so callers may probe any
        // index.
        return position < mList.size() ? mList.get(position).getStatus().intValue() == 1
                : false;
    }

    protected boolean isHeader(int position) {
        return position < mList.size() ? mList.get(position).getStatus().intValue() == 8
                : false;
    }

    @Override
    protected int getCursor(int position) {
        return position >= mList.size() ? 0 : (int) mList.get(position).getId();
    }

    @Override
    protected int getFirstID() {
        // Takes the ID of the last element in the list, or -1 when the list is empty.
        return mList.size() > 0 ? (int) mList.get(mList.size() - 1).getId() : -1;
    }

    /**
     * Returns the ID of the first item with status 1 or 9 and skips header and group items. For
     * [header, group, record with id 50, …] it returns 50. With no such item it returns
     * Integer.MAX_VALUE.
     */
    @Override
    protected int getLastID() {
        Notification2 item = null;
        Iterator<Notification2> iterator = mList.iterator();
        while (iterator.hasNext()) {
            item = iterator.next();
            if (item.getStatus().intValue() == 1
                    || item.getStatus().intValue() == 9) {
                break;
            }
            item = null;
        }
        return item != null ? (int) item.getId() : Integer.MAX_VALUE;
    }

    @Override
    protected long getFirstTime() {
        // The last element's source ID is used as the earliest time, or 0 when the list is empty
        // or not yet created.
        return mList != null && mList.size() > 0 ? mList.get(mList.size() - 1).getSourceId() : 0;
    }

    @Override
    public void onClick(View v) {
        // The tag is the record that CallRecordAdapter set on the thumbnail, so a thumbnail tap
        // opens the same screen as a row tap.
        Notification2 item = (Notification2) v.getTag();
        if (item != null) {
            Intent intent = new Intent(getActivity(), ImageCallActivity.class);
            intent.putExtra("com.fenvinex.ezhan.resident.cursor", (int) item.getId());
            intent.putExtra("com.fenvinex.ezhan.resident.begin.id", getFirstID());
            intent.putExtra("com.fenvinex.ezhan.resident.end.id", getLastID());
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered as soon as the fragment is created, so getActivity() must
        // already be non-null at this point; onDestroy removes it.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rootView);
        mExtraEmptyView = inflater.inflate(R.layout.general_emptyview, null);
        // The background is removed so this overlay does not cover the list.
        mExtraEmptyView.setBackgroundDrawable(null);
        ImageView emptyImageView = (ImageView) mExtraEmptyView
                .findViewById(R.id.emptyTipImageView);
        emptyImageView.setImageResource(R.drawable.ic_call_empty);
        TextView emptyTipTextView = (TextView) mExtraEmptyView.findViewById(R.id.emptyTipTextView);
        emptyTipTextView.setText(R.string.call_empty_tip);

        RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(mExtraEmptyView, rLayoutParams);
        mExtraEmptyView.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void updateDataList(final Object data) {
        super.updateDataList(data);
        // The handler binds to the calling thread's looper, so this method must run on a thread
        // that has one, normally the main thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The fragment may have been detached during the 200 ms delay, so nothing is
                // touched without an activity.
                if (getActivity() == null) {
                    return;
                }
                loadDataFinished();
                // The list is cleared even when stats is null, and the adapter is then told about
                // the now-empty list.
                mList.clear();
                FileLogger.logError(TAG, "updateDataList 1");
                CallRecordTask.Statistics stats = (CallRecordTask.Statistics) data;
                if (stats != null && stats.records != null) {
                    FileLogger.logError(TAG, "updateDataList 2");
                    for (Notification2 record : stats.records) {
                        mList.add(record);
                    }
                    // The header range runs from dayStart to endTime minus 86400.
                    mAdapter.setHeaderDate(TimeUtils.formatDateRange(stats.dayStart, stats.endTime
                            - 86400L));
                    mAdapter.setHeaderCount(stats.totalCount);
                    notifyDataSetChanged();
                    // The footer view is dismissed only after records arrive; the null-stats
                    // branch leaves it as it is.
                    dismissFooterView();
                } else {
                    notifyDataSetChanged();
                }
            }
        }, 200);

    }

    private void registerReceiver() {
        mUIReceiver = new UIBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fenvinex.PUSH.ACTION_UPDATE_CALL");
        getActivity().registerReceiver(mUIReceiver, filter);
    }

    private void unregisterReceiver() {
        getActivity().unregisterReceiver(mUIReceiver);
    }

    class UIBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent it) {
            if (it.getAction().equals("fenvinex.PUSH.ACTION_UPDATE_CALL")
                    && getActivity() != null) {
                Bundle extras = it.getExtras();
                if (extras != null) {
                    // A missing count extra yields 0.
                    mNotificationCount = extras
                            .getInt("com.fenvinex.ezhan.resident.call.logcounts");
                    FileLogger.logInfo(TAG, "newLogCounts : " + mNotificationCount);
                    Bundle args = new Bundle();
                    // The new query starts from the current first ID with cursor 0.
                    args.putInt("extra.begin.id", getFirstID());
                    args.putInt("extra.cursor", 0);
                    extras.putBoolean("extra.group", true);
                    createNewDataLoader(args);
                }
            }
        }
    }
}
