/*
 * Shows the active user's QR code. onCreate inflates the layout into emptyContainer and starts
 * loader 3880 with the active user's name. Its result fills the two text views from task.device,
 * shows any cached png and then starts loader 3879, whose result shows task.qrCode or the cached
 * file. Both loaders share one callbacks object and DeviceTask. The isShowContent flag decides
 * whether a later failure switches to the error view or only shows a toast.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.DeviceTask;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.io.File;

/**
 * Description  : 二维码显示界面
 */


public class ApartmentQrcodeActivity extends BaseActivity {
    /**
     * The progress, error and content views are switched by showProgress, showError and the
     * showContents overloads, which each hide the other two.
     */
    View mProgressView, mErrorView;
    TextView mTitleInfo, mSubtitleInfo;
    /**
     * Set true by the first showContents call and never reset in this class; while true, a failed
     * server load keeps the current image and only shows a toast.
     */
    boolean isShowContent = false;
    private View mContentView;
    private ImageView mQrcodeImg;
    /**
     * Dispatches on the view's Integer tag; any view given this listener needs one, because the
     * switch unboxes it. Only 274 is handled, the tag addContentView puts on the retry text.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Integer tag = (Integer) view.getTag();
            switch (tag) {
                case 274:

                    // The progress view replaces the error and content views before the server
                    // load starts again.
                    showProgress();
                    apartmentShareFromServer();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Serves both loader ids, 3880 for the local load and 3879 for the server load; each gets a
     * DeviceTask built from the args bundle passed to initLoader.
     */
    private LoaderManager.LoaderCallbacks<ResultException> mApartmentLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            return new DeviceTask(ApartmentQrcodeActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException result) {
            // The loader is destroyed first so a later initLoader with the same id builds a new
            // task; its id and fields are still read from this instance afterwards.
            getLoaderManager().destroyLoader(loader.getId());
            int id = loader.getId();
            DeviceTask task = (DeviceTask) loader;
            if (id == 3880) {
                // With no device in the local result, the toast is shown and the error view
                // replaces the progress view, and no server load is started.
                if (task.device == null) {
                    ToastUtils.showToast(ApartmentQrcodeActivity.this, "Error：本地用户为空！！！");
                    mProgressView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                } else {
                    mTitleInfo.setText(task.device.getIdCard());
                    mSubtitleInfo.setText(task.device.getPhone());
                    // The cache file is named after the user name, e.g. getName() "abc" gives
                    // "<fenvinex dir>qrcode/abc.png"; the same rule is used in the 3879 branch
                    // below.
                    String path = FileStorageUtils.getFenvinexDirectory() + "qrcode/" + task.device.getName() + ".png";
                    File file = new File(path);
                    // A cached image is shown at once if it exists, and the server load runs
                    // either way.
                    if (file.exists()) {
                        showContents(path);
                    }
                    apartmentShareFromServer();
                }

            } else if (id == 3879) {
                // On success, task.qrCode takes priority; the cached png is only the fallback.
                if (result.isValid()) {
                    if (task.qrCode != null) {
                        showContents(task.qrCode);
                    } else {
                        // This branch reads task.device without a null check, unlike the 3880
                        // branch.
                        String path = FileStorageUtils.getFenvinexDirectory() + "qrcode/" + task.device.getName() + ".png";
                        File file = new File(path);
                        if (file.exists()) {
                            showContents(path);
                        } else {
                            FileLogger.logError(TAG, "qrcode loader error!! qrcode png is null!!");
                            ToastUtils.showToast(ApartmentQrcodeActivity.this, "Error!! 二维码图片为空！");
                        }
                    }
                } else {
                    // Only switches to the error view when nothing is shown yet, so a cached image
                    // from the local load stays visible; the toast is shown in both cases.
                    if (!isShowContent) {
                        showError();
                    }
                    ToastUtils.showToast(ApartmentQrcodeActivity.this, result.toDisplayText());
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be inflated before the local load starts, because the loader callbacks
        // write to them.
        setTitle(R.string.apartment_qrcode_title);
        addContentView();
        apartmentShareFromLocal();

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().startCommonQrcodeScreen(this);
    }

    @Override
    protected void onPause() {
        AnalyticsTracker.getInstance().endCommonQrcodeScreen(this);
        super.onPause();
    }

    private void addContentView() {
        ViewGroup emptyView = (ViewGroup) findViewById(R.id.emptyContainer);
        View view = getLayoutInflater().inflate(R.layout.activity_qrcode, emptyView, false);
        mProgressView = view.findViewById(R.id.activity_qrcode_progress);
        mErrorView = view.findViewById(R.id.activity_qrcode_error);
        mContentView = view.findViewById(R.id.activity_qrcode_content);
        TextView tryTextView = (TextView) view.findViewById(R.id.activity_qrcode_try);
        tryTextView.setTag(274);
        tryTextView.setOnClickListener(mClickListener);
        mTitleInfo = (TextView) view.findViewById(R.id.titleTextView);
        mSubtitleInfo = (TextView) view.findViewById(R.id.subtitleTextView);

        mQrcodeImg = (ImageView) view.findViewById(R.id.activity_qrcode_img);
        emptyView.addView(view);
    }

    final void showProgress() {
        mProgressView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
    }

    final void showError() {
        mProgressView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }

    private void showContents(Bitmap bitmap) {
        mQrcodeImg.setImageBitmap(bitmap);
        if (!isShowContent) {
            isShowContent = true;
            mProgressView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    private void showContents(String bitmapPath) {
        String cacheKey = "file://" + bitmapPath;
        ImageDisplayHelper.displayThumbnail(cacheKey, mQrcodeImg, ImageDisplayHelper.ImageType.QRCODE);
        if (!isShowContent) {
            isShowContent = true;
            mProgressView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without an active user no loader starts and the screen keeps whatever state the layout
     * starts in.
     */
    private void apartmentShareFromLocal() {
        User u = SettingsStore.getActiveUser(this);
        if (u != null) {
            Bundle args = new Bundle();
            args.putString("extra.device.id", u.getName());
            // Destroying first makes initLoader always create a fresh loader with these args
            // instead of reusing one already registered under 3880.
            getLoaderManager().destroyLoader(3880);
            getLoaderManager().initLoader(3880, args, mApartmentLoaderCallbacks);
        }
    }

    /**
     * Called after the local result and from the retry tap; it follows the same destroy-then-init
     * pattern under id 3879.
     */
    final void apartmentShareFromServer() {
        User u = SettingsStore.getActiveUser(this);
        if (u != null) {
            Bundle args = new Bundle();
            args.putString("extra.device.id", u.getName());
            getLoaderManager().destroyLoader(3879);
            getLoaderManager().initLoader(3879, args, mApartmentLoaderCallbacks);
        }
    }

}
