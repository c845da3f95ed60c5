/*
 * Shows the photo square homepage: a pull-to-zoom list of records under a header with the active
 * account's avatar, nickname and three totals. The adapter is built once the activity exists. The
 * first onStart loads without a server sync, and each finished pull-zoom gesture reloads with a
 * sync. Both loads go through loadData, which restarts loader 466 on the activity's LoaderManager
 * with a fresh PhotoAlbumTask. The task's records and totals then replace the list contents and
 * header counts. Tapped rows carry their record as the view tag and open the image viewer for it.
 */
package com.fenvinex.ezhan.resident.ui.discovery.photosquare;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ecloud.pulltozoomview.PullToZoomBase;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.PhotoSquareRecord;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.task.PhotoAlbumTask;
import com.fenvinex.ezhan.resident.ui.image.ImagePhotoSquareActivity;
import com.fenvinex.ezhan.resident.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoSquareHomepageFragment extends Fragment implements View.OnClickListener{

    public static final String TAG = PhotoSquareHomepageFragment.class.getCanonicalName();

    private PullToZoomListViewEx mListView;
    private ImageView mAccountImageView;
    private TextView mAccountTextView;
    /**
     * Header text views for the totals that the loader fills: task.totalCount, task.totalResCount
     * and task.totalSupportCount.
     */
    TextView mGroupCount, mPhotoCount, mLikeCount;
    private PhotoSquareHomepageAdapter mAdapter;
    /**
     * Read once in onCreateView; its token keys every load and the image viewer intent, and with
     * no active account loadData and onClick do nothing.
     */
    private Account mAccount;
    /**
     * Makes the automatic non-syncing load happen on the first onStart only, so returning to the
     * fragment keeps the current list.
     */
    private boolean mFirst = true;
    /**
     * Shared with the adapter by reference; handleLoadByGroup clears and refills it in place so
     * the adapter sees new data without being rebuilt.
     */
    List<PhotoSquareRecord> mList;


    ProgressBar mProgressBar;


    final void notifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photosquare_homepage, null);

        mListView = (PullToZoomListViewEx)view.findViewById(R.id.listview);
        mAccountImageView = (ImageView)view.findViewById(R.id.accountCircleView);
        mAccountTextView = (TextView)view.findViewById(R.id.accountTextView);

        mGroupCount = (TextView)view.findViewById(R.id.groupCount);
        mPhotoCount = (TextView)view.findViewById(R.id.photoCount);
        mLikeCount = (TextView)view.findViewById(R.id.likeCount);

        mProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);


        mListView.setParallax(false);
        mListView.setOnPullZoomListener(mOnPullZoomListener);

        mAccount = SettingsStore.getActiveAccount(getActivity());

        return view;
    }

    private PullToZoomBase.OnPullZoomListener mOnPullZoomListener = new PullToZoomBase.OnPullZoomListener() {

        @Override
        public void onPullZooming(int newScrollValue) {
        }

        @Override
        public void onPullZoomEnd() {
            // A completed pull gesture asks the task to sync with the server, unlike the first
            // load.
            loadData(true);
        }

    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before onStart, so mList and mAdapter exist by the time the first load result
        // arrives.
        initData();
    }

    private void initData(){
        mList = new ArrayList<PhotoSquareRecord>();
        // Passing this makes the fragment the click listener for the list rows, handled in
        // onClick.
        mAdapter = new PhotoSquareHomepageAdapter(getActivity(), mList, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        if(mFirst){
            mFirst = false;
            loadData(false);
        }

        // Refreshed on every start, unlike mAccount, so nickname and avatar changes show after
        // returning.
        showAccountInfo();
    }

    private void showAccountInfo(){
        Account account = SettingsStore.getActiveAccount(getActivity());
        if(account != null){
            mAccountTextView.setText(account.getNickname());
            ImageDisplayHelper.displayThumbnail(UrlUtils.toFullUrl(account.getAddress()), mAccountImageView, ImageDisplayHelper.ImageType.USER);
        }
    }


    public void loadData(boolean syncServer){
        if(getActivity() != null && isAdded() && mAccount != null){
            // Destroying first makes initLoader create a new PhotoAlbumTask with these args;
            // otherwise an existing loader 466 would be reused with its old arguments.
            getActivity().getLoaderManager().destroyLoader(466);
            Bundle args = new Bundle();
            args.putString("extra.account.key", mAccount.getToken());
            args.putBoolean("extra.sync_server", syncServer);
            getActivity().getLoaderManager().initLoader(466, args, mDataListLoaderCallbacks);
        }
    }

    LoaderManager.LoaderCallbacks<ResultException> mDataListLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case 466:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            PhotoAlbumTask loader = new PhotoAlbumTask(getActivity(), args);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
            if(getActivity() != null) {
                // The loader is dropped as soon as it delivers, so each load is one-shot and the
                // next loadData starts from scratch.
                getActivity().getLoaderManager().destroyLoader(loader.getId());
                mProgressBar.setVisibility(View.GONE);
                switch (loader.getId()) {
                    case 466:
                        handleLoadByGroup((PhotoAlbumTask) loader, data);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {

        }

        private void handleLoadByGroup(PhotoAlbumTask task, ResultException resultException){
            // On an invalid result the previous list and counts stay on screen; only the progress
            // bar is hidden.
            if(resultException.isValid()){
                mList.clear();
                mList.addAll(task.records);
                notifyDataSetChanged();

                mGroupCount.setText(""+task.totalCount);
                mPhotoCount.setText(""+task.totalResCount);
                mLikeCount.setText(""+task.totalSupportCount);


            }
        }
    };

    @Override
    public void onClick(View v) {
        PhotoSquareRecord record = (PhotoSquareRecord)v.getTag();
        if(record != null && mAccount != null){
            Intent intent = new Intent(getActivity(), ImagePhotoSquareActivity.class);

            intent.putExtra("com.fenvinex.ezhan.resident.id", record.getId());
            intent.putExtra("com.fenvinex.ezhan.resident.offset", 0);
            intent.putExtra("com.fenvinex.ezhan.resident.account.key", mAccount.getToken());

            startActivity(intent);
        }
    }

}
