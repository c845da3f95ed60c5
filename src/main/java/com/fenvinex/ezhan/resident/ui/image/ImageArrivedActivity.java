/*
 * Pages through arrival records as images, fetching them with a loader and marking each viewed
 * record as read. The base onCreate runs initData, which stores the cursor and begin/end ids from
 * the intent, and only then does createDataLoader pass them to the list loader (id 358). When it
 * finishes, the list is replaced and the pager jumps to the loader's selected index. Each page
 * selection fills the bottom bar and, for unread records, starts the read loader (id 258). Both
 * loaders share one callbacks object, which destroys each loader once it finishes.
 */
package com.fenvinex.ezhan.resident.ui.image;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.ArrivedRecord;
import com.fenvinex.ezhan.resident.task.ArrivedRecordLoader;
import com.fenvinex.ezhan.resident.task.ArrivedRecordReadLoader;
import com.fenvinex.ezhan.resident.task.BaseLoader;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageArrivedActivity extends ImageBaseActivity {

    private int mCursor;
    private int mBeginID;
    private int mEndID;
    List<ArrivedRecord> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createDataLoader();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK together with the intent this activity was started with.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    protected void initData() {
        // Created before super.initData because the base attaches the adapter there, and the
        // adapter's count reads this list.
        mList = new ArrayList<ArrivedRecord>();
        super.initData();
        if(getIntent().hasExtra("com.fenvinex.ezhan.resident.cursor")){
            mCursor = getIntent().getIntExtra("com.fenvinex.ezhan.resident.cursor", 0);
        }
        if(getIntent().hasExtra("com.fenvinex.ezhan.resident.begin.id")){
            mBeginID = getIntent().getIntExtra("com.fenvinex.ezhan.resident.begin.id", 0);
        }
        if(getIntent().hasExtra("com.fenvinex.ezhan.resident.end.id")){
            mEndID = getIntent().getIntExtra("com.fenvinex.ezhan.resident.end.id", 0);
        }


    }

    @Override
    protected int count() {
        return mList.size();
    }

    @Override
    protected String getUrl(int position) {
        return mList.get(position).getThumbUrl();
    }

    @Override
    protected boolean isLocal() {
        return false;
    }

    @Override
    protected void onPageSelected(int position) {
        // Ignores selections that arrive before the loader has filled the list, e.g. position 0
        // while the list is still empty.
        if(mList == null || mList.size() <= position){
            return;
        }
        displayArrivedInfo(mList.get(position));
        createReadDataLoader(position);
    }

    private void displayArrivedInfo(ArrivedRecord record){
        TextView time = ((TextView)mBottomActionbar.findViewById(R.id.titleTextView));
        TextView place = ((TextView)mBottomActionbar.findViewById(R.id.subtitleTextView));
        TextView idex = ((TextView)mBottomActionbar.findViewById(R.id.rightTextView));
        place.setVisibility(View.GONE);
        if(record == null){
            time.setText("");
            place.setText("");
            idex.setText("");
        }else{
            time.setText(TimeUtils.formatTime(record.getArrivedDatetime()));
            // The position text goes to the subtitle view, which was just hidden. The same n/total
            // text, e.g. "3/5" for item index 2 of five, is shown in the top title.
            place.setText((mViewPager.getCurrentItem() + 1) + "/" + count());
            idex.setText(record.getArrivedPlace());
            mTitleTextView.setText((mViewPager.getCurrentItem() + 1) + "/" + count());
        }
    }


    protected void createReadDataLoader(int idx){
        // With an empty list count()-1 is -1, so nothing is loaded. Records already marked read
        // also skip the request.
        if(idx <= count()-1){
            ArrivedRecord record =  mList.get(idx);
            if(!record.getIsRead()){
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra.object.record", record);
                // Destroying first makes initLoader build a new loader with this bundle;
                // initLoader would otherwise reuse a live loader with the same id and its old
                // record.
                getLoaderManager().destroyLoader(258);
                getLoaderManager().initLoader(258, bundle, mDataListLoaderCallbacks);
            }

        }
    }

    private void createDataLoader(){
        Bundle bundle = new Bundle();
        getLoaderManager().destroyLoader(358);

        bundle.putInt("extra.begin.id", mBeginID);
        bundle.putInt("extra.end.id", mEndID);
        bundle.putInt("extra.cursor", mCursor);
        getLoaderManager().initLoader(358, bundle, mDataListLoaderCallbacks);
    }


    LoaderManager.LoaderCallbacks<ResultException> mDataListLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle bundle) {
            BaseLoader loader = null;
            switch (id){
                case 258:
                    loader = new ArrivedRecordReadLoader(ImageArrivedActivity.this, bundle);
                    break;
                case 358:
                    loader = new ArrivedRecordLoader(ImageArrivedActivity.this, bundle);
                    break;
                default:
                    break;
            }
            return loader;
        }

        @Override
        public void onLoaderReset(Loader<ResultException> resultExceptionLoader) {
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException resultData) {
            // Destroyed first so that later initLoader calls with the same id start a fresh load
            // instead of reusing this finished one.
            getLoaderManager().destroyLoader(loader.getId());

            switch (loader.getId()){
                case 258:
                    handleRead((ArrivedRecordReadLoader)loader,resultData);
                    break;
                case 358:
                    handleAllData((ArrivedRecordLoader)loader,resultData);
                    break;
                default:
                    break;
            }
        }

        private void handleAllData(ArrivedRecordLoader loader, ResultException result){
            // An invalid result leaves the current list and page as they are.
            if (result.isValid()){
                mList.clear();
                mList.addAll(loader.records);
                mAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(loader.selectedIndex,false);
                // Called directly because the pager raises no selection event when the index
                // equals the current page, e.g. 0 on a freshly filled pager, so the info bar would
                // stay empty.
                onPageSelected(loader.selectedIndex);
            }

        }

        private void handleRead(ArrivedRecordReadLoader loader, ResultException result){
            // The result is not inspected. The refresh rebuilds every page, since the adapter
            // reports POSITION_NONE.
            mAdapter.notifyDataSetChanged();
        }
    };

}
