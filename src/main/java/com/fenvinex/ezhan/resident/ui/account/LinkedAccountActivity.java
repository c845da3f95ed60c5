/*
 * Lets the signed-in user link or unlink QQ and WeChat on the active account. Tapping a row checks
 * a field on the stored account to choose the direction. Linking starts a ShareSDK authorization
 * whose callbacks are relayed to handleMessage, which reads the platform's exported JSON and
 * submits its id, nickname and icon through an AccountTask loader. Unlinking drops the local
 * authorization and submits empty strings instead. When that update loader (id 3862) succeeds, a
 * second loader (id 3860) refetches the account, saves it as active and refreshes the list
 * adapter, which reads the same fields to show bind or unbind.
 */
package com.fenvinex.ezhan.resident.ui.account;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.task.AccountTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.activity.AnimationActivity;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.utils.DeviceUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import com.mob.tools.utils.UIHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class LinkedAccountActivity extends AnimationActivity implements
        Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = LinkedAccountActivity.class.getCanonicalName();
    /**
     * Key for the spinner shown while a platform authorization is pending; onResume and the error
     * and cancel branches of handleMessage dismiss it under this same key.
     */
    public static final int PROGRESS_SHARE_KEY = 1;
    ListView mListView;
    LinkedAccountListAdapter mListAdapter;
    TextView mTitleTextView;
    ImageView mBackImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // The adapter reads the active account itself on each bind, so it needs only a Context.
        mListAdapter = new LinkedAccountListAdapter(this);
        mListView.setAdapter(mListAdapter);
    }

    private void initView() {
        setContentView(R.layout.activity_linked_account);

        mTitleTextView = (TextView)findViewById(R.id.titleTextView);
        mBackImageView = (ImageView)findViewById(R.id.backImageView);
        mListView = (ListView)findViewById(R.id.listview);

        mTitleTextView.setText(R.string.account_linked_account_title);

        // onClick unboxes the view tag, so every view registered with this listener needs an
        // Integer tag; 256 is the value it maps to going back.
        mBackImageView.setTag(Integer.valueOf(256));
        mBackImageView.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any authorization spinner still showing from thirdPlatformLink is dismissed whenever the
        // screen resumes, including on return from the authorization flow.
        LoadingUtils.cancelLoading(PROGRESS_SHARE_KEY);
        AnalyticsTracker.getInstance().startAccountLinkedScreen(this);
    }

    @Override
    protected void onPause() {
        // Ends the analytics screen session opened in onResume, before the superclass pauses.
        AnalyticsTracker.getInstance().endAccountLinkedScreen(this);

        super.onPause();
    }

    /**
     * Positions match the adapter rows: 0 is QQ, 1 is WeChat. The same field tests the adapter
     * uses for its labels pick the action, so an empty country starts a QQ link and a non-empty
     * one unlinks it; the birthday plays that role for WeChat. Nothing happens without an active
     * account.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String platformName;
        Account account = SettingsStore.getActiveAccount(this);
        if (account != null) {
            switch (position) {
                case 0:
                    if (TextUtils.isEmpty(account.getCountry())) {
                        platformName = QQ.NAME;
                        thirdPlatformLink(platformName);
                    } else {
                        platformName = QQ.NAME;
                        thirdPlatformUnlink(platformName);
                    }
                    break;
                case 1:
                    if (TextUtils.isEmpty(account.getBirthday())) {
                        platformName = Wechat.NAME;
                        thirdPlatformLink(platformName);
                    } else {
                        platformName = Wechat.NAME;
                        thirdPlatformUnlink(platformName);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts authorization and shows the spinner; the outcome arrives later through
     * mPlatformAuthorizeListener. Without a network only a toast is shown, and names other than QQ
     * or WeChat do nothing.
     */
    private void thirdPlatformLink(String platformName) {
        if (!DeviceUtils.isNetworkConnected(WeijuApplication.getInstance())) {
            ToastUtils.showToast(this, R.string.common_network_failed);
        } else {
            if (QQ.NAME.equals(platformName) || Wechat.NAME.equals(platformName)) {
                // The SDK is initialised before each platform lookup, so this works on a first tap
                // without setup elsewhere.
                ShareSDK.initSDK(this);
                Platform platform = ShareSDK.getPlatform(this, platformName);
                platform.setPlatformActionListener(mPlatformAuthorizeListener);
                platform.authorize();

                LoadingUtils.showLoading(this, PROGRESS_SHARE_KEY);
            }
        }
    }

    /**
     * Removes the platform's locally stored authorization, then clears the binding for the active
     * account by sending its token with an empty id, nickname and avatar.
     */
    private void thirdPlatformUnlink(String platformName) {
        if (!DeviceUtils.isNetworkConnected(WeijuApplication.getInstance())) {
            ToastUtils.showToast(this, R.string.common_network_failed);
        } else {
            if (QQ.NAME.equals(platformName) || Wechat.NAME.equals(platformName)) {
                ShareSDK.initSDK(this);
                Platform platform = ShareSDK.getPlatform(this, platformName);
                // Account updates are skipped when no active account is stored, though the local
                // authorization is already removed.
                platform.removeAccount(true);

                Account account = SettingsStore.getActiveAccount(this);
                if (account != null) {
                    if (QQ.NAME.equals(platformName)) {
                        updateQQByAccountID(account.getToken(), "", "", "");
                    } else if (Wechat.NAME.equals(platformName)) {
                        updateWxByAccountID(account.getToken(), "", "", "");
                    }
                }
            }
        }
    }

    /**
     * Puts the token and the three WeChat fields in the loader args. Destroying first is needed
     * because initLoader on a live id reuses the existing loader and ignores new args; this way
     * each call builds a new AccountTask.
     */
    private void updateWxByAccountID(String accountKey, String openId, String nickName, String avatar) {
        Bundle args = new Bundle();
        args.putString("extra.account.key", accountKey);
        args.putString("extra.account.wx.guid", openId);
        args.putString("extra.account.wx.nickname", nickName);
        args.putString("extra.account.wx.portrait", avatar);

        getLoaderManager().destroyLoader(3862);
        getLoaderManager().initLoader(3862, args, mAccountLoaderCallbacks);
    }

    /**
     * Same as updateWxByAccountID but under the qq keys; both share loader id 3862, so a later
     * call replaces an earlier one.
     */
    private void updateQQByAccountID(String accountKey, String openId, String nickName, String avatar) {
        Bundle args = new Bundle();
        args.putString("extra.account.key", accountKey);
        args.putString("extra.account.qq.guid", openId);
        args.putString("extra.account.qq.nickname", nickName);
        args.putString("extra.account.qq.portrait", avatar);

        getLoaderManager().destroyLoader(3862);
        getLoaderManager().initLoader(3862, args, mAccountLoaderCallbacks);
    }

    /**
     * Only the token is passed under loader id 3860; onLoadFinished reads the task's account field
     * from this loader and saves it as active.
     */
    final void getDetails(String accountKey) {
        Bundle args = new Bundle();
        args.putString("extra.account.key", accountKey);

        getLoaderManager().destroyLoader(3860);
        getLoaderManager().initLoader(3860, args, mAccountLoaderCallbacks);
    }

    @Override
    public void onClick(View v) {
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 256:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private LoaderManager.LoaderCallbacks<ResultException> mAccountLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // Only the update loader shows a spinner, keyed by its id and cancelled in
            // onLoadFinished; the refresh under 3860 runs without one.
            if (3862 == id) {
                LoadingUtils.showLoading(LinkedAccountActivity.this, id);
            }

            return new AccountTask(LinkedAccountActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException e) {
            // Destroying the finished loader means a later initLoader with the same id creates a
            // fresh task instead of redelivering this result.
            getLoaderManager().destroyLoader(loader.getId());

            // The cast holds because onCreateLoader returns an AccountTask for every id.
            AccountTask task = (AccountTask) loader;
            switch (loader.getId()) {
                case 3860:
                    if (e.isValid()) {
                        final Account account = task.account;

                        // Replacing the stored account and notifying the adapter makes getView
                        // reread the country and birthday fields, flipping the labels.
                        SettingsStore.saveActiveAccount(LinkedAccountActivity.this, account);
                        mListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(LinkedAccountActivity.this, e.toDisplayText());
                    }
                    break;
                case 3862:
                    // Cancelled before checking the result so the spinner closes on failure as
                    // well as success.
                    LoadingUtils.cancelLoading(loader.getId());
                    if (e.isValid()) {
                        Account account = SettingsStore.getActiveAccount(LinkedAccountActivity.this);
                        if (null != account) {
                            // A successful update chains into getDetails, so the list refreshes
                            // only after the refetch completes in case 3860.
                            getDetails(account.getToken());
                        }
                    } else {
                        ToastUtils.showToast(LinkedAccountActivity.this, e.toDisplayText());
                    }
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }
    };

    // handle authorization events
    private PlatformActionListener mPlatformAuthorizeListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // Each callback becomes a Message: arg1 is 1 for complete, 2 for error or 3 for
            // cancel, arg2 carries the action and obj the platform, and UIHandler passes it to
            // this activity's handleMessage.
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = platform;

            UIHandler.sendMessage(msg, LinkedAccountActivity.this);
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            t.printStackTrace();

            Message msg = new Message();
            msg.arg1 = 2;
            msg.arg2 = action;
            msg.obj = platform;

            UIHandler.sendMessage(msg, LinkedAccountActivity.this);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Message msg = new Message();
            msg.arg1 = 3;
            msg.arg2 = action;
            msg.obj = platform;

            UIHandler.sendMessage(msg, LinkedAccountActivity.this);
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // Every message comes from mPlatformAuthorizeListener, so obj is always the Platform that
        // reported.
        Platform platform = (Platform) msg.obj;
        switch (msg.arg1) {
            case 1: // social data read
                Account account;
                String data;

                account = SettingsStore.getActiveAccount(this);
                // read db
                platform.getDb().exportData();

                // exportData returns the platform's stored user info as JSON; QQ's open id is read
                // from the key weibo and WeChat's from openid, each with nickname and icon.
                data = platform.getDb().exportData();
                if (platform.getName().equals(QQ.NAME)) {
                    // A missing key raises JSONException, which is only printed, so no update
                    // loader starts and the binding stays as it was.
                    try {
                        JSONObject json = new JSONObject(data);

                        String openId = json.getString("weibo");
                        String nickName = json.getString("nickname");
                        String avatar = json.getString("icon");

                        if (null != account) {
                            updateQQByAccountID(account.getToken(), openId, nickName, avatar);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (platform.getName().equals(Wechat.NAME)) {
                    try {
                        JSONObject json = new JSONObject(data);

                        String openId = json.getString("openid");
                        String nickName = json.getString("nickname");
                        String avatar = json.getString("icon");

                        if (null != account) {
                            updateWxByAccountID(account.getToken(), openId, nickName, avatar);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2: // error
                // Errors dismiss the authorization spinner and show a platform-specific long
                // toast; other platform names get no toast.
                LoadingUtils.cancelLoading(PROGRESS_SHARE_KEY);

                if (platform.getName().equals(Wechat.NAME)) {
                    ToastUtils.showLongToast(this, R.string.common_wechat_link_error);
                } else if (platform.getName().equals(QQ.NAME)) {
                    ToastUtils.showLongToast(this, R.string.common_qq_link_error);
                }
                break;
            case 3: // cancel event
                LoadingUtils.cancelLoading(PROGRESS_SHARE_KEY);
                break;
            default:
                break;
        }

        // Returning false reports the message as unhandled to the caller.
        return false;
    }
}
