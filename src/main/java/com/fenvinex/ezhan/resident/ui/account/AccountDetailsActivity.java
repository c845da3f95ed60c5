/*
 * Shows the active account's nickname, portrait and two user fields, and runs a settings list
 * whose rows open dialogs or other screens. Displayed state is reread from SettingsStore each time
 * accountRefresh runs: in onCreate, in onResume and after loader results. Nickname edits, detail
 * reloads, portrait uploads and logout all go through one LoaderCallbacks object, and
 * onLoadFinished branches on a fixed loader id per request. Confirm and text-input dialogs report
 * back through callback(), keyed by dialog tag, which starts the matching request. A portrait
 * change runs from album result to confirm dialog to upload to refresh, with mPicturePath holding
 * the picked file between those steps.
 */
package com.fenvinex.ezhan.resident.ui.account;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.AccountTask;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.AnimationActivity;
import com.fenvinex.ezhan.resident.ui.activity.EntranceActivity;
import com.fenvinex.ezhan.resident.ui.apartment.ApartmentAddActivity;
import com.fenvinex.ezhan.resident.ui.apartment.ApartmentListActivity;
import com.fenvinex.ezhan.resident.ui.apartment.ApartmentQrcodeActivity;
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.ui.dialog.TextInputDialog;
import com.fenvinex.ezhan.resident.ui.localalbum.AlbumSingleSelectedActivity;
import com.fenvinex.ezhan.resident.ui.popupwidow.SimplePopupWindow;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;
import com.fenvinex.ezhan.resident.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the header views, item listener for the settings list and
 * DialogCallback for every dialog it shows, so the three dispatch methods below route by view tag,
 * item TAG or dialog tag.
 */
public class AccountDetailsActivity extends AnimationActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DialogCallback {
    public static final String TAG = AccountDetailsActivity.class.getCanonicalName();

    /**
     * Request code used both when launching the album picker and to recognise its result in
     * onActivityResult.
     */
    private static final int ALBUM_RESULT = 1;

    ImageView mBackImageView;
    TextView mTitleTextView;
    View mAccountInfoContainer;
    ImageView mPortraitImageView;
    TextView mCommunityTextView;
    TextView mHouseTextView;
    ListView mListView;

    AccountSettingsAdapter mAdapter;
    /**
     * Cached copy of the active account, replaced on each accountRefresh; null when none is
     * stored, which the nickname, logout and navigation paths check before use.
     */
    Account mAccount = null;
    SimplePopupWindow mPortraitPopupWindow;
    /**
     * Popup labels; their order fixes positions 0 and 1 as handled by mPortraitItemClickListener.
     */
    List<String> mPortraitDatas;
    /**
     * Local path of a picked portrait not yet uploaded. While set, accountRefresh previews this
     * file instead of the server image; it is cleared when the upload is declined or finishes.
     */
    String mPicturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first and the adapter must exist before accountRefresh, which writes
        // to the header views and calls notifyDataSetChanged on mAdapter.
        initView();
        mAdapter = new AccountSettingsAdapter(this);
        mListView.setAdapter(mAdapter);
        accountRefresh();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data or no extras, or for any request code other than ALBUM_RESULT
        // (such as 5 from startApartmentAddActivity), is ignored.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null && requestCode == ALBUM_RESULT) {
                mPicturePath = bundle.getString("com.fenvinex.ezhan.resident.url");
                // The path is stored before confirmation is asked; because onActivityResult runs
                // before onResume, the refresh in onResume already previews the picked file while
                // the dialog is open.
                modifyPortraitConfirm();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().startAccountDetailScreen(this);
        // Rereads SettingsStore each time the screen returns to the foreground, so values changed
        // while another screen was on top are shown.
        accountRefresh();
    }

    @Override
    protected void onPause() {
        AnalyticsTracker.getInstance().endAccountDetailScreen(this);
        super.onPause();
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI
    ///////////////////////////////////////////////////////////////////////////
    private void initView() {
        setContentView(R.layout.activity_account_details);
        mTitleTextView = (TextView)findViewById(R.id.titleTextView);
        mBackImageView = (ImageView)findViewById(R.id.backImageView);
        mAccountInfoContainer = findViewById(R.id.accountInfoContainer);
        mPortraitImageView = (ImageView)findViewById(R.id.portraitImageView);
        mCommunityTextView = (TextView)findViewById(R.id.communityTextView);
        mHouseTextView = (TextView)findViewById(R.id.houseTextView);
        mListView = (ListView)findViewById(R.id.listview);

        // These Integer tags are the keys onClick switches on; any view given this activity as
        // click listener needs one, or the cast in onClick fails.
        mBackImageView.setTag(256);
        mPortraitImageView.setTag(275);

        mBackImageView.setOnClickListener(this);
        mPortraitImageView.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Builds the popup once and reuses it. The dismiss listener is attached only at creation and
     * restores the full window opacity that onClick lowers when showing the popup.
     */
    private void initPopupWindow() {
        if (mPortraitPopupWindow == null) {
            mPortraitDatas = new ArrayList<>();

            mPortraitDatas.add(getResources().getString(R.string.account_portrait_change));
            mPortraitDatas.add(getResources().getString(R.string.account_portrait_details));

            mPortraitPopupWindow = new SimplePopupWindow(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, mPortraitDatas, LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.general_listview, null), mPortraitItemClickListener);

            mPortraitPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
    }

    /**
     * With no account the title is blanked but the portrait is left as it was; with no user both
     * text fields are blanked. The adapter is notified last so its rows are redrawn against the
     * new state.
     */
    final void accountRefresh() {
        Account account = SettingsStore.getActiveAccount(this);
        User user = SettingsStore.getActiveUser(this);

        mAccount = account;
        if (mAccount == null) {
            mTitleTextView.setText("");
        } else {
            // An empty or null nickname shows the placeholder string, the same string later passed
            // as the hint of the nickname dialog.
            if(TextUtils.isEmpty(account.getNickname())) {
                mTitleTextView.setText(R.string.account_nickname_empty_tip);
            } else {
                mTitleTextView.setText(account.getNickname());
            }

            if (!TextUtils.isEmpty(mPicturePath)) {
                ImageDisplayHelper.displayThumbnail("file://" + mPicturePath, mPortraitImageView, ImageDisplayHelper.ImageType.USER);
            } else {
                ImageDisplayHelper.displayThumbnail(UrlUtils.toFullUrl(account.getAddress()), mPortraitImageView, ImageDisplayHelper.ImageType.USER);
            }
        }
        if (user == null) {
            mCommunityTextView.setText("");
            mHouseTextView.setText("");
        } else {
            // The community field shows the user's getIdCard value and the house field shows
            // getPhone.
            mCommunityTextView.setText(user.getIdCard());
            mHouseTextView.setText(user.getPhone());
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch ((Integer)v.getTag()) {
            case 256:
                onBackPressed();
                break;
            case 275: {
                initPopupWindow();
                mPortraitPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                // The popup is anchored to the list and shifted up by two row heights; for
                // example, if the dimension resolves to 48 px, the y offset is -96 px.
                int gap = getResources().getDimensionPixelSize(R.dimen.account_settings_item_normal_height);
                mPortraitPopupWindow.showAsDropDown(mListView, 0, -2*gap);

                // dim the activity while the popup is shown
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.3f;
                getWindow().setAttributes(params);
            }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are dispatched by the item's TAG value, not by position, so reordering the adapter
        // does not change which action a row runs.
        AccountSettingsItem item = (AccountSettingsItem)parent.getItemAtPosition(position);

        switch(item.getTAG()) {
            case 1: {
                // Falls back to an empty string when no account is cached.
                String nickname = "";
                if (mAccount != null) {
                    nickname = mAccount.getNickname();
                }
                Bundle args = new Bundle();
                args.putString("com.fenvinex.ezhan.resident.nickname", nickname);
                args.putString("com.fenvinex.ezhan.resident.hint", getString(R.string.account_nickname_empty_tip));
                TextInputDialog dialog = TextInputDialog.newInstance(args);
                dialog.show(getSupportFragmentManager(), TextInputDialog.TAG);
                // The reply arrives in callback() under TextInputDialog.TAG.
                dialog.setCallback(this);
            }
                break;
            case 2:
                startQrcodeActivity();
                break;
            case 5:
                startLinckedAccount();
                break;
            case 6:
                startResetPasswordActivity();
                break;
            case 4:
                // The choice hangs on the account's avatar value: empty opens RegisterActivity,
                // otherwise ChangePhonenumberActivity. That same value is sent as the phone number
                // extra in startResetPasswordActivity and startChangePhonenumberActivity.
                if (TextUtils.isEmpty(mAccount.getAvatar())) {
                    startRegisterActivity();
                } else {
                    startChangePhonenumberActivity();
                }
                break;
            case 7:
                ToastUtils.showToast(this, "AccountSettingsItem.TYPE.ABOUT");
                break;
            case 8:
                logoutConfirm();
                break;
            case 3:
                startApartmentAccount();
                break;
        }
    }

    @Override
    public void callback(View view, int cmd, Object tag) {
        if (TextInputDialog.TAG.equals(tag)) {
            if (cmd == 304) {
                if (mAccount != null) {
                    // The entered nickname is read from the reporting view under R.id.tag_first.
                    String nickname = (String) view.getTag(R.id.tag_first);
                    updateNickname(mAccount.getToken(), nickname);
                }
            }
        }else if ("logout".equals(tag)) {
            if (cmd == 265) {
                if (mAccount != null) {
                    logout(mAccount.getToken());
                }
            }
        } else if ("modify_portrait".equals(tag)) {
            // Any cmd other than 265 drops the pending path. The refresh after either branch
            // repaints the portrait: back to the server image when declined, still the local file
            // while the upload runs.
            if (cmd == 265) {
                modifyPortrait();
            } else {
                mPicturePath = null;
            }
            accountRefresh();
        } else if ("empty_apartment".equals(tag)) {
            if (cmd == 265) {
                startApartmentAddActivity();
            }
        }
    }

    /**
     * Returns true and shows a confirm dialog when no active user is stored; a cmd 265 reply
     * reaches callback() as empty_apartment and opens the apartment-add screen. Callers go on only
     * when false is returned.
     */
    public boolean isApartmentEmpty() {
        boolean result = false;
        if (SettingsStore.getActiveUser(this) != null) {
            result = false;
        } else {
            ConfirmDialog dialog = DialogUtils.createConfirmDialog(this, getString(R.string.account_confirm_empty_apartment), "empty_apartment");
            dialog.setCallback(this);
            dialog.show();
            dialog.setButtonText(getString(R.string.confirm_apartment_cancel), getString(R.string.confirm_apartment_add));
            result = true;
        }
        return result;
    }

    ///////////////////////////////////////////////////////////////////////////
    //  POPUP WINDOW
    ///////////////////////////////////////////////////////////////////////////
    private AdapterView.OnItemClickListener mPortraitItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    startAlbumSingleSelectedActivity();
                    break;
                case 1: {
                    Account account = SettingsStore.getActiveAccount(AccountDetailsActivity.this);
                    if (account != null) {
                        WeijuApplication.getInstance().openImage(account.getAddress(), account.getAddress(), ImageDisplayHelper.ImageType.IMAGE, false);
                    }
                }
                    break;
            }
            mPortraitPopupWindow.dismiss();
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // NAVIGATION
    ///////////////////////////////////////////////////////////////////////////
    final void startEntranceActivity() {
        final Intent intent = new Intent(this, EntranceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The custom transition applies only when AppConfig.getEnabled() is true; the same gate
        // wraps every navigation below.
        if (AppConfig.getEnabled()){
            overridePendingTransition(R.anim.a1, R.anim.a2);
        }
        finish();
    }

    private void startApartmentAddActivity() {
        Intent intent = new Intent(this, ApartmentAddActivity.class);
        intent.putExtra("com.fenvinex.ezhan.resident.fragment", ApartmentAddActivity.class.getSimpleName());
        // Request code 5 has no branch in onActivityResult, so this screen reacts to its return
        // only through the refresh in onResume.
        startActivityForResult(intent, 5);
        if (AppConfig.getEnabled()) {
            overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    private void startQrcodeActivity() {
        // Opens the QR screen only when an active user exists; otherwise isApartmentEmpty has
        // already shown the add-apartment prompt.
        if (!isApartmentEmpty()) {
            Intent intent = new Intent(this, ApartmentQrcodeActivity.class);
            startActivity(intent);
            if (AppConfig.getEnabled()) {
                overridePendingTransition(R.anim.a1, R.anim.a2);
            }
        }
    }

    private void startApartmentAccount() {
        Intent intent = new Intent(this, ApartmentListActivity.class);
        startActivity(intent);
        if (AppConfig.getEnabled()) {
            overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    private void startLinckedAccount() {
        Intent intent = new Intent(this, LinkedAccountActivity.class);
        startActivity(intent);
        if (AppConfig.getEnabled()){
            overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    /**
     * Needs a cached account. An empty avatar value shows a not-linked toast instead; otherwise
     * the token and avatar value go in as the key and phone number extras.
     */
    private void startResetPasswordActivity() {
        if (mAccount != null) {
            if (TextUtils.isEmpty(mAccount.getAvatar())) {
                ToastUtils.showToastResource(this, R.string.common_phonenumber_not_yet_linked);
            } else {
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("extra.account.key", mAccount.getToken());
                bundle.putString("extra.account.phonenum", mAccount.getAvatar());
                intent.putExtras(bundle);
                startActivity(intent);
                if (AppConfig.getEnabled()) {
                    overridePendingTransition(R.anim.a1, R.anim.a2);
                }
            }
        }
    }

    final void startAlbumSingleSelectedActivity() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, AlbumSingleSelectedActivity.class);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, ALBUM_RESULT);
        if (AppConfig.getEnabled()){
            overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    /**
     * Same extras as the reset-password screen plus the ChangePhonenumberPasswordFragment tag
     * under the fragment extra.
     */
    private void startChangePhonenumberActivity() {
        if (mAccount != null) {
            Intent intent = new Intent(this, ChangePhonenumberActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("extra.account.key", mAccount.getToken());
            bundle.putString("extra.account.phonenum", mAccount.getAvatar());
            bundle.putString("com.fenvinex.ezhan.resident.fragment", ChangePhonenumberPasswordFragment.TAG);
            intent.putExtras(bundle);
            startActivity(intent);
            if (AppConfig.getEnabled()){
                overridePendingTransition(R.anim.a1, R.anim.a2);
            }
        }
    }

    /**
     * Passes the token, the RegisterPhonenumberFragment tag and cmd 2, with no phone number extra;
     * onItemClick takes this path only when the avatar value is empty.
     */
    private void startRegisterActivity () {
        if (mAccount != null) {
            Intent intent = new Intent(this, RegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("com.fenvinex.ezhan.resident.fragment", RegisterPhonenumberFragment.TAG);
            bundle.putString("extra.account.key", mAccount.getToken());
            bundle.putInt("com.fenvinex.ezhan.resident.cmd", 2);
            intent.putExtras(bundle);
            startActivity(intent);
            if (AppConfig.getEnabled()){
                overridePendingTransition(R.anim.a1, R.anim.a2);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //  DATA LOADER
    ///////////////////////////////////////////////////////////////////////////
    final void getDetails(String accountKey) {
        Bundle args = new Bundle();
        args.putString("extra.account.key", accountKey);
        // Destroying first matters: initLoader reuses an existing loader with the same id and
        // ignores new arguments, so without this a repeat request would not run with the new key.
        // On success, id 3860 saves the fetched account as active.
        getLoaderManager().destroyLoader(3860);
        getLoaderManager().initLoader(3860, args, mAccountLoaderCallbacks);
    }

    private void updateNickname(String accountKey, String nickname) {
        Bundle args = new Bundle();
        args.putString("extra.account.key", accountKey);
        args.putString("extra.account.nickname", nickname);

        // Same destroy-then-init pattern; success triggers getDetails, so the new nickname is
        // fetched and saved before the header repaints.
        getLoaderManager().destroyLoader(3862);
        getLoaderManager().initLoader(3862, args, mAccountLoaderCallbacks);
        AnalyticsTracker.getInstance().trackChangeNick();
    }

    private void logout(String accountKey) {
        Bundle args = new Bundle();
        args.putString("extra.account.key", accountKey);

        // When this loader finishes, the local session is cleared whatever the result.
        getLoaderManager().destroyLoader(3857);
        getLoaderManager().initLoader(3857, args, mAccountLoaderCallbacks);
        AnalyticsTracker.getInstance().trackLogout();
    }

    private void logoutConfirm() {
        ConfirmDialog dialog = DialogUtils.createConfirmDialog(this, getString(R.string.account_confirm_logout), "logout");
        dialog.setCallback(this);
        dialog.show();
    }

    /**
     * Precondition: mAccount is non-null and mPicturePath holds the picked file; both go into the
     * AccountTask arguments.
     */
    private void modifyPortrait() {
        Bundle args = new Bundle();
        args.putString("extra.account.key", mAccount.getToken());
        args.putString("extra.path", mPicturePath);

        getLoaderManager().destroyLoader(3867);
        getLoaderManager().initLoader(3867, args, mAccountLoaderCallbacks);
        AnalyticsTracker.getInstance().trackChangePortrait(this);
    }

    private void modifyPortraitConfirm() {
        ConfirmDialog dialog = DialogUtils.createConfirmDialog(this, getString(R.string.account_confirm_modify_portrait), "modify_portrait");
        dialog.setCallback(this);
        dialog.show();
    }

    private LoaderManager.LoaderCallbacks<ResultException> mAccountLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // Only the portrait upload shows a loading indicator, keyed by its loader id and
            // dismissed in onLoadFinished. Every id builds the same AccountTask; only the args
            // bundle differs between requests.
            if(id == 3867) {
                LoadingUtils.showLoading(AccountDetailsActivity.this, 3867);
            }
            return new AccountTask(AccountDetailsActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
            // Destroyed before handling so the finished result is not delivered again, for
            // instance after the activity is recreated, and so the next request with this id
            // starts fresh.
            getLoaderManager().destroyLoader(loader.getId());

            // The cast lets the details branch read the account the task fetched.
            AccountTask task = (AccountTask)loader;
            switch(loader.getId()) {
                case 3857:
                    // Logout completes locally without checking data, then the application
                    // refreshes its account state and the task is replaced by the entrance screen.
                    SettingsStore.logoutAccount(AccountDetailsActivity.this);
                    WeijuApplication.getInstance().refreshAccount();
                    startEntranceActivity();
                    break;
                case 3860: {
                    if (data.isValid()) {
                        SettingsStore.saveActiveAccount(AccountDetailsActivity.this, task.account);
                        accountRefresh();
                    } else {
                        ToastUtils.showToast(AccountDetailsActivity.this, data.toDisplayText());
                    }
                }
                    break;
                case 3862: {
                    if (data.isValid()) {
                        getDetails(mAccount.getToken());
                    } else {
                        ToastUtils.showToast(AccountDetailsActivity.this, data.toDisplayText());
                    }
                }
                    break;
                case 3867: {
                    LoadingUtils.dismissLoading(3867);
                    if (!data.isValid()) {
                        ToastUtils.showToastResource(AccountDetailsActivity.this, R.string.account_modify_portrait_failed);
                    }
                    // Cleared on success and failure alike, so the following refresh shows the
                    // server portrait again.
                    mPicturePath = null;
                    accountRefresh();
                }
                    break;
            }
        }

        // Nothing to release here, since each result is consumed in onLoadFinished and none is
        // kept.
        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }
    };
}
