/*
 * Lists the apartments stored for the active account. The user can switch to one by tapping it, or
 * delete one after confirming a long press. All server work runs through loaders that share
 * mDataLoaderCallbacks: the loader id picks LoginTask for switching or DeviceTask for listing and
 * deleting, and onLoadFinished dispatches on the same id. Each request destroys its loader before
 * initLoader, so a new task runs instead of reusing a finished one. A successful switch or delete
 * reloads the list and broadcasts MainActivity.ACTION_CHANGE_APARTMENT when the active apartment
 * changes.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fenvinex.ezhan.resident.Session;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.task.BaseLoader;
import com.fenvinex.ezhan.resident.task.DeviceTask;
import com.fenvinex.ezhan.resident.task.LoginTask;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.ui.homepage.MainActivity;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ApartmentListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public static final String TAG = ApartmentListActivity.class.getCanonicalName();

    /**
     * 视图数据相关
     */
    private ListView mListView;
    ProgressBar mProgressBar;
    /**
     * The same instance is handed to the adapter, so replacing its contents and then calling
     * notifyDataSetChanged is how the rows update.
     */
    List<User> mList;
    ApartmentListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.apartment_list_title);
        // Must run before init, which looks up the list and progress bar inside this inflated
        // content.
        addOtherView();
        init();
        apartmentList(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().startAccountApartmentScreen(this);
    }

    @Override
    protected void onPause() {
        AnalyticsTracker.getInstance().endAccountApartmentScreen(this);
        super.onPause();
    }

    private void addOtherView() {
        View mainview = getLayoutInflater().inflate(R.layout.apartment_list_content, null);
        ((ViewGroup) findViewById(R.id.emptyContainer)).addView(mainview);
    }

    private void init() {
        mProgressBar = (ProgressBar) findViewById(R.id.apartment_list_progress);
        mListView = (ListView) findViewById(R.id.apartment_list_listview);
        mList = new ArrayList<User>();
        mAdapter = new ApartmentListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    /**
     * 获取用户乡邻中心列表；
     */
    final void apartmentList(boolean init) {
        // 3876 marks the first load and 3877 a refresh. Both build a DeviceTask from an empty
        // bundle and end in handleList.
        int loaderId = 3877;
        if (init) {
            loaderId = 3876;
        }

        Bundle args = new Bundle();
        // initLoader reuses an existing loader with the same id and its last result, so destroying
        // it first forces a new request.
        getLoaderManager().destroyLoader(loaderId);
        getLoaderManager().initLoader(loaderId, args, mDataLoaderCallbacks);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long l) {
        // The row's name is what the login task receives as the device id.
        changeApartment(mList.get(position).getName());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Positions past the end of the list are not handled; returning false leaves the long
        // click unconsumed.
        if (position >= mList.size()) {
            return false;
        }
        User user = mList.get(position);
        // The position travels as the dialog's data object, so the callback knows which row to
        // delete.
        ConfirmDialog dialog = DialogUtils.createConfirmDialog(this,
                String.format(getString(R.string.apartment_list_delete), user.getPhone()), Integer.valueOf(position));
        dialog.setCallback(mDeleteCallback);
        dialog.show();
        return true;
    }

    private DialogCallback mDeleteCallback = new DialogCallback() {
        @Override
        public void callback(View view, int option, Object data) {
            // Only option 265 deletes; any other option does nothing.
            if (option == 265) {
                int index = (Integer) data;
                // The index is checked again because the list may have been reloaded, and shrunk,
                // while the dialog was open.
                if (index < mList.size()) {
                    User user = mList.get(index);
                    apartmentDelete(user.getName());
                }
            }
        }
    };

    /**
     * Starts a LoginTask for the chosen apartment under id 3856. It returns at once when there is
     * no active account.
     */
    private void changeApartment(String deviceId) {

        // 调用接口，选择小区
        Account account = SettingsStore.getActiveAccount(this);
        if (account == null) {
            return;
        }

        getLoaderManager().destroyLoader(3856);
        Bundle args = new Bundle();

        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The height sent to the task leaves out the bottom container. For example, a 1920 px
        // display with a 150 px dimension gives 1770.
        height -= getResources().getDimensionPixelSize(R.dimen.welcome_bottom_container_height);
        args.putInt("extra.width", width);
        args.putInt("extra.height", height);
        args.putString("extra.device.id", deviceId);

        args.putString("extra.account.key", account.getKey());
        args.putString("extra.account.token", account.getPhone());
        args.putString("extra.account.phonenum", account.getPhoneNumber());

        getLoaderManager().initLoader(3856, args, mDataLoaderCallbacks);

        // 统计相关
        AnalyticsTracker.getInstance().trackApartmentLogin();
    }

    /**
     * 删除用户相应的小区；
     *
     * @param key device id of the apartment to delete
     */
    final void apartmentDelete(String key) {
        Bundle args = new Bundle();
        // handleDelte reads this back as loader.deviceId to check whether the active apartment was
        // removed.
        args.putString("extra.device.id", key);
        getLoaderManager().destroyLoader(3874);
        getLoaderManager().initLoader(3874, args, mDataLoaderCallbacks);
    }

    /**
     * 用于小区列表的相关逻辑处理；
     */
    private LoaderManager.LoaderCallbacks<ResultException> mDataLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            BaseLoader loader;
            // Only the login id shows the loading indicator, which handleLogin dismisses. Ids
            // 3874, 3876 and 3877 all build a DeviceTask from their bundle.
            if (id == 3856) {
                // show progress bar
                LoadingUtils.show(ApartmentListActivity.this, id);
                loader = new LoginTask(ApartmentListActivity.this, args);
            } else {
                loader = new DeviceTask(ApartmentListActivity.this, args);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
            // The finished loader is destroyed before the result is handled, so it will not
            // deliver this result again and the next request with the same id starts fresh.
            getLoaderManager().destroyLoader(loader.getId());
            switch (loader.getId()) {
                case 3856:
                    handleLogin((LoginTask) loader, data);
                    break;
                case 3874:
                    handleDelte((DeviceTask) loader, data);
                    break;
                case 3876:
                case 3877:
                    handleList((DeviceTask) loader, data);
                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {

        }

        private void handleList(DeviceTask loader, ResultException result) {
            mProgressBar.setVisibility(View.GONE);
            // An error shows as a toast, but any users the task returned are still applied. A null
            // list leaves the current rows untouched, while an empty list clears them.
            if (!result.isValid()) {
                ToastUtils.showText(ApartmentListActivity.this, result.toDisplayText());
            }

            List<User> users = loader.users;
            if (users != null) {
                mList.clear();
                mList.addAll(users);
                mAdapter.notifyDataSetChanged();
            }
        }

        private void handleLogin(LoginTask loader, ResultException result) {
            LoadingUtils.dismiss();
            // On success, the active account and user are read again from settings to start the
            // session. The application's account is then refreshed, and the list reloads so the
            // active mark moves to the new row.
            if (result.isValid()) {
                Account account = SettingsStore.getActiveAccount(ApartmentListActivity.this);

                User loginUser = SettingsStore.getActiveUser(ApartmentListActivity.this);
                // 设置登录用户；
                Session.start(account, loginUser);

                WeijuApplication.getInstance().refreshAccount();

                apartmentList(true);

                sendBroadcast(new Intent(MainActivity.ACTION_CHANGE_APARTMENT));
                // A successful task that leaves no active user is reported as a failed add, after
                // the broadcast has already been sent.
                if (loginUser == null) {
                    mAdapter.notifyDataSetChanged();
                    ToastUtils.show(ApartmentListActivity.this, R.string.apartment_add_failed);
                }
            } else {
                ToastUtils.showText(ApartmentListActivity.this, result.toDisplayText());
            }
        }

        private void handleDelte(DeviceTask loader, ResultException result) {
            LoadingUtils.dismiss();
            // On success it shows a toast, handles a removed active apartment, then reloads the
            // list with the refresh id. On failure it only shows the error text.
            if (result.isValid()) {
                ToastUtils.show(ApartmentListActivity.this, R.string.apartment_list_delete_success);

                // check delete user active
                String key = loader.deviceId;
                User user = WeijuApplication.getInstance().getAccount();

                // If the deleted device id equals the current account user's name, that user is
                // signed out: the active user is reset, the application account is refreshed and
                // the main screen is told the apartment changed.
                if (!TextUtils.isEmpty(key) && user != null) {
                    if (user.getName().equals(key)) {
                        // sign out
                        SettingsStore.resetActiveUser(ApartmentListActivity.this);
                        WeijuApplication.getInstance().refreshAccount();

                        sendBroadcast(new Intent(MainActivity.ACTION_CHANGE_APARTMENT));
                    }
                }

                // update
                apartmentList(false);
            } else {
                ToastUtils.showText(ApartmentListActivity.this, result.toDisplayText());
            }
        }
    };
}
