/*
 * Shows a list of bulletins held in mList and handles its loads, likes, reads and refreshes. The
 * base class's hooks start page loads under loader ids 1, 2, 3 and 5, which go through
 * mDataListLoaderCallbacks and BulletinLoader. Actions on a single bulletin use ids 258 (read),
 * 259 (liked), 260 (unliked) and 264 (refresh), which go through mBulletinLoaderCallbacks and
 * BulletinTask. Each finished loader is destroyed so that the same id can start a fresh request. A
 * receiver counts pushed update broadcasts, and that count is folded into the next newest-data
 * tip.
 */
package com.fenvinex.ezhan.resident.ui.life.bulletin;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Bulletin;
import com.fenvinex.ezhan.resident.guide.BulletinGuideActivity;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.BulletinLoader;
import com.fenvinex.ezhan.resident.task.BulletinTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.tracking.EventConstants;
import com.fenvinex.ezhan.resident.ui.fragment.DataLoaderFragment;
import com.fenvinex.ezhan.resident.ui.widget.BreakView;
import com.fenvinex.ezhan.resident.ui.widget.TopTipBar;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshBase;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BulletinListFragment extends DataLoaderFragment {

    public static final String TAG = BulletinListFragment.class.getCanonicalName();

    /**
     * Created in createAdapter and handed to the adapter as the same instance, so every handler
     * changes it in place with clear and addAll and never replaces it. The id hooks below read
     * element 0 as the last id and the final element as the first id.
     */
    List<Bulletin> mList;

    BulletinListAdapter mAdapter;
    private BroadcastReceiver mUIReceiver;
    /**
     * Goes up by one for each pushed update broadcast and is added to the newest-load tip count.
     * It is reset to 0 after each newest load, whether that load succeeded or failed.
     */
    int mNotificationCount = 0;

    /**
     * The toast appears only when AppConfig.getEnabled() is true. Otherwise a failure is shown
     * only through the tip bar, footer or break view that the caller updates.
     */
    final void handleErrors(ResultException result) {
        if (AppConfig.getEnabled()) {
            ToastUtils.show(getActivity(), result.toDisplayText());
        }
    }

    /**
     * Also true before createAdapter has run, when mList is still null.
     */
    public boolean isEmpty() {
        return mList == null || mList.size() <= 0;
    }

    @Override
    protected void createAdapter() {
        // The list must exist before the adapter is built, because the adapter is given this exact
        // instance.
        mList = new ArrayList<Bulletin>();
        mAdapter = new BulletinListAdapter(getActivity(), mList);
        setAdapter(mAdapter);
        setEmptyTip(R.drawable.ic_bulletin_empty, R.string.bulletin_empty_tip);
    }

    @Override
    protected void onDataItemClick(int position) {
        // The position indexes mList directly. The read request is sent only if the bulletin is
        // still unread, and the bulletin is kept so that onResume can refresh it after the detail
        // screen closes.
        Bulletin bulletin = mList.get(position);
        createReadDataLoader(bulletin);
        mRefreshBulletin = bulletin;

        Intent intent = new Intent(getActivity(), BulletinActivity.class);
        Bundle bundle = new Bundle();
        // The bulletin goes in as a Serializable extra, and BulletinDetailsFragment.TAG is named
        // as the fragment extra for BulletinActivity.
        bundle.putSerializable("com.fenvinex.ezhan.resident.bulletin", bulletin);
        intent.putExtra("com.fenvinex.ezhan.resident.fragment", BulletinDetailsFragment.TAG);
        intent.putExtras(bundle);
        startActivity(intent);
        if (AppConfig.getEnabled()) {
            getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    private Bulletin mRefreshBulletin;

    /**
     * Expects the clicked view to be a TextView whose tag is a Bulletin. It flips the like state
     * on the local object at once, so liked with 3 becomes unliked with 2 and unliked with 0
     * becomes liked with 1. It then redraws the icon and count before sending the request.
     */
    private View.OnClickListener mLikeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            Bulletin bulletin = (Bulletin) v.getTag();
            if (bulletin.getIsLike()) {
                bulletin.setIsLike(false);
                bulletin.setLikeCount(bulletin.getLikeCount() - 1);
            } else {
                bulletin.setIsLike(true);
                bulletin.setLikeCount(bulletin.getLikeCount() + 1);
            }
            // A bulletin with no likes is never shown as liked
            if (bulletin.getLikeCount() == 0) {
                bulletin.setIsLike(false);
            }

            Drawable like = bulletin.getIsLike() ? getResources().getDrawable(
                    R.drawable.ic_like_small_h) : getResources().getDrawable(
                    R.drawable.ic_like_small);
            // setCompoundDrawables draws a drawable within its own bounds, so they must be set
            // here or the icon would have zero size.
            like.setBounds(0, 0, like.getMinimumWidth(), like.getMinimumHeight());
            tv.setCompoundDrawables(like, null, null, null);
            // The empty string turns the count into text. Passing a bare int to setText would be
            // read as a string resource id.
            tv.setText("" + bulletin.getLikeCount());
            createLikeDataLoader(bulletin);
        }
    };

    /**
     * The loader id follows the new state: 259 after liking and 260 after unliking. The old loader
     * is destroyed first because initLoader on a live id reuses that loader and would ignore the
     * new bundle. A null bulletin does nothing.
     */
    protected void createLikeDataLoader(Bulletin bulletin) {
        if (bulletin != null) {
            Bundle bundle = new Bundle();
            if (bulletin.getIsLike()) {
                bundle.putSerializable("extra.object.bulletin", bulletin);
                getActivity().getLoaderManager().destroyLoader(259);
                getActivity().getLoaderManager().initLoader(259,
                        bundle, mBulletinLoaderCallbacks);

            } else {
                bundle.putSerializable("extra.object.bulletin", bulletin);
                getActivity().getLoaderManager().destroyLoader(260);
                getActivity().getLoaderManager().initLoader(260,
                        bundle, mBulletinLoaderCallbacks);
            }
            AnalyticsTracker.getInstance().trackBulletin(
                    EventConstants.LikeAction.like);
        }
    }

    protected void createReadDataLoader(Bulletin bulletin) {
        // Already-read bulletins send nothing, so reopening a read item makes no request.
        if (bulletin != null && !bulletin.getIsRead()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra.object.bulletin", bulletin);
            getActivity().getLoaderManager().destroyLoader(258);
            getActivity().getLoaderManager().initLoader(258, bundle,
                    mBulletinLoaderCallbacks);
        }
    }

    /**
     * mRefreshBulletin is null until an item has been clicked, so the first resume sends nothing.
     * It is never cleared, so each later resume refreshes the last clicked bulletin again.
     */
    protected void createRefreshDataLoader(Bulletin bulletin) {
        if (bulletin != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra.object.bulletin", bulletin);
            getActivity().getLoaderManager().destroyLoader(264);
            getActivity().getLoaderManager().initLoader(264,
                    bundle, mBulletinLoaderCallbacks);
        }
    }

    @Override
    protected void createNewDataLoader(Bundle bundle) {
        // There is no destroy here. Because onLoadFinished destroys id 1, each finished load lets
        // a later call start a new one, while a call made during a running load reconnects to it.
        getActivity().getLoaderManager().initLoader(1, bundle,
                mDataListLoaderCallbacks);
    }

    @Override
    protected void createMiddleDataLoader(Bundle bundle) {
        getActivity().getLoaderManager().initLoader(2,
                bundle, mDataListLoaderCallbacks);
    }

    @Override
    protected void createOldDataLoader(Bundle bundle) {
        getActivity().getLoaderManager().initLoader(3, bundle,
                mDataListLoaderCallbacks);
    }

    @Override
    protected void createReadDataLoader() {
        // Marks every bulletin read under id 5 with an empty bundle. It only runs while the
        // fragment is attached, since getActivity() is needed for the loader manager.
        if (isAdded()) {
            getActivity().getLoaderManager().destroyLoader(5);
            Bundle bundle = new Bundle();
            getActivity().getLoaderManager().initLoader(5,
                    bundle, mDataListLoaderCallbacks);
        }
    }

    LoaderManager.LoaderCallbacks<ResultException> mDataListLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // Only the busy indicator differs by id: the footer for older-page loads, and the
            // progress view for ids 4 and 5. Every id gets a BulletinLoader built from the given
            // args.
            switch (id) {
                case 3:
                    showFooterView();
                    break;
                case 4:
                    showProgress();
                    break;
                case 5:
                    showProgress();
                    break;
                default:
                    break;
            }
            return new BulletinLoader(getActivity(), args);
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
            FileLogger.logInfoMessage(TAG, "onLoaderReset");
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException result) {
            // Results that arrive after the fragment is detached are dropped. Destroying the
            // loader before dispatch frees the id for the next initLoader, and the guide check
            // runs after any load that leaves the list non-empty.
            if (getActivity() != null) {
                getActivity().getLoaderManager().destroyLoader(loader.getId());
                loadDataFinished();
                switch (loader.getId()) {
                    case 1:
                        handleLoadNewestData((BulletinLoader) loader, result);
                        break;
                    case 2:
                        handleLoadMiddleData((BulletinLoader) loader, result);
                        break;
                    case 3:
                        handleLoadOldData((BulletinLoader) loader, result);
                        break;
                    case 4:
                        handleClearData((BulletinLoader) loader, result);
                        break;
                    case 5:
                        handleReadData((BulletinLoader) loader, result);
                        break;
                    default:
                        break;
                }
                if (!mList.isEmpty()) {
                    checkForGuide();
                }
            }
        }

        private void handleLoadNewestData(BulletinLoader loader, final ResultException result) {
            boolean valid = result.isValid();
            onRefreshComplete();
            // The list is replaced whenever the loader returned bulletins, even when the result is
            // invalid.
            if (loader.bulletins != null) {
                mList.clear();
                mList.addAll(loader.bulletins);
                mAdapter.notifyDataSetChanged();
            }
            if (valid) {
                dismissFooterView();
                // The tip count is loader.latestId plus the pushes counted since the last load.
                // For example, 2 and 3 gives 5.
                mNewMsgTipBar.setNewCount(loader.latestId + mNotificationCount, TAG, false,
                        TopTipBar.Type.AUTO);
            } else {
                mNewMsgTipBar.setError(loader.result.toDisplayText());
                handleErrors(loader.result);
            }
            mNotificationCount = 0;
        }

        private void handleLoadMiddleData(BulletinLoader loader, ResultException result) {
            boolean valid = result.isValid();
            // On success the whole list is replaced, not just the middle gap.
            dismissFooterView();
            mAdapter.setCurrentMiddleLoadingPosition(-1);
            if (valid) {
                mList.clear();
                mList.addAll(loader.bulletins);
                mAdapter.notifyDataSetChanged();
            } else {
                String displayText = loader.result.toDisplayText();
                int position = mAdapter.getCurrentMiddleLoadingPosition();
                // On failure the error text goes to the BreakView inside that row, and only if the
                // row is currently on screen.
                View itemView = DialogUtils.getListItemView(getListview(), position);
                if (itemView != null) {
                    BreakView breakView = (BreakView) itemView.findViewById(R.id.breakView);
                    if (breakView != null) {
                        breakView.setError(displayText);
                    }
                }
                handleErrors(loader.result);
            }
        }

        private void handleLoadOldData(BulletinLoader loader, ResultException result) {
            if (result.isValid()) {
                // A non-empty page is appended and more old loads stay enabled. An empty page
                // turns them off and shows the no-more-data footer. A failed load leaves the
                // setLoadOldData state unchanged.
                if (loader.bulletins.size() > 0) {
                    setLoadOldData(true);
                    mList.addAll(loader.bulletins);
                    mAdapter.notifyDataSetChanged();
                    dismissFooterView();
                } else {
                    setLoadOldData(false);
                    dismissFooterView();
                    showErrorFooterView(getResources().getString(
                            R.string.general_no_more_local_data));
                }
            } else {
                handleErrors(loader.result);
                showErrorFooterView(loader.result.toDisplayText());
            }
        }

        private void handleClearData(BulletinLoader loader, ResultException result) {
            dismissProgress();
            if (result.isValid()) {
                // Local items are cleared only after the server reports success.
                mList.clear();
                mAdapter.notifyDataSetChanged();
            } else {
                handleErrors(loader.result);
            }
        }

        private void handleReadData(BulletinLoader loader, ResultException result) {
            dismissProgress();
            if (result.isValid()) {
                Bulletin bulletin;
                // After a successful mark-all-read request, every local item is flagged read so
                // that the rows redraw without a reload.
                Iterator<Bulletin> it = mList.iterator();
                while (it.hasNext()) {
                    bulletin = it.next();
                    bulletin.setIsRead(true);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                handleErrors(loader.result);
            }
        }
    };

    LoaderManager.LoaderCallbacks<ResultException> mBulletinLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // Each id gets a BulletinTask built from the bundle that carries the bulletin.
            return new BulletinTask(getActivity(), args);
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException result) {
            if (getActivity() != null) {
                // Destroyed first so that the next like, read or refresh on the same id starts a
                // new task.
                getActivity().getLoaderManager().destroyLoader(loader.getId());
                switch (loader.getId()) {
                    case 259:
                    case 260:
                        handleLike((BulletinTask) loader, result);
                        break;
                    case 258:
                        handleRead((BulletinTask) loader, result);
                        break;
                    case 264:
                        handleRefresh((BulletinTask) loader, result);
                        break;
                    default:
                        break;
                }
            }
        }

        // The click listener already updated the local bulletin, so this only redraws. A failed
        // result is not shown to the user.
        private void handleLike(BulletinTask loader, ResultException result) {
            result.isValid();
            mAdapter.notifyDataSetChanged();
        }

        private void handleRead(BulletinTask loader, ResultException result) {
            mAdapter.notifyDataSetChanged();
        }

        // Redraws the list whatever the result.
        private void handleRefresh(BulletinTask loader, ResultException result) {
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected int getListSize() {
        return mList.size();
    }

    @Override
    protected boolean isBreak(int position) {
        // Positions past the end of the list are never break rows. Otherwise the row is a break
        // when the bulletin's isResolved() is true.
        if (position >= mList.size()) {
            return false;
        }
        return mList.get(position).isResolved();
    }

    @Override
    protected boolean isData(int position) {
        if (position < mList.size()) {
            // A position counts as data only when the bulletin's status equals 1, and positions
            // past the end never do.
            return mList.get(position).getStatus() == 1;
        } else {
            return false;
        }
    }

    @Override
    protected int getCursor(int position) {
        // Returns 0 past the end. Otherwise it returns the bulletin id narrowed to an int.
        if (position >= mList.size()) {
            return 0;
        }
        return (int) mList.get(position).getBulletinId();
    }

    @Override
    protected int getFirstID() {
        // With an empty list this returns -1.
        return mList.size() > 0 ? (int) mList.get(mList.size() - 1).getBulletinId() : -1;
    }

    @Override
    protected int getLastID() {
        // With an empty list this returns Integer.MAX_VALUE.
        return mList.size() > 0 ? (int) mList.get(0).getBulletinId() : Integer.MAX_VALUE;
    }

    @Override
    protected long getFirstTime() {
        // Reads the final element's datetime, or 0 when the list is empty.
        return mList.size() > 0 ? (int) mList.get(mList.size() - 1).getBulletinDatetime() : 0;
    }

    @Override
    public PullToRefreshBase.Mode getMode() {
        // Only pulling from the start of the list triggers a refresh.
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment instance.
        registerReceiver();
    }

    public void notifyUI() {
        // Redraws rows from the current mList without loading anything.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the base class's view is not a RelativeLayout.
        RelativeLayout rootView = (RelativeLayout) super.onCreateView(inflater, container,
                savedInstanceState);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the bulletin last opened from this list. The screen tracking started here is
        // ended in onPause.
        createRefreshDataLoader(mRefreshBulletin);
        AnalyticsTracker.getInstance().startLifeBulletinListScreen();
    }

    @Override
    public void onPause() {
        AnalyticsTracker.getInstance().endLifeBulletinListScreen();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    private void registerReceiver() {
        mUIReceiver = new UIBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fenvinex.PUSH.ACTION_UPDATE_BULLETIN");
        // Registered on the activity's context, so it must be unregistered through the same
        // activity.
        getActivity().registerReceiver(mUIReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        getActivity().unregisterReceiver(mUIReceiver);
    }

    class UIBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            // Each matching broadcast adds one to the count and shows the running total at once.
            // For example, three pushes show 3 until the next newest load resets it.
            if (action.equals("fenvinex.PUSH.ACTION_UPDATE_BULLETIN")) {
                mNotificationCount++;
                mNewMsgTipBar.setNewCount(mNotificationCount, TAG, true, TopTipBar.Type.AUTO);
            }
        }
    }

    /**
     * Runs after each data-list load that leaves the list non-empty. It opens the guide screen
     * each time AppConfig.getEnabled() and the stored flag are both true.
     */
    final void checkForGuide() {
        // Requires a developer build and the stored guide flag.
        if (AppConfig.getEnabled()
                && (Boolean) SettingsStore
                        .getGuideSetting(getActivity(), "key.bulletin.guide.")) {
            startActivity(new Intent(getActivity(), BulletinGuideActivity.class));
        }
    }
}
