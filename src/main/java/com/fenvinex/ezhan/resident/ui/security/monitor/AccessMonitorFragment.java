/*
 * Shows a pull-to-refresh list of monitor devices and keeps it in step with the server through
 * five activity-level loaders (ids 321 to 325), each run as a MonitorDeviceSyncTask. The
 * create...Loader methods pack a request into a Bundle, and onLoadFinished routes every result to
 * one handler that refills mListAll, the same list instance the adapter renders. onCreateView must
 * build the views before onActivityCreated creates the list and adapter and starts the first load
 * (322). Row toggle icons send add or remove common-use requests, and tapping an online device
 * starts a VoIP call, showing loading dialog 326 until the fragment resumes.
 */
package com.fenvinex.ezhan.resident.ui.security.monitor;

import android.annotation.TargetApi;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.api.response.account.SipServer;
import com.cynonex.voip.core.CynonexVoipCore;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.MonitorDevice;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.guide.MonitorGuideActivity;
import com.fenvinex.ezhan.resident.settings.ConfigStore;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.MonitorDeviceSyncTask;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.ui.widget.TopTipBar;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshBase;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshListView;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;
import com.fenvinex.ezhan.resident.voip.CallHelper;
import com.fenvinex.ezhan.resident.voip.VoipCallManager;
import com.fenvinex.ezhan.resident.voip.ui.ExitReason;

import java.util.ArrayList;
import java.util.List;

public class AccessMonitorFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, DialogCallback
{
    public static final String TAG = AccessMonitorFragment.class.getCanonicalName();

    private View mEmptyView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    View mFooterView;
    /**
     * Set by a pull or a refresh tap so that only a user-started refresh that fails shows its
     * error in the tip bar.
     */
    boolean mDataRefreshClick = false;
    /**
     * Created in onActivityCreated and handed to the adapter; handleSuccess changes it in place,
     * so the adapter always renders this instance.
     */
    List<MonitorDevice> mListAll;
    MonitorAllDetailsAdapter mAllAdapter;
    protected TopTipBar mNewMsgTipBar;
    /**
     * Set to true here just before a monitor call is placed.
     */
    public static boolean mStartMonitor = false;
    public static ExitReason mMonitorExitReason = ExitReason.NONE;

    /**
     * Reads the tags the row adapter sets on the toggle icon: 84 marks a device not in common use,
     * so it is added, and 85 marks one in common use, so it is removed. The toast appears as soon
     * as the request is sent, before the result arrives.
     */
    private View.OnClickListener mAllDetailsClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int tagFirst = (Integer) v.getTag(R.id.tag_first);
            switch (tagFirst) {
                case 84:
                    MonitorDevice device1 = (MonitorDevice) v.getTag(R.id.tag_second);
                    createSetInCommonUseLoader(device1.getId()); // 添加常用
                    ToastUtils.showToast(getActivity(),device1.getName(),R.string.security_monitor_commonuse_add);
                    break;
                case 85:
                    MonitorDevice device2 = (MonitorDevice) v.getTag(R.id.tag_second);
                    createCancelInCommonUseLoader(device2.getId()); // 取消常用
                    ToastUtils.showToast(getActivity(), device2.getName(), R.string.security_monitor_commonuse_remove);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Must run after mListAll exists, because the adapter keeps that reference for its whole life.
     */
    private void createAllAdapter() {
        mAllAdapter = new MonitorAllDetailsAdapter(getActivity(),
                R.layout.main_monitor_details_common_use_item_big, mAllDetailsClick, mListAll);
        mListView.setAdapter(mAllAdapter);

    }

    /**
     * 80 is the only view value acted on in setCurrentView, onClick and onItemClick; it is also
     * sent as "extra.monitor.view" with the common-use and snap requests.
     */
    private int mCurrentView = 80;
    private PullToRefreshBase.OnRefreshListener<ListView> mListViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull counts as a user-started refresh, so a failure will also show in the tip bar.
            mDataRefreshClick = true;
            createNewestDataLoader(0, 0, false);
        }

    };

    private LoaderManager.LoaderCallbacks<ResultException> mMonitorListLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // All five ids build the same task type; the request's parameters travel in the Bundle
            // built by the matching create...Loader method, and unknown ids get no loader.
            switch (id) {
                case 322:// 监视设备请求
                case 321:// 监视设备请求
                case 323:// 添加常用请求
                case 324:// 取消常用请求
                case 325:// 设置快照url地址
                    return new MonitorDeviceSyncTask(getActivity(), args);
                default:
                    return null;
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
            // If the fragment has been detached, the result is dropped and the loader is left as
            // it is.
            if (getActivity() == null) {
                return;
            }
            // Destroying the loader after each result means the next initLoader with this id
            // starts a fresh task instead of handing back the cached result.
            getActivity().getLoaderManager().destroyLoader(loader.getId());
            // Only 321 also stops the pull-to-refresh spinner; ids outside 321 to 325 return
            // without touching the list.
            switch (loader.getId()) {
                case 321:// 监视设备请求
                    onRefreshComplete(0);
                    break;
                case 322:// 监视设备请求
                case 323:// 添加常用请求
                case 324:// 取消常用请求
                case 325:// 设置快照url地址
                    break;
                default:
                    return;
            }
            handleMonitorListLoader((MonitorDeviceSyncTask) loader, data);
        }

        // Failures toast the error; a failed 321 that the user started also shows in the tip bar
        // and clears the flag.
        private void handleMonitorListLoader(MonitorDeviceSyncTask loader, ResultException data) {
            if (data.isValid()) {
                handleSuccess(loader);
            } else {
                handleErrors(loader.result);
                int id = loader.getId();
                if (id == 321 && mDataRefreshClick) {
                    mDataRefreshClick = false;
                    mNewMsgTipBar.setError(data.toDisplayText());
                }
            }
        }

        // Every successful result, including add or remove common use and snap url requests,
        // replaces the whole list with loader.monitorDevices.
        private void handleSuccess(MonitorDeviceSyncTask loader) {
            // Clearing and refilling, rather than assigning a new list, keeps the adapter pointing
            // at the same data.
            mListAll.clear();
            mListAll.addAll(loader.monitorDevices);
            mAllAdapter.notifyDataSetChanged();

            // A non-empty result hides both the empty view and the list footer.
            if (mListAll.size() > 0) {
                showEmptyView(false);
                mFooterView.setVisibility(View.GONE);
            } else {
                showEmptyView(true);
                // An empty initial load (322) falls back to a newest-data request (321); if that
                // also returns nothing, the id check stops it here, so the requests do not loop.
                if (loader.getId() == 322) {
                    createNewestDataLoader(0, 0, false);
                }
            }

            // The guide is only considered once there is at least one row to point at.
            if (!mListAll.isEmpty()) {
                checkForGuide();
            }

        }

        private void handleErrors(ResultException exception) {
            // Error toasts appear only when AppConfig.getEnabled() is true; otherwise failures
            // pass silently, apart from the tip-bar case.
            if (AppConfig.getEnabled()) {
                ToastUtils.showToast(getActivity(), exception.toDisplayText());
            }
        }

    };

    /**
     * Destroying before initLoader forces a new task with this bundle even when a 322 loader still
     * exists. The create...Loader methods below follow the same pattern, and each does nothing
     * while the fragment is detached.
     */
    public void createOldDataLoader(boolean isInCommonUse) {
        if (getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(322);
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra.monitor.is.incommonuse", isInCommonUse);
            getActivity().getLoaderManager().initLoader(322, bundle, mMonitorListLoaderCallbacks);
        }
    }

    /**
     * Callers here always pass 0, 0 and false, which asks for the newest data of all devices.
     */
    public void createNewestDataLoader(int beginId, int cursor, boolean isInCommonUse) {
        if (getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(321);
            Bundle bundle = new Bundle();
            bundle.putInt("extra.begin.id", beginId);
            bundle.putInt("extra.cursor", cursor);
            bundle.putBoolean("extra.monitor.is.incommonuse", isInCommonUse);
            getActivity().getLoaderManager().initLoader(321, bundle, mMonitorListLoaderCallbacks);
        }
    }

    /**
     * Sends the device id together with the current view value.
     */
    protected void createSetInCommonUseLoader(long id) {
        if (getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(323);
            Bundle bundle = new Bundle();
            bundle.putLong("extra.monitor.id", id);
            bundle.putInt("extra.monitor.view", mCurrentView);
            getActivity().getLoaderManager().initLoader(323, bundle, mMonitorListLoaderCallbacks);
        }
    }

    /**
     * Same bundle as the add request; only the loader id tells the two apart.
     */
    protected void createCancelInCommonUseLoader(long id) {
        if (getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(324);
            Bundle bundle = new Bundle();
            bundle.putLong("extra.monitor.id", id);
            bundle.putInt("extra.monitor.view", mCurrentView);
            getActivity().getLoaderManager().initLoader(324, bundle, mMonitorListLoaderCallbacks);
        }
    }
    
    /**
     * Sends a SIP number and snapshot URL with the current view; a successful result replaces the
     * list like any other request.
     */
    public void createSetSnapUrlLoader(String sipNum,String url){
        if (getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(325);
            Bundle bundle = new Bundle();
            bundle.putString("extra.monitor.sipnum", sipNum);
            bundle.putString("extra.monitor.snapurl", url);
            bundle.putInt("extra.monitor.view", mCurrentView);
            getActivity().getLoaderManager().initLoader(325, bundle, mMonitorListLoaderCallbacks);
        }
    }

    /**
     * The empty image and text are set each time the view is shown, and the footer is hidden along
     * with the list content.
     */
    final void showEmptyView(boolean show) {
        if (show) {
            mEmptyView.setVisibility(View.VISIBLE);
            ImageView emptyImg = (ImageView) mEmptyView.findViewById(R.id.emptyTipImageView);
            emptyImg.setImageResource(R.drawable.ic_monitor_empty);
            TextView emptyTextView = (TextView) mEmptyView.findViewById(R.id.emptyTipTextView);
            emptyTextView.setText(R.string.security_monitor_empty_tip);
            mFooterView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    final void onRefreshComplete(int requestCode) {
        // The null check covers a result that arrives before onCreateView has set the list.
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    final void checkForGuide() {
        // Opens the guide only when AppConfig is enabled, the stored guide setting is true, and
        // the list has laid out at least its first row; the list width is passed as "ColumnWidth".
        if (AppConfig.getEnabled()
                && (Boolean) SettingsStore.getGuideSetting(getActivity(), "key.monitor.guide.")
                && (mListView.getChildAt(0) != null)) {

            Intent intent = new Intent(getActivity(), MonitorGuideActivity.class);
            int count = mListView.getWidth();
            intent.putExtra("ColumnWidth", count);
            startActivity(intent);
        }
    }

    /**
     * True both before onActivityCreated creates the list and when it holds no devices.
     */
    public boolean isEmpty() {
        return mListAll == null || mListAll.size() <= 0;
    }

    /**
     * Returns the live list that the adapter renders, not a copy.
     */
    public List<MonitorDevice> getMonitorList() {
        return mListAll;
    }
    
    public int getCurrentView() {
        return mCurrentView;
    }

    private void setCurrentView(int view_id) {
        mCurrentView = view_id;
        // Only view 80 starts a load (322, all devices); any other value is only stored.
        switch (mCurrentView) {
            case 80:
                createOldDataLoader(false);
                break;
        }
    }

    private void startFullscreenActivity(long id) {
        MonitorDevice device = null;
        for (int i = 0; i < mListAll.size(); i++) {
            if (mListAll.get(i).getId() == id) {
                device = mListAll.get(i);
                break;
            }
        }

        if (device == null) {
            FileLogger.logInfo(TAG, "current device is null.");
            return;
        }
    }

    @Override
    public void callback(View view, int type, Object result) {
        switch (type) {
            case 86:// 点击全屏
                startFullscreenActivity(0);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: the list is created before the adapter that wraps it, and the adapter
        // exists before setCurrentView starts the load whose result fills both.
        super.onActivityCreated(savedInstanceState);
        mPullToRefreshListView.setOnRefreshListener(mListViewOnRefreshListener);
        mListAll = new ArrayList<MonitorDevice>();
        createAllAdapter();
        setCurrentView(mCurrentView);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each view using this listener needs an Integer tag: 274 refreshes like a pull, and 80
        // reloads only when switching from another view.
        switch ((Integer) v.getTag()) {
            case 274:
                mDataRefreshClick = true;
                createNewestDataLoader(0, 0, false);
                break;
            case 80:
                if (mCurrentView != 80) {
                    setCurrentView(80);
                } 
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list starts with its empty view visible, and the footer is added before the empty
        // view is set.
        View view = inflater.inflate(R.layout.activity_access_monitor, null);
        mEmptyView = view.findViewById(R.id.emptyView);
        // 未读消息提醒条
        mNewMsgTipBar = (TopTipBar) view.findViewById(R.id.tv_unread_new_message_count_tip_bar);

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.detailsListview);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setBackgroundResource(R.drawable.bg_general_light);
        mFooterView = inflater.inflate(R.layout.listview_monitor_footer_layout, null);
        mListView.addFooterView(mFooterView);

        showEmptyView(true);
        mListView.setEmptyView(mEmptyView);
        return view;
    }

    @Override
    public void onResume() {
        // Closes the "connecting" dialog that onItemClick shows when a call starts, once this
        // screen is resumed again.
        LoadingUtils.dismissLoading(326);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows, so with one header a tap at position 1 maps to device
        // index 0.
        int p = position - mListView.getHeaderViewsCount();
        // Without an OK registration, no call is made: the stored SIP server and active user are
        // saved as the call account (when both exist), and the user has to tap again.
        if (VoipCallManager.getInstance().getRegistrationState() != CynonexVoipCore.RegistrationState.RegistrationOk) {

            ToastUtils.showToast(getActivity(), R.string.call_incall_prompt_no_registered);
            SipServer sipServer = ConfigStore.getSipServerInfo(getActivity());
            User user = SettingsStore.getActiveUser(getActivity());
            if (sipServer != null && user != null) {
                CallHelper.getInstance().saveAccount(sipServer.getSipNum(), user.getPhone(), sipServer.getSipPwd(), sipServer.getDomain(),
                        sipServer.getPort());
            }

            return;
        }

        MonitorDevice device = null;
        FileLogger.logInfo(TAG, "onItemClick positon : " + p);
        // Only view 80 maps a position to a device; any other view leaves the device null, which
        // is then treated as offline.
        switch (mCurrentView) {
            case 80:
                device = mListAll.get(p);
                break;
        }
        // A null or offline device gets the offline toast; an online device with no SIP number
        // gets the info-error toast instead.
        if (device != null && device.isOnline()) {
            if (TextUtils.isEmpty(device.getSipNum())) {
                ToastUtils.showToast(getActivity(), R.string.security_monitor_device_info_get_error);
                return;
            } else {
                // The flag is set before the call is attempted, whether or not makeCall succeeds.
                mStartMonitor = true;
                String num = device.getSipNum();
                FileLogger.logInfo(TAG, "monitor num : " + num);

                // 通话逻辑
                if (VoipCallManager.getInstance().makeCall(num, device.getName())) {
                    // The loading dialog is shown only when makeCall reports that the call
                    // started.
                    LoadingUtils.showLoading(getActivity(), 326, getResources().getString(R.string.security_monitor_connecting));
                }

                return;
            }
        } else {
            ToastUtils.showToast(getActivity(), R.string.security_monitor_device_offline);
        }

    }

}
