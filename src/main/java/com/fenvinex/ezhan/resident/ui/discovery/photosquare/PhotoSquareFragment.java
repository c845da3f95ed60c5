/*
 * Shows a list of photo-square records with a floating add button, and keeps the list in step with
 * background uploads. List loads all go through one set of loader callbacks keyed by loader id: 1
 * fetches the newest data, 3 fetches older data, and 465 runs once when the adapter is built. Ids
 * 1 and 3 replace the shared mList and refresh the adapter, while likes go through a second set of
 * callbacks with id 259. Retry and like buttons in the rows call back into the fragment through
 * listeners handed to the adapter. A broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, turns upload progress and completion broadcasts from QiNiuService into adapter
 * progress updates and a reload.
 */
package com.fenvinex.ezhan.resident.ui.discovery.photosquare;

import android.app.LoaderManager.LoaderCallbacks;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.album.QiNiuService;
import com.fenvinex.ezhan.resident.db.base.PhotoSquareRecord;
import com.fenvinex.ezhan.resident.task.PhotoAlbumTask;
import com.fenvinex.ezhan.resident.task.PhotoGroupTask;
import com.fenvinex.ezhan.resident.ui.fragment.DataLoaderFragment;
import com.fenvinex.ezhan.resident.ui.image.ImagePhotoSquareActivity;
import com.fenvinex.ezhan.resident.ui.widget.TopTipBar;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshBase.Mode;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoSquareFragment extends DataLoaderFragment implements
        OnClickListener {

    public static final String TAG = PhotoSquareFragment.class
            .getCanonicalName();

    /**
     * Backing list shared with the adapter by reference; loaders clear and refill it in place, and
     * the adapter sees the change after notifyDataSetChanged.
     */
    List<PhotoSquareRecord> mList;

    private PhotoSquareAdapter mAdapter;

    /**
     * Lets the anonymous callbacks and listeners refresh the adapter; mAdapter is null until
     * createAdapter has run.
     */
    final void notifyDataSetChanged() {
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered with the host activity here and removed in onDestroy, so it
        // is active for the fragment's whole lifetime.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The divider height is 5 dp converted to pixels for the current screen density.
        this.getListview().setDividerHeight(DialogUtils.dpToPx(5));
        ImageView iv = new ImageView(getActivity());
        iv.setImageResource(R.drawable.ic_photo_square_add);
        // tag 258 opens the submit screen in onClick
        iv.setTag(258);
        iv.setOnClickListener(this);

        // Relies on the base class returning a RelativeLayout root; any other root type makes this
        // cast throw.
        RelativeLayout rl = (RelativeLayout) v;
        int w = this.getResources().getDimensionPixelSize(
                R.dimen.photo_add_width);
        int h = this.getResources().getDimensionPixelSize(
                R.dimen.photo_add_height);
        int margin = this.getResources().getDimensionPixelSize(
                R.dimen.photo_add_margin_bottom);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
        p.bottomMargin = margin;
        // Pins the add button to the bottom centre, raised by the configured margin so it floats
        // over the list.
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rl.addView(iv, p);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    protected void createAdapter() {
        // Raw display width in pixels, given to the adapter along with the shared list and the
        // retry, click and like listeners.
        int screenWidth = this.getActivity().getWindowManager()
                .getDefaultDisplay().getWidth();

        mList = new ArrayList<PhotoSquareRecord>();
        mAdapter = new PhotoSquareAdapter(this.getActivity(), mList,
                screenWidth, mRefreshListener, this, mLikeListener);

        this.setAdapter(mAdapter);

        this.setEmptyTip(R.drawable.ic_album_empty,
                R.string.photosquare_empty_tip);

        // Starts the first list load as soon as the adapter exists.
        this.createAddDataLoader();
    }

    @Override
    public Mode getMode() {
        // Pull-to-refresh gestures are disabled for this list.
        return Mode.DISABLED;
    }

    /**
     * Serves every list load: each id builds a PhotoAlbumTask from the bundle, and onLoadFinished
     * dispatches on that id.
     */
    LoaderCallbacks<ResultException> mDataListLoaderCallbacks = new LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle bundle) {
            switch (id) {
                // Only the id 1 load shows the loading indicator numbered 1; handleLoadNewestData
                // dismisses it.
                case 1:
                    LoadingUtils.showLoading(getActivity(), 1);
                    break;
            }

            final PhotoAlbumTask loader = new PhotoAlbumTask(getActivity(), bundle);

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader,
                ResultException result) {
            // The fragment may be detached by the time the load ends, and without an activity
            // there is no loader manager or UI to update.
            if (getActivity() == null) {
                return;
            }

            // Destroying the finished loader makes the next initLoader call with the same id build
            // a new task instead of redelivering this cached result.
            getActivity().getLoaderManager().destroyLoader(loader.getId());
            loadDataFinished();

            // Ids other than 1 and 3, such as 465, get no list update beyond the two calls above.
            switch (loader.getId()) {
                case 1:
                    handleLoadNewestData((PhotoAlbumTask) loader, result);
                    break;

                case 3:
                    handleLoadOldData((PhotoAlbumTask) loader, result);
                    break;

                default:
                    break;
            }

        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }

        // Replaces the list with the task's records instead of appending to it; an invalid result
        // leaves the list and UI as they were.
        void handleLoadOldData(PhotoAlbumTask loader, ResultException result) {
            if (result.isValid()) {
                mList.clear();
                mList.addAll(loader.records);
                PhotoSquareFragment.this.notifyDataSetChanged();
            }
        }

        void handleLoadNewestData(PhotoAlbumTask loader, ResultException result) {
            // Refresh completion and dismissal of indicator 1 run on both outcomes, so neither
            // stays on screen.
            onRefreshComplete();
            LoadingUtils.dismiss(1);
            if (result.isValid()) {
                mList.clear();
                mList.addAll(loader.records);
                PhotoSquareFragment.this.notifyDataSetChanged();

                // Reports the number of new records through the top tip bar, tagged with this
                // fragment's TAG.
                mNewMsgTipBar.setNewCount(loader.newRecordCount, TAG, false,
                        TopTipBar.Type.AUTO);
            } else {
                // On failure the old list stays, and the error text goes to the tip bar.
                mNewMsgTipBar.setError(loader.result.toDisplayText());
            }
        }

    };

    @Override
    protected void createOldDataLoader(Bundle bundle) {
        if (getActivity() == null) {
            return;
        }

        // No destroy precedes this call, so initLoader reuses an existing id 3 loader and repeated
        // requests during a load do not start a second task.
        getActivity().getLoaderManager().initLoader(
                3, bundle,
                mDataListLoaderCallbacks);
    }

    @Override
    protected void createNewDataLoader(Bundle bundle) {
        if (getActivity() == null) {
            return;
        }
        // Any earlier id 1 loader is dropped first, so each request starts a fresh load with the
        // new bundle.
        this.getLoaderManager().destroyLoader(
                1);
        getActivity().getLoaderManager().initLoader(
                1, bundle,
                mDataListLoaderCallbacks);
    }

    private void createAddDataLoader() {
        if (getActivity() == null) {
            return;
        }

        // The initial load carries an empty argument bundle.
        Bundle bundle = new Bundle();

        getActivity()
                .getLoaderManager()
                .destroyLoader(465);
        getActivity().getLoaderManager().initLoader(
                465, bundle,
                mDataListLoaderCallbacks);
    }

    /**
     * Sends a like for one record through PhotoGroupTask, keyed by the record's group id.
     */
    final void createLikeDataLoader(PhotoSquareRecord data) {
        if (getActivity() == null || data == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("extra.group", data.getGroupId());

        // Only records whose uploaded flag is set go further; mLikeListener sets that flag just
        // before calling, and the same flag makes it return early on a second tap.
        if (data.isUploaded() == false) {
            return;
        }

        // Destroying id 259 first means a new like replaces any pending one; initLoader alone
        // would keep the old loader.
        getActivity().getLoaderManager().destroyLoader(
                259);

        getActivity().getLoaderManager().initLoader(
                259, bundle,
                mPhotoSquareLoaderCallbacks);

    }

    /**
     * Callbacks for like requests; unlike the list callbacks, they show no loading indicator.
     */
    LoaderCallbacks<ResultException> mPhotoSquareLoaderCallbacks = new LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            final PhotoGroupTask loader = new PhotoGroupTask(getActivity(),
                    args);

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader,
                ResultException result) {
            if (getActivity() == null) {
                return;
            }

            getActivity().getLoaderManager().destroyLoader(loader.getId());
            loadDataFinished();

            switch (loader.getId()) {
                case 259:
                    // On failure only a toast is shown; the count and flag set in mLikeListener
                    // stay as they are, and the list is redrawn either way.
                    if (result.isValid() == false) {
                        ToastUtils.show(getActivity(), result.toDisplayText());
                    }
                    PhotoSquareFragment.this.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }

    };

    /**
     * Retry button on a row, which starts the record's upload again in QiNiuService.
     */
    private OnClickListener mRefreshListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }

            // The row's record is stored on the clicked view under tag_first.
            PhotoSquareRecord tag = (PhotoSquareRecord) v
                    .getTag(R.id.tag_first);
            Intent intent = new Intent(getActivity(), QiNiuService.class);
            // The task id is recordId + "_" + privateFlag, so record 42 with flag 1 gives "42_1";
            // the progress broadcasts carry the same string back to mAdapter.setProgerss.
            intent.putExtra("com.fenvinex.ezhan.resident.task_id", tag.getRecordId() + "_"
                    + tag.getPrivateFlag());
            intent.putExtra(
                    "com.fenvinex.ezhan.residentkey.add.photo",
                    2);

            // Status 6 sends command 3 and status 5 sends command 2; any other status starts the
            // service with no command extra.
            if (tag.getStatus() == 6) {
                intent.putExtra("com.fenvinex.ezhan.resident.cmd",
                        3);
            }
            else if (tag.getStatus() == 5) {
                intent.putExtra("com.fenvinex.ezhan.resident.cmd",
                        2);
            }

            // The button hides at once so it cannot be pressed again while the service starts.
            v.setVisibility(View.INVISIBLE);
            getActivity().startService(intent);
        }

    };

    /**
     * Like button on a row: it updates the record locally first and then sends the request.
     */
    private OnClickListener mLikeListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }

            PhotoSquareRecord tag = (PhotoSquareRecord) v
                    .getTag(R.id.tag_first);

            // Only records with status 1 can be liked.
            if (tag.getStatus() != 1) {
                return;
            }

            if (tag.isUploaded() == true) {
                return;
            }

            // Set before the request so the new count shows at once and a second tap returns early
            // above; for example, supports 7 becomes 8.
            tag.setUploaded(true);
            tag.setSupports(tag.getSupports() + 1);

            PhotoSquareFragment.this.notifyDataSetChanged();
            createLikeDataLoader(tag);
        }

    };

    private BroadcastReceiver mUIReceiver;

    private void registerReceiver() {
        IntentFilter filter;

        mUIReceiver = new UIBroadcastReceiver();
        filter = new IntentFilter();
        filter.addAction(QiNiuService.ACTION_UPDATE_PROGRESS);
        filter.addAction(QiNiuService.ACTION_UPDATE_COMPLETE);

        // Registered on the activity, so getActivity must be non-null when onCreate runs.
        getActivity().registerReceiver(mUIReceiver, filter);
    }

    private void unregisterReceiver() {
        getActivity().unregisterReceiver(mUIReceiver);
    }

    class UIBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // When an extra is missing, the defaults are index 0, count 1 and progress 0.
            if (intent.getAction().equals(QiNiuService.ACTION_UPDATE_PROGRESS)) {
                String taskid = intent
                        .getStringExtra("com.fenvinex.ezhan.resident.task_id");

                int index = intent.getIntExtra("com.fenvinex.ezhan.resident.index", 0);
                int count = intent.getIntExtra("com.fenvinex.ezhan.resident.count", 1);
                int progress = intent.getIntExtra("com.fenvinex.ezhan.resident.progress",
                        0);

                // Overall percent across count files: the share of files already finished plus the
                // current file's share, using integer division. For example, index 1, count 4 and
                // progress 50 give 100/4 + 50/4 = 25 + 12 = 37. A count extra of 0 makes this
                // divide by zero.
                progress = index * 100 / count + progress / count;

                mAdapter.setProgerss(taskid, progress);
                mAdapter.notifyDataSetChanged();
            }
            else if (intent.getAction().equals(
                    QiNiuService.ACTION_UPDATE_COMPLETE)) {
                String taskid = intent
                        .getStringExtra("com.fenvinex.ezhan.resident.task_id");
                // A missing failed extra counts as a failure, and a missing code is read as 514.
                boolean failed = intent.getBooleanExtra(
                        "com.fenvinex.ezhan.resident.failed", true);
                int code = intent
                        .getIntExtra("com.fenvinex.ezhan.resident.result.code", 514);

                if (failed) {
                    mNewMsgTipBar.setError(ResultException.describeCode(code));
                }

                // Resets adapter progress with an empty task id and 0, then calls loadOldData so
                // the list is loaded again.
                mAdapter.setProgerss("", 0);
                mAdapter.notifyDataSetChanged();

                loadOldData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views routed here must carry an Integer tag: 258 is set on the add button in
        // onCreateView, and 275 views also carry the record under tag_first and the image index
        // under tag_second.
        int action = (Integer) v.getTag();
        switch (action) {
            case 258: {
                Intent intent = new Intent(getActivity(),
                        PhotoSquareSubmitActivity.class);
                getActivity().startActivity(intent);
                // The custom enter and exit animation runs only when AppConfig enables it.
                if (AppConfig.getEnabled()) {
                    getActivity().overridePendingTransition(R.anim.a1,
                            R.anim.a2);
                }

                break;
            }

            case 275: {
                PhotoSquareRecord data = (PhotoSquareRecord) v
                        .getTag(R.id.tag_first);
                int imageIndex = (Integer) v.getTag(R.id.tag_second);

                Intent intent;
                intent = new Intent(getActivity(),
                        ImagePhotoSquareActivity.class);
                // Opens the image viewer on this record at the index of the tapped image.
                intent.putExtra("com.fenvinex.ezhan.resident.id",
                        data.getRecordId());

                intent.putExtra("com.fenvinex.ezhan.resident.offset", imageIndex);
                this.startActivity(intent);

                break;
            }
        }

    }

}
