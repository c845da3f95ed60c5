/*
 * Provides a full-screen image viewer that subclasses specialise through hooks for page count,
 * page URL, local mode, bottom bar use and page selection. onCreate finds the action bars, adds
 * the pager, and then calls initData to attach the adapter, so a subclass's initData must create
 * its data before calling up. The adapter creates a zoomable PhotoView per page and loads it
 * through ImageDisplayHelper with the intent's image type. Tapping a page toggles the action bars,
 * which hide themselves three seconds after being shown. The download button copies the current
 * image's disc-cache file into the pictures directory on a background task.
 */
package com.fenvinex.ezhan.resident.ui.image;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageBaseActivity extends Activity implements View.OnClickListener {

    protected View mTopActionbar;
    protected View mBottomActionbar;
    protected TextView mTitleTextView;
    protected TextView mSubTitleTextView;
    protected ViewPager mViewPager;
    protected PhotoPagerAdapter mAdapter;
    protected ImageView mBackImageView;
    protected ImageView mDownLoadImageView;
    protected View mEmptyContainer;
    private View mBackground;
    protected View mBottomDash;
    /**
     * Most recent save task; a new one starts only when MyAsyncTask.isTaskStopped reports this one
     * stopped.
     */
    private PicSaveTask nSaveTask;

    Controls mCtrls = new Controls();

    /**
     * Image type handed to ImageDisplayHelper for each page; replaced by the intent's type extra
     * in initData.
     */
    private ImageDisplayHelper.ImageType mType = ImageDisplayHelper.ImageType.DEFAULT;

    private static final int FADE_OUT = 1;

    /**
     * Milliseconds the action bars stay visible after showCtrls before the FADE_OUT message hides
     * them.
     */
    private static final long DEFAULT_SHOW_TIMEOUT = 3000;


    /**
     * Forwards page selections to the overridable onPageSelected hook; scroll events are ignored.
     */
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            ImageBaseActivity.this.onPageSelected(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_image);
        // Order matters: initData needs the pager created in addOtherView, and showCtrls needs the
        // action bars found in initView.
        initView();
        addOtherView();
        initData();
        mCtrls.showCtrls();


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void initView() {

        mTopActionbar = findViewById(R.id.topActionbar);
        mTopActionbar.setBackgroundColor(getResources().getColor(R.color.image_actionbar));
        mBottomDash = findViewById(R.id.bottomDash);
        mBottomDash.setVisibility(View.INVISIBLE);
        mTitleTextView = ((TextView) findViewById(R.id.titleTextView));
        mSubTitleTextView = ((TextView) findViewById(R.id.subtitleTextView));
        mBackImageView = ((ImageView) findViewById(R.id.backImageView));

        LinearLayout lay = (LinearLayout) findViewById(R.id.base_actionbar_container);
        // The download button is built in code and appended to the action bar container, sized
        // from the general action bar button dimensions.
        mDownLoadImageView = new ImageView(this);
        int w = getResources().getDimensionPixelSize(R.dimen.general_actionbar_btn_width);
        int h = getResources().getDimensionPixelSize(R.dimen.general_actionbar_btn_height);
        int padding = getResources().getDimensionPixelSize(R.dimen.general_actionbar_btn_padding);
        mDownLoadImageView.setPadding(padding, padding, padding, padding);
        lay.addView(mDownLoadImageView, new LinearLayout.LayoutParams(w, h));
        mDownLoadImageView.setImageResource(R.drawable.ic_download);

        mEmptyContainer = findViewById(R.id.emptyContainer);
        mEmptyContainer.setBackgroundDrawable(null);

        mBottomActionbar = findViewById(R.id.bottomActionbar);
        mBackImageView.setOnClickListener(this);
        mDownLoadImageView.setOnClickListener(this);
        // onClick switches on tags 256 and 278; any view given this listener must carry an Integer
        // tag because onClick casts it.
        mBackImageView.setTag(256);
        mDownLoadImageView.setTag(278);
        // isLocal is a subclass hook called during onCreate, so any subclass state it reads must
        // be set before super.onCreate.
        if(isLocal()) {
            mDownLoadImageView.setVisibility(View.INVISIBLE);
        }else{
            mDownLoadImageView.setVisibility(View.VISIBLE);
        }


    }

    protected void initData() {
        if (getIntent().hasExtra("com.fenvinex.ezhan.resident.type")) {
            mType = (ImageDisplayHelper.ImageType) getIntent().getSerializableExtra("com.fenvinex.ezhan.resident.type");
        }
        // mAdapter is null until this runs, so subclasses must call super.initData before using
        // it.
        mAdapter = new PhotoPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        mAdapter.notifyDataSetChanged();
    }

    private void addOtherView() {
        // add view pager
        mBackground = findViewById(R.id.baseContainer);
        mBackground.setBackgroundColor(Color.BLACK);

        FrameLayout lay = ((FrameLayout) findViewById(R.id.emptyContainer));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mViewPager = new CustomViewPager(this);
        mViewPager.setId(0x1000);
        lay.addView(mViewPager, lp);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hook called on each page selection; does nothing by default.
     */
    protected void onPageSelected(int position) {

    }

    /**
     * The defaults give an empty pager. Subclasses override count and getUrl together, so that
     * every position below count() has a URL.
     */
    protected int count() {
        return 0;
    }

    protected String getUrl(int position) {
        return "";
    }

    protected boolean isLocal() {
        return true;
    }

    protected ImageDisplayHelper.ImageType getType() {
        return mType;
    }

    protected boolean enableBottomActionbar() {
        return true;
    }

    @Override
    public void onClick(View view) {
        int tag = (Integer) view.getTag();
        switch (tag) {
            case 278:
                // Saving uses the file the image loader already cached on disk for the current
                // page's URL, so an image that is not cached gives the failure toast.
                File file = ImageLoader.getInstance().getDiscCache().get(getUrl(mViewPager.getCurrentItem()));
                if (file != null && !TextUtils.isEmpty(file.getAbsolutePath()) && file.exists()) {
                    saveBitmapToPicture(file.getAbsolutePath());

                } else {
                    ToastUtils.show(this, R.string.image_save_failed);
                }
                break;
            case 256:
                onBackPressed();
                break;
            default:
        }
    }

    private void saveBitmapToPicture(String path) {
        // Stops saves from overlapping: taps while a save is still running start nothing.
        if (MyAsyncTask.isTaskStopped(nSaveTask)) {
            nSaveTask = new PicSaveTask(path);
            nSaveTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private class PicSaveTask extends MyAsyncTask<Void, Boolean, Boolean> {
        String path;
        String newPath;

        public PicSaveTask(String path) {
            this.path = path;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The file name is the current time in the yyyy-MM-dd-HH-mm-ss pattern plus .jpg,
            // appended to the pictures directory path.
            String fileName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + ".jpg";
            newPath = FileStorageUtils.getPicturesDirectory() + fileName;
            // Runs off the main thread. The Boolean from copyFileIfWritable decides which toast
            // onPostExecute shows.
            return FileStorageUtils.copyFileIfWritable(path, newPath);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean && !TextUtils.isEmpty(newPath)) {
                // On success the toast shows the new path, and the file is registered with the
                // system picture database.
                ToastUtils.show(ImageBaseActivity.this, getResources().getString(R.string.image_save_succeeded) + newPath);
                FileStorageUtils.addPictureToSystemDatabase(ImageBaseActivity.this, newPath);
            } else {
                ToastUtils.show(ImageBaseActivity.this, R.string.image_save_failed);
            }
        }
    }

    private class Controls {

        public void hideCtrls() {
            mTopActionbar.setVisibility(View.GONE);
            mBottomActionbar.setVisibility(View.GONE);
            // Hiding also cancels any pending FADE_OUT, so no timer stays queued.
            mHandler.removeMessages(FADE_OUT);
        }

        public void showCtrls() {
            mTopActionbar.setVisibility(View.VISIBLE);
            if (enableBottomActionbar()) {
                mBottomActionbar.setVisibility(View.VISIBLE);
            } else {
                mBottomActionbar.setVisibility(View.GONE);
            }
            // Removing the pending message first restarts the timer, so each show gets the full
            // timeout rather than what is left of an earlier one.
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendEmptyMessageDelayed(FADE_OUT, DEFAULT_SHOW_TIMEOUT);
        }

        public boolean isShow() {
            // Only the top bar decides the state, since enableBottomActionbar may keep the bottom
            // bar hidden while the controls are shown.
            return mTopActionbar.getVisibility() == View.VISIBLE;
        }

    }

    /**
     * The only message it handles is FADE_OUT, which showCtrls schedules and which hides both
     * bars.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    mCtrls.hideCtrls();
                    break;
                default:
                    break;
            }
        }
    };


    public class PhotoPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return count();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // Each page is a new PhotoView added straight to the pager and returned as its own
            // page key, which isViewFromObject relies on.
            PhotoView pv = new PhotoView(ImageBaseActivity.this);
            pv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pv.setAdjustViewBounds(false);
            viewGroup.addView(pv);

            ImageDisplayHelper.displayImageByType(getType(),getUrl(i), pv);
            // Taps toggle the action bars: visible bars hide, and hidden ones show and restart the
            // fade timer.
            pv.setOnViewTapListener(viewTapListener);
            pv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCtrls.isShow()) {
                        mCtrls.hideCtrls();
                    }else{
                        mCtrls.showCtrls();
                    }
                }
            });
            return pv;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, which
            // is how new data or read states reach pages already on screen.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v2) {
                if(mCtrls.isShow()) {
                    mCtrls.hideCtrls();
                }else{
                    mCtrls.showCtrls();
                }
            }
        };

        PhotoViewAttacher.OnViewTapListener viewTapListener = new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v2) {
                if(mCtrls.isShow()) {
                    mCtrls.hideCtrls();
                }else{
                    mCtrls.showCtrls();
                }
            }
        };

    }
}
