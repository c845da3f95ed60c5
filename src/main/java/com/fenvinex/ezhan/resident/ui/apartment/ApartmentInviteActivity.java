/*
 * Runs the invite screen, where the active user invites others by a QR code image, a phone number
 * or a text invite code, shown as three pages of a pager with matching bottom tab icons. onCreate
 * starts a local load (loader 3880); if a cached QR png and invite code exist, it shows them at
 * once, and it then always chains the server load (3879), which fills or refreshes the pages or
 * shows the error view with a retry button. Every request goes through the single
 * mApartmentLoaderCallbacks: each request method destroys any earlier loader of its id before
 * initLoader, and onLoadFinished destroys the loader again and dispatches on the id. The pages are
 * built once in showContents, guarded by isShowContent, and tab clicks and swipes both keep
 * mCurrentItem and the selected icon in step. The phone page sends invites through
 * apartmentInvite, and the contacts picker result comes back through onActivityResult with request
 * code 4.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.ItemRecord;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.DeviceTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.ui.widget.ReboundViewPager;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请组员界面
 *
 */
public class ApartmentInviteActivity extends BaseActivity {

    /**
     * Hidden until showContents makes it visible and gives it its adapter.
     */
    ReboundViewPager mViewPager;

    /**
     * Page views stay null until showContents runs, so handlers touch them only after showContents
     * has been called.
     */
    ApartmentInviteQrcode mInviteQrcode;
    private ApartmentInvitePhone mInvitePhone;
    ApartmentInviteStrcode mInviteStrcode;

    /**
     * These values are used both as pager positions and as tab icon tags, so they must match the
     * order in which showContents adds the pages.
     */
    private static final int ITEM_QRCODE = 0;
    private static final int ITEM_PHONE = 1;
    private static final int ITEM_STRCODE = 2;
    /**
     * Remembered so that the server result can restore the selected page after the adapter is set.
     */
    int mCurrentItem = ITEM_QRCODE;

    private View mContentView;
    private View mErrorView;
    View mProgressView;

    ImageView mQrcodeBtn;
    ImageView mPhoneBtn;
    ImageView mStrcodeBtn;
    /**
     * Set once by showContents and not reset in this class; it keeps the pages from being rebuilt
     * and decides whether a server failure replaces the screen with the error view or only shows a
     * toast.
     */
    boolean isShowContent = false;
    /**
     * Stays null until the first successful family-list load; showFamilyList treats null as a
     * reason to open the full family activity.
     */
    List<ItemRecord> mFamilies = null;

    /**
     * One callback set serves every loader id; the id chosen by the request method decides which
     * handler receives the result.
     */
    private LoaderManager.LoaderCallbacks<ResultException> mApartmentLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int l, Bundle bundle) {
            // Only invite and family-list requests show a loading indicator keyed by the loader
            // id; their handlers hide it with the same id, while share loads use the progress view
            // instead.
            if (l == 3881 || l == 3882) {
                LoadingUtils.showLoading(ApartmentInviteActivity.this, l);
            }
            // Every id builds the same task; the bundle from the request method carries the device
            // id and, for invites, the phone number.
            return new DeviceTask(ApartmentInviteActivity.this, bundle);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> resultLoader, ResultException e) {
            // Destroying the loader at once means each result is handled a single time, and the
            // next initLoader with the same id starts a new task instead of handing back this
            // result.
            getLoaderManager().destroyLoader(resultLoader.getId());
			int l = resultLoader.getId();
			DeviceTask loader = (DeviceTask)resultLoader;
            // Any id without a case here is only destroyed, and its result is dropped.
            switch (l) {
                case 3880:
                    handleShareFromDB(loader, e);
                    break;
                case 3879:
                    handleShareFromServer(loader, e);
                    break;
                case 3881:
                    handleInvite(loader, e);
                    break;
                case 3882:
                    handleFamilyListFromServer(loader, e);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> resultLoader) {
        }

        // e.isValid() means the request itself succeeded; the task's status code then picks the
        // message, e.g. -2 shows the "already" string, 1 shows success, and any value not listed
        // shows the unknown-result string.
        private void handleInvite(DeviceTask resultLoader, ResultException e) {
            // Hidden first, so the indicator goes away on both the success and the failure branch.
            LoadingUtils.hideLoading(3881);
            // succeed
            if(e.isValid()) {
                switch (resultLoader.getDeviceStatus()) {
                    case -1:
                        ToastUtils.showToast(ApartmentInviteActivity.this, R.string.apartment_invite_phone_ret_oneself);
                        break;
                    case -2:
                        ToastUtils.showToast(ApartmentInviteActivity.this, R.string.apartment_invite_phone_ret_already);
                        break;
                    case 1:
                        ToastUtils.showToast(ApartmentInviteActivity.this, R.string.apartment_invite_phone_ret_success);
                        break;
                    case -3:
                        ToastUtils.showToast(ApartmentInviteActivity.this, R.string.apartment_invite_phone_number_error);
                        break;
                    case -4:
                        ToastUtils.showToast(ApartmentInviteActivity.this, R.string.apartment_invite_phone_number_error_busy);
                        break;
                    case -5:
                        ToastUtils.showToast(ApartmentInviteActivity.this, R.string.apartment_invite_phone_number_error_exc_max);
                        break;
                    default:
                        ToastUtils.showToast(ApartmentInviteActivity.this, R.string.apartment_invite_phone_ret_unknow);
                        break;
                }
            } else {
                ToastUtils.showToast(ApartmentInviteActivity.this, e.toDisplayText());
            }
        }

        // When the device record is null, this shows a toast, hides the progress view and starts
        // no server load. Otherwise any cached content is shown first and the server load is
        // always chained.
        private void handleShareFromDB(DeviceTask loader, ResultException e) {
            if(loader.device == null) {
                ToastUtils.showToast(ApartmentInviteActivity.this, "Error：用户为空！！！");
                mProgressView.setVisibility(View.GONE);
            } else {
                String deviceId = loader.device.getDeviceId();
                // The path is the storage directory + "qrcode/" + deviceId + ".png";
                // handleShareFromServer rebuilds the same path, so the two must stay in agreement.
                String qrPath = FileStorageUtils.getFenvinexDirectory() + "qrcode/" + deviceId + ".png";
                String inviteCode = loader.device.getInviteCode();
                // Both the png and a non-empty code are needed; if either is missing, the progress
                // view stays until the server result arrives.
                if (new File(qrPath).exists() && (inviteCode != null && !inviteCode.isEmpty())) {
                    showContents();
                    mInviteQrcode.updateQrcode(qrPath);
                    mInviteStrcode.updateInviteCode(inviteCode);
                }
                // after db loader finish, load server data
                apartmentShareFromServer();
            }
        }

        // On failure, the error view appears only if nothing has been shown yet, and a toast is
        // shown either way, so cached content stays visible after a failed refresh.
        private void handleShareFromServer(DeviceTask loader, ResultException e) {
            if(e.isValid()) {
                // The text invite code is taken from the task's getDeviceName result.
                String strCode = loader.getDeviceName();
                if(!isShowContent) {
                    showContents();
                }
                // The in-memory bitmap from the server is preferred; the png on disk is only a
                // fallback.
                if (loader.qrCode != null) {
                    mInviteQrcode.updateQrcode(loader.qrCode);
                } else {
                    String deviceId = loader.device.getDeviceId();
                    String qrPath = FileStorageUtils.getFenvinexDirectory() + "qrcode/" + deviceId + ".png";
                    if (new File(qrPath).exists()) {
                        mInviteQrcode.updateQrcode(qrPath);
                    } else {
                        FileLogger.logError(TAG, "qrcode loader error!! qrcode png is null!!");
                        ToastUtils.showToast(ApartmentInviteActivity.this, "Error!! 二维码图片为空！");
                    }
                }
                mInviteStrcode.updateInviteCode(strCode);
                // Needed because a newly set adapter starts at page 0; it restores the page the
                // user last selected.
                mViewPager.setCurrentItem(mCurrentItem, true);
            } else {
                if(!isShowContent) {
                    showError(e.toDisplayText());
                }
                ToastUtils.showToast(ApartmentInviteActivity.this, e.toDisplayText());
            }
        }

        // On success the list is refilled in place; on failure the previous list, or null, is
        // kept, and showFamilyList runs in both cases.
        private void handleFamilyListFromServer(DeviceTask loader, ResultException e) {
            LoadingUtils.hideLoading(3882);
            // succeed
            if(e.isValid()) {
                if(mFamilies == null) {
                    mFamilies = new ArrayList<ItemRecord>();
                } else {
                    mFamilies.clear();
                }
                mFamilies.addAll(loader.families);
            }
            showFamilyList();
        }
    };

    /**
     * Tag 274 is the retry button on the error view: it shows progress and reruns only the server
     * load, not the local one. Tag 626 is the title-bar family button.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views using this listener must carry an Integer tag, because unboxing a null tag
            // throws NullPointerException.
            int id = (Integer) v.getTag();
            if(274 == id) {
                showProgress();
                apartmentShareFromServer();
            } else if(626 == id) {
                apartmentFamilyServer();
            }
        }
    };

    /**
     * A tab icon's tag is its page index, so it is passed straight to the pager as the position.
     */
    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = (Integer) v.getTag();
            mQrcodeBtn.setSelected(id == ITEM_QRCODE);
            mPhoneBtn.setSelected(ITEM_PHONE == id);
            mStrcodeBtn.setSelected(ITEM_STRCODE == id);
            mViewPager.setCurrentItem(id, true);
            mCurrentItem = id;
        }
    };

    /**
     * Keeps the icons and mCurrentItem in step when the user swipes instead of tapping a tab.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            mQrcodeBtn.setSelected(i == ITEM_QRCODE);
            mPhoneBtn.setSelected(ITEM_PHONE == i);
            mStrcodeBtn.setSelected(ITEM_STRCODE == i);
            mCurrentItem = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // nothing
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.apartment_invite_title);
        // The title-bar button carries tag 626, so its clicks reach apartmentFamilyServer through
        // mClickListener.
        this.addViewButton(626, R.drawable.apartment_invite_family_ic, mClickListener);
        addContentView();
        // Content stays hidden until the local or the server result arrives.
        apartmentShareFromLocal();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().startCommonApartmentInviteScreen(this);
    }

    @Override
    protected void onPause() {
        // End is recorded before super.onPause, pairing with the start recorded in onResume.
        AnalyticsTracker.getInstance().endCommonApartmentInviteScreen(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returns early when the picker sends back no data, e.g. when it is cancelled.
        if (data == null) {
            return;
        }
        // Request code 4 matches the contacts picker started by ApartmentInvitePhone, which
        // returns the number in the "phone_number" extra.
        if (requestCode == 4) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String selectedPhone = bundle.getString("phone_number");
                mInvitePhone.updatePhoneNumber(selectedPhone);
            }
        }
    }

    private void addContentView() {
        ViewGroup rootView = (ViewGroup) findViewById(R.id.emptyContainer);
        // Not attached during inflation; the view is added to the container at the end of this
        // method, after all wiring is done.
        View v = getLayoutInflater().inflate(R.layout.apartment_invite_content, rootView, false);
        mProgressView = v.findViewById(R.id.apartment_invite_progress);
        mErrorView = v.findViewById(R.id.apartment_invite_error);
        mContentView = v.findViewById(R.id.apartment_invite_content);

        // for error views and content views
        TextView try_btn = (TextView)v.findViewById(R.id.apartment_invite_try);
        try_btn.setTag(274);
        try_btn.setOnClickListener(mClickListener);
        mViewPager = (ReboundViewPager) v.findViewById(R.id.apartment_invite_content_viewpager);
        mQrcodeBtn = (ImageView) v.findViewById(R.id.apartment_invite_bottom_qrcode);
        mPhoneBtn = (ImageView) v.findViewById(R.id.apartment_invite_bottom_phone);
        mStrcodeBtn = (ImageView) v.findViewById(R.id.apartment_invite_bottom_strcode);

        mViewPager.setOnPageChangeListener(mPageChangeListener);

        mQrcodeBtn.setTag(ITEM_QRCODE);
        mPhoneBtn.setTag(ITEM_PHONE);
        mStrcodeBtn.setTag(ITEM_STRCODE);
        mQrcodeBtn.setOnClickListener(mTabClickListener);
        mPhoneBtn.setOnClickListener(mTabClickListener);
        mStrcodeBtn.setOnClickListener(mTabClickListener);

        // The QR tab starts selected to match the initial mCurrentItem.
        mQrcodeBtn.setSelected(true);
        mPhoneBtn.setSelected(false);
        mStrcodeBtn.setSelected(false);

        rootView.addView(v);
    }

    /**
     * showProgress, showError and showContents each set the progress, error and pager views, so
     * only one of them is visible at a time.
     */
    final void showProgress() {
        mProgressView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
    }

    final void showError(String msg) {
        mProgressView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
        ((TextView) mErrorView.findViewById(R.id.apartment_invite_tip)).setText(msg);
    }

    /**
     * Calls after the first do nothing. The list order defines the pager positions, so it must
     * follow the ITEM_* constants.
     */
    final void showContents() {
        if(!isShowContent) {
            isShowContent = true;
            mProgressView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mInviteQrcode = new ApartmentInviteQrcode(this);
            mInvitePhone = new ApartmentInvitePhone(this);
            mInviteStrcode = new ApartmentInviteStrcode(this);
            List<View> mListViews = new ArrayList<View>();
            mListViews.add(mInviteQrcode);
            mListViews.add(mInvitePhone);
            mListViews.add(mInviteStrcode);
            mViewPager.setAdapter(new InvitePagerAdapter(mListViews));
        }
    }

    public void apartmentFamilyLocal() {
        getLoaderManager().destroyLoader(3883);
        Bundle args = new Bundle();
        getLoaderManager().initLoader(3883, args, mApartmentLoaderCallbacks);
    }

    /**
     * Each request method returns silently without an active user, passes the user's name under
     * "extra.device.id", and destroys any old loader of its id so that initLoader starts a new
     * DeviceTask.
     */
    public void apartmentFamilyServer() {
        User user = SettingsStore.getActiveUser(this);
        if (user == null) {
            return;
        }

        Bundle _args = new Bundle();
        _args.putString("extra.device.id", user.getName());
        getLoaderManager().destroyLoader(3882);
        getLoaderManager().initLoader(3882, _args, mApartmentLoaderCallbacks);
    }

    /**
     * The number arrives already normalized and checked by the phone page.
     */
    public void apartmentInvite(String phoneNumber) {
        User user = SettingsStore.getActiveUser(this);
        if (user == null) {
            return;
        }

        Bundle _args = new Bundle();
        _args.putString("extra.device.id", user.getName());
        _args.putString("extra.account.phonenum", phoneNumber);
        getLoaderManager().destroyLoader(3881);
        getLoaderManager().initLoader(3881, _args, mApartmentLoaderCallbacks);
    }

    private void apartmentShareFromLocal() {
        User user = SettingsStore.getActiveUser(this);
        if (user == null) {
            return;
        }

        Bundle _args = new Bundle();
        _args.putString("extra.device.id", user.getName());
        getLoaderManager().destroyLoader(3880);
        getLoaderManager().initLoader(3880, _args, mApartmentLoaderCallbacks);
    }

    final void apartmentShareFromServer() {
        User user = SettingsStore.getActiveUser(this);
        if (user == null) {
            return;
        }

        Bundle _args = new Bundle();
        _args.putString("extra.device.id", user.getName());
        getLoaderManager().destroyLoader(3879);
        getLoaderManager().initLoader(3879, _args, mApartmentLoaderCallbacks);
    }

    final void showFamilyList() {
        // A null list or more than 10 entries opens the full family activity; 0 to 10 entries use
        // the dialog. For example, 11 families open the activity, and an empty list opens an empty
        // dialog.
        if(mFamilies == null || mFamilies.size() > 10) {
            Intent _intent = new Intent(this, ApartmentFamilyActivity.class);
            startActivity(_intent);
            // The custom transition is used only when AppConfig is enabled.
            if (AppConfig.getEnabled()) {
                overridePendingTransition(R.anim.a1, R.anim.a2);
            }
        } else {
            ApartmentFamilyDialog.build(mFamilies).show(getSupportFragmentManager(), ApartmentFamilyDialog.TAG);
        }
    }

    /**
     * Serves a fixed list of views; each position is an index into that list.
     */
    public class InvitePagerAdapter extends PagerAdapter {
        public List<View> mListViews;
        public InvitePagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }
        /**
         * Removes the view for the position, which matches instantiateItem adding the view itself.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Returns the view itself as the page key, so isViewFromObject can compare by identity.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);
            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
