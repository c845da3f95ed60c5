/*
 * Displays a list of alarm records with a per-day header row, supplying the hooks its base
 * DataLoaderFragment asks for: list size, cursor ids, first and last ids, and first time. Loaded
 * data arrives in updateDataList. After a 200 ms delay it refills the shared mList in place from
 * an AlarmDayStats, sets the adapter's header date and count, and refreshes. A receiver registered
 * in onCreate and unregistered in onDestroy counts alarm-update broadcasts into the top tip bar.
 * An extra empty view laid over the list is shown when there are no records or only the header
 * row.
 */
package com.fenvinex.ezhan.resident.ui.security.alarm;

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
import com.fenvinex.ezhan.resident.db.base.AlarmRecord;
import com.fenvinex.ezhan.resident.task.AlarmRecordLoader;
import com.fenvinex.ezhan.resident.ui.fragment.DataLoaderFragment;
import com.fenvinex.ezhan.resident.ui.widget.TopTipBar;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmRecordFragment extends DataLoaderFragment {
    public static final String TAG = AlarmRecordFragment.class.getCanonicalName();

    /**
     * The same list instance is handed to the adapter in createAdapter, so updateDataList clears
     * and refills it in place rather than replacing it.
     */
    List<AlarmRecord> mList;
    AlarmRecordAdapter mAdapter;
    /**
     * Only incremented here; nothing here resets it, so the tip bar shows a running total since
     * the fragment was created.
     */
    private int mNotificationCount = 0;

    private View mExtraEmptyView;
    private BroadcastReceiver mUIReceiver;

    /**
     * && binds tighter than ||, so the empty view shows for size 0 or for a single row that is the
     * type-8 header. Needs createAdapter and onCreateView to have run first.
     */
    final void notifyDataSetChanged() {
        if ((getListSize() == 0) || (getListSize() == 1) && (isHeader(0))) {
            mExtraEmptyView.setVisibility(View.VISIBLE);
        } else {
            mExtraEmptyView.setVisibility(View.INVISIBLE);
        }

        mAdapter.notifyDataSetChanged();
    }

    public boolean isEmpty() {
        // Unlike getListSize, this tolerates a null mList.
        return ((mList == null) || (mList.size() <= 0));
    }

    @Override
    protected int getListSize() {
        // Throws if called before createAdapter has created mList.
        return mList.size();
    }

    @Override
    protected void createAdapter() {
        mList = new ArrayList<AlarmRecord>();
        mAdapter = new AlarmRecordAdapter(getActivity(), mList);
        setAdapter(mAdapter);
        setEmptyTip(R.drawable.ic_alarm_empty, R.string.alarm_empty_tip);
    }

    // type 8 marks the day statistics header row
    protected boolean isHeader(int position) {
        // Positions past the end count as not a header instead of throwing.
        return (position < mList.size()) ? (mList.get(position).getType().intValue() == 8) : false;
    }

    @Override
    protected boolean isBreak(int position) {
        return (position >= mList.size()) ? false : mList.get(position).isBreak();
    }

    @Override
    protected int getCursor(int position) {
        // Out-of-range positions yield cursor 0; the cast truncates the id to int.
        return (position >= mList.size()) ? 0 : (int) mList.get(position).getId();
    }

    @Override
    protected int getFirstID() {
        // Takes the id of the last list entry, or -1 when the list is empty.
        return (mList.size() > 0) ? (int) mList.get(mList.size() - 1).getId() : -1;
    }

    @Override
    protected int getLastID() {
        // The scan skips header rows (type 8) and any other type; if no type 1 or 9 record exists,
        // Integer.MAX_VALUE is returned.
        AlarmRecord record = null;

        // first record of type 1 or 9
        for (AlarmRecord r : mList) {
            if ((r.getType().intValue() == 1) || (r.getType().intValue() == 9)) {
                record = r;
                break;
            }
        }

        return (record != null) ? ((int) record.getId()) : Integer.MAX_VALUE;
    }

    @Override
    protected long getFirstTime() {
        // Uses the last entry's time, or 0 for an empty list.
        return mList.size() > 0 ? ((int) mList.get(mList.size() - 1).getTime()) : 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is used inside, so the fragment must already be attached here.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        RelativeLayout rootView = (RelativeLayout) view.findViewById(R.id.rootView);
        // Inflated without a parent, then added to rootView centered and full size; the base
        // layout must contain a RelativeLayout with id rootView.
        mExtraEmptyView = inflater.inflate(R.layout.general_emptyview, null);
        mExtraEmptyView.setBackgroundDrawable(null);
        ((ImageView) mExtraEmptyView.findViewById(R.id.emptyTipImageView)).setImageResource(R.drawable.ic_alarm_empty);
        ((TextView) mExtraEmptyView.findViewById(R.id.emptyTipTextView)).setText(R.string.alarm_empty_tip);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(mExtraEmptyView, layoutParams);
        // Starts hidden; notifyDataSetChanged decides visibility once data arrives.
        mExtraEmptyView.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver();
    }

    /**
     * Inner class so it can reach mNotificationCount and the base class's mNewMsgTipBar;
     * broadcasts arriving while detached are ignored.
     */
    class UIBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("fenvinex.PUSH.ACTION_UPDATE_ALARM")) {
                //UI Update Action.
                if (getActivity() != null) {
                    mNotificationCount++;
                    // Passes the running total, not just this one event.
                    mNewMsgTipBar.setNewCount(mNotificationCount, TAG, true, TopTipBar.Type.AUTO);
                }
            }
        }

    }

    private void registerReceiver() {
        mUIReceiver = new UIBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fenvinex.PUSH.ACTION_UPDATE_ALARM");
        getActivity().registerReceiver(mUIReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        getActivity().unregisterReceiver(mUIReceiver);
    }

    @Override
    public void updateDataList(final Object data) {
        // new Handler() binds to the calling thread's looper, and the runnable re-checks
        // getActivity() because the fragment may detach during the 200 ms delay.
        super.updateDataList(data);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    loadDataFinished();
                    // The list is cleared even when data is null, and the adapter is then told
                    // about the now-empty list.
                    mList.clear();
                    // Casting null is allowed, so this is safe before the null check; any other
                    // data type throws ClassCastException.
                    AlarmRecordLoader.AlarmDayStats adstats = (AlarmRecordLoader.AlarmDayStats) data;
                    if (data != null) {
                        for (AlarmRecord stat : adstats.records) {
                            mList.add(stat);
                        }
                        // The header date is formatted from endTime minus 86400, the number of
                        // seconds in a day.
                        mAdapter.setHeaderDate(TimeUtils.formatDate(adstats.endTime - 86400L));
                        mAdapter.setHeaderCount(adstats.totalCount);

                        notifyDataSetChanged();
                        // The footer is dismissed only when data was delivered.
                        dismissFooterView();
                    } else {
                        notifyDataSetChanged();
                    }
                }
            }
        }, 200);
    }
}
