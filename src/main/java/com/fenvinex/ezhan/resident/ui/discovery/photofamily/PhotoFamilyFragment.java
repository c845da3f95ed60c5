/*
 * Shows the family photo album as a staggered grid and keeps it in step with background uploads.
 * Records come from a sync loader run under id 1 (first load, with a loading dialog and a
 * new-count tip) or id 3 (silent reload), and each valid load replaces the shared list and
 * refreshes the empty view and adapter. A broadcast receiver, registered for the fragment's
 * lifetime, turns upload progress into a percentage for the adapter and reloads on completion.
 * Tile clicks open the photo viewer or restart an upload through the upload service, and the add
 * button and empty-view link both open local album selection.
 */
package com.fenvinex.ezhan.resident.ui.discovery.photofamily;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.album.QiNiuService;
import com.fenvinex.ezhan.resident.task.PhotoAlbumSyncTask;
import com.fenvinex.ezhan.resident.db.base.PhotoFamilyRecord;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.ui.image.ImagePhotoFamilyActivity;
import com.fenvinex.ezhan.resident.ui.localalbum.AlbumSelectedActivity;
import com.fenvinex.ezhan.resident.ui.widget.StaggeredGridView.StaggeredGridView;
import com.fenvinex.ezhan.resident.ui.widget.TopTipBar;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoFamilyFragment extends Fragment implements View.OnClickListener, DialogCallback {

    public static final String TAG = PhotoFamilyFragment.class.getCanonicalName();

    /**
     * Makes the first delayed load after the activity is created a full newest load; any later run
     * of that delayed task reloads silently instead.
     */
    boolean mFirstStart = true;

    private StaggeredGridView mStaggeredGridView;
    private PhotoFamilyAdapter mAdapter;
    List<PhotoFamilyRecord> mList;
    protected TopTipBar mNewMsgTipBar;
    protected View mEmptyView;
    protected ProgressBar mLoadProgressBar;
    ImageView mAddImageView;
    ImageView mCurrentImageView;
    private BroadcastReceiver mUIReceiver;

    /**
     * Shared by both loader ids. The id decides whether a loading dialog appears and which result
     * handler runs.
     */
    LoaderManager.LoaderCallbacks<ResultException> mDataListLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<ResultException>() {

                @Override
                public Loader<ResultException> onCreateLoader(int id, Bundle args) {
                    switch (id) {
                        case 1:
                            // The dialog shown for id 1 is dismissed in handleLoadNewestData, so
                            // the two must stay paired.
                            LoadingUtils.showLoading(getActivity(), 1);
                            break;
                        default:
                            break;
                    }
                    // A new sync task is created each time a loader is created, and it receives
                    // the args bundle.
                    return new PhotoAlbumSyncTask(getActivity(), args);
                }

                @Override
                public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
                    // Results can arrive after the fragment has left its activity; in that case
                    // nothing is touched.
                    if (getActivity() == null) {
                        return;
                    }
                    // The loader is destroyed once its result is delivered, so a later initLoader
                    // with the same id starts a fresh task instead of handing back this finished
                    // one.
                    getActivity().getLoaderManager().destroyLoader(loader.getId());
                    loadDataFinished();
                    switch (loader.getId()) {
                        case 1:
                            handleLoadNewestData((PhotoAlbumSyncTask) loader, data);
                            break;
                        case 3:
                            handleLoadOldData((PhotoAlbumSyncTask) loader, data);
                            break;
                        default:
                            break;
                    }
                    // The add button hides while the list is empty because the empty view offers
                    // its own link to the same selection screen.
                    if (mList.isEmpty()) {
                        mAddImageView.setVisibility(View.GONE);
                    } else {
                        mAddImageView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoaderReset(Loader<ResultException> loader) {
                }

                // On a valid result the list is replaced wholesale. On failure the current list is
                // kept and no error is shown.
                private void handleLoadOldData(PhotoAlbumSyncTask task,
                                               ResultException data) {
                    if (data.isValid()) {
                        mList.clear();
                        mList.addAll(task.photoFamilyRecords);
                        notifyDataSetChanged();
                    }
                }

                // Unlike the silent reload, this path always dismisses the loading dialog. It then
                // reports either the new photo count or the task's error text in the tip bar.
                private void handleLoadNewestData(PhotoAlbumSyncTask task,
                                                  ResultException data) {
                    LoadingUtils.dismissLoading(1);
                    if (data.isValid()) {
                        mList.clear();
                        mList.addAll(task.photoFamilyRecords);
                        notifyDataSetChanged();
                        mNewMsgTipBar.setNewCount(task.newPhotoCount, TAG, false, TopTipBar.Type.AUTO);
                    } else {
                        mNewMsgTipBar.setError(task.result.toDisplayText());
                    }
                }
            };

    /**
     * Reads the record the adapter stored in the retry view's plain tag. It asks the upload
     * service to resume it under the task key recordId_privateFlag, the same key the adapter
     * matches progress against.
     */
    private View.OnClickListener mRefreshListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v != null) {
                PhotoFamilyRecord record = (PhotoFamilyRecord) v.getTag();
                Intent uploadIntent = new Intent(getActivity(), QiNiuService.class);
                uploadIntent.putExtra("com.fenvinex.ezhan.resident.task_id",
                        record.getRecordId() + "_" + record.getPrivateFlag());
                uploadIntent.putExtra("com.fenvinex.ezhan.residentkey.add.photo", 1);
                // Status 6 sends command 3 and status 5 sends command 2. The adapter only shows
                // this view for those two statuses, and any other status sends no command.
                if (record.getStatus() == 6) {
                    uploadIntent.putExtra("com.fenvinex.ezhan.resident.cmd", 3);
                } else if (record.getStatus() == 5) {
                    uploadIntent.putExtra("com.fenvinex.ezhan.resident.cmd", 2);
                }
                // The retry view is hidden at once, so it takes no further taps before the next
                // rebind.
                v.setVisibility(View.INVISIBLE);
                getActivity().startService(uploadIntent);
            }
        }
    };

    private View.OnClickListener mAlbumListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v != null) {
                // The record comes from the tag_first key set by the adapter, and the tapped tile
                // is remembered in mCurrentImageView.
                PhotoFamilyRecord record = (PhotoFamilyRecord) v.getTag(R.id.tag_first);
                loadPaths(record.getRecordId());
                mCurrentImageView = (ImageView) v;
            }
        }
    };

    public PhotoFamilyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so progress keeps arriving while the
        // fragment is stopped but still alive.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        v = inflater.inflate(R.layout.album_upload_pulltorefresh, null);
        mAddImageView = (ImageView) v.findViewById(R.id.addImageView);
        mStaggeredGridView = (StaggeredGridView) v.findViewById(R.id.staggeredGridView);
        mLoadProgressBar = (ProgressBar) v.findViewById(R.id.loadProgressBar);
        mNewMsgTipBar = (TopTipBar) v.findViewById(R.id.tv_unread_new_message_count_tip_bar);
        mAddImageView.setOnClickListener(this);
        // Integer tags route both clickable views through the shared onClick switch: 258 marks the
        // add button and 274 the empty-view link.
        mAddImageView.setTag(258);
        mEmptyView = v.findViewById(R.id.emptyView);
        mEmptyView.setBackgroundDrawable(null);
        // The empty view starts hidden and the spinner visible until the first load finishes and
        // loadDataFinished runs.
        mEmptyView.setVisibility(View.INVISIBLE);
        mLoadProgressBar.setVisibility(View.VISIBLE);
        ((ImageView) mEmptyView.findViewById(R.id.emptyTipImageView)).setImageResource(R.drawable.ic_album_empty);
        ((TextView) mEmptyView.findViewById(R.id.emptyTipTextView))
                .setText(R.string.discovery_album_empty_tip);
        TextView tryTextView = (TextView) mEmptyView.findViewById(R.id.tryTextView);
        tryTextView.setText(R.string.discovery_album_try);
        tryTextView.setTag(274);
        tryTextView.setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is created once here and handed to the adapter by reference. The loader
        // handlers clear and refill this same instance so the adapter sees the changes.
        mList = new ArrayList<PhotoFamilyRecord>();
        mAdapter = new PhotoFamilyAdapter(getActivity(), mList, mRefreshListener, mAlbumListener);
        mStaggeredGridView.setAdapter(mAdapter);
        mStaggeredGridView.setSelector(R.color.transparent);
        // The first load is deferred by 100 ms after the grid gets its adapter. The activity check
        // covers the fragment being detached in the meantime.
        mStaggeredGridView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                if (mFirstStart) {
                    mFirstStart = false;
                    loadNewData();
                } else {
                    loadOldData();
                }
            }
        }, 100);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The upload.album UI flag is consumed: it is reset to false before the silent reload, so
        // each time the flag is set it triggers one reload.
        boolean uploadPhoto = (Boolean) SettingsStore.getUiSetting(getActivity(), "key.ui.upload.album");
        if (uploadPhoto) {
            SettingsStore.putUiSetting(getActivity(), "key.ui.upload.album", false);
            loadOldData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void onClick(View v) {
        // Only views given Integer tags in onCreateView are registered with this listener. Both
        // tags open local album selection in upload mode.
        int viewTag = (int) v.getTag();
        switch (viewTag) {
            case 258:
            case 274:
                Intent albumSelectedIntent = new Intent(getActivity(), AlbumSelectedActivity.class);
                albumSelectedIntent.putExtra("upload_command", 1);
                getActivity().startActivity(albumSelectedIntent);
                // The custom transition is applied only when the app config flag is on.
                if (AppConfig.getEnabled()) {
                    getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
                }
                break;
        }
    }

    public void loadNewData() {
        if (getActivity() == null) {
            return;
        }
        // Destroying first forces a new sync task, since initLoader would otherwise return an
        // existing loader with id 1.
        getActivity().getLoaderManager().destroyLoader(1);
        Bundle args = new Bundle();
        getActivity().getLoaderManager().initLoader(1,
                args, mDataListLoaderCallbacks);
    }

    /**
     * Same pattern as loadNewData, but under id 3, which skips the loading dialog and the tip-bar
     * count.
     */
    public void loadOldData() {
        if (getActivity() == null) {
            return;
        }
        getActivity().getLoaderManager().destroyLoader(3);
        Bundle args = new Bundle();
        getActivity().getLoaderManager().initLoader(3,
                args, mDataListLoaderCallbacks);
    }

    protected void createClearDataLoader() {
        if (!isAdded()) {
            return;
        }
    }

    /**
     * Shows a confirmation only when there are records. A message id of zero or less falls back to
     * the generic clear text, and the payload "clear" is what callback checks.
     */
    public void clear(int message) {
        if (mList.size() != 0) {
            ConfirmDialog confirmDialog = DialogUtils.createSimpleConfirmDialog(getActivity(),
                    message <= 0 ? getString(R.string.common_confirm_clear) : getString(message), "clear");
            confirmDialog.setCallback(this);
            confirmDialog.show();
        }
    }

    /**
     * Opens the image viewer for one album record, starting at offset 0.
     */
    public void loadPaths(long id) {
        FileLogger.logError(TAG, "loadPaths id = " + id);
        Intent intent = new Intent(getActivity(), ImagePhotoFamilyActivity.class);
        intent.putExtra("com.fenvinex.ezhan.resident.id", id);
        intent.putExtra("com.fenvinex.ezhan.resident.offset", 0);
        startActivity(intent);
    }

    /**
     * Updates the empty view before notifying the adapter; both loader handlers go through here
     * after refilling mList.
     */
    final void notifyDataSetChanged() {
        showEmptyView();
        mAdapter.notifyDataSetChanged();
    }

    private void showEmptyView() {
        if (mList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void registerReceiver() {
        mUIReceiver = new UIBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(QiNiuService.ACTION_UPDATE_PROGRESS);
        filter.addAction(QiNiuService.ACTION_UPDATE_COMPLETE);
        getActivity().registerReceiver(mUIReceiver, filter);
    }

    private void unregisterReceiver() {
        getActivity().unregisterReceiver(mUIReceiver);
    }

    class UIBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress extras default to index 0 and count 1, so a broadcast without them does not
            // divide by zero.
            if (intent.getAction().equals(QiNiuService.ACTION_UPDATE_PROGRESS)) {
                String taskID = intent.getStringExtra("com.fenvinex.ezhan.resident.task_id");
                int index = intent.getIntExtra("com.fenvinex.ezhan.resident.index", 0);
                int count = intent.getIntExtra("com.fenvinex.ezhan.resident.count", 1);
                int progress = intent.getIntExtra("com.fenvinex.ezhan.resident.progress", 0);
                // Overall progress: finished files plus the share of the current file
                int progress1 = index * 100 / count;
                int progress2 = progress / count;
                // With index 1, count 4 and progress 50, progress1 = 1 * 100 / 4 = 25 and
                // progress2 = 50 / 4 = 12 by integer division, giving 37.
                int totalProgerss = progress1 + progress2;
                mAdapter.setProgerss(taskID, totalProgerss);
                mAdapter.notifyDataSetChanged();

            } else if (intent.getAction().equals(QiNiuService.ACTION_UPDATE_COMPLETE)) {
                intent.getStringExtra("com.fenvinex.ezhan.resident.task_id");
                // A missing failed extra counts as a failure, and a missing result code falls back
                // to 514 for the error text.
                boolean failed = intent.getBooleanExtra("com.fenvinex.ezhan.resident.failed", true);
                int code = intent.getIntExtra("com.fenvinex.ezhan.resident.result.code", 514);
                if (failed) {
                    mNewMsgTipBar.setError(ResultException.describeCode(code));
                }
                // Clearing the task key means no row still shows a percentage. The reload then
                // picks up each record's new status.
                mAdapter.setProgerss("", 0);
                mAdapter.notifyDataSetChanged();
                loadOldData();
            }
        }
    }

    protected void loadDataFinished() {
        mLoadProgressBar.setVisibility(View.INVISIBLE);
    }

    protected void showProgress() {
        LoadingUtils.showLoadingWithText(getActivity(), 0, "");
    }

    protected void dismissProgress() {
        LoadingUtils.dismissLoadingDialog();
    }

    /**
     * Only the clear confirmation (type 265 with payload "clear") leads on, to
     * createClearDataLoader, which returns at once if the fragment is not added.
     */
    @Override
    public void callback(View dialog, int type, Object object) {
        switch (type) {
            case 265:
                if ("clear".equals(object)) {
                    createClearDataLoader();
                }
        }
    }
}
