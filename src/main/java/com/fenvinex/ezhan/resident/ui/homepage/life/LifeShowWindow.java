/*
 * A home-page banner that shows community show-window images in a ViewPager, with indicator dots
 * and timed auto-scrolling. initDatas must run first, because it sets the activity, the item list
 * and the ImageView pool, and then starts a LoaderManager load. onLoadFinished replaces the items,
 * rebuilds the dots and refreshes the adapter. A Handler loop sends SCROLL_WHAT messages, and each
 * one advances one page and schedules the next. Touching the pager pauses the loop, and
 * onResume/onPause start and stop it.
 */
package com.fenvinex.ezhan.resident.ui.homepage.life;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.CommunityInfo;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.task.ShowWindowLoadTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.widget.ClickViewPager;
import com.fenvinex.ezhan.resident.utils.FileLogger;

import java.util.ArrayList;
import java.util.List;

public class LifeShowWindow extends RelativeLayout {

    public static final String TAG = LifeShowWindow.class.getSimpleName();

    public static final int SCROLL_WHAT = 0;
    public static final int DEFAULT_INTERVAL = 4000;
    /**
     * Fallback images, one page each, used when a load fails or returns no items, which gives four
     * pages.
     */
    private int[] mDefaultResIds = new int[] { R.drawable.bg_discovery_album, R.drawable.bg_discovery_elevator,
            R.drawable.bg_discovery_invitation, R.drawable.bg_discovery_square };

    ClickViewPager mViewPager;
    Activity mActivity;
    ViewPagerAdapter mAdapter;
    Handler mHandler;
    /**
     * Set false by touch down/move. The handler keeps re-arming while it is false but skips the
     * page advance.
     */
    boolean mIsContinue = true;
    List<LifeShowWindowItem> mShowWindows = null;
    private List<ImageView> mImageViews = null;
    private LinearLayout mPoints;
    /**
     * Raw pager position (not reduced by modulo) of the currently enabled dot, or -1 when none is
     * selected yet. updateDatas resets it.
     */
    int mPreviousSelectPosition = -1;

    class LifeShowWindowItem
    {
        // null when loading failed or the server returned no data
        public CommunityInfo window;
        // use default when window is null;
        public int defaultRes;

        private LifeShowWindowItem() {
        }
    }

    @SuppressLint("HandlerLeak")
    private class SlideHandler extends Handler {
        /**
         * Each SCROLL_WHAT advances a page only when allowed, then always schedules the next
         * message. The loop therefore runs until onPause or a touch removes the pending message.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_WHAT:
                    if (mIsContinue)
                        scrollOnce();
                    sendScrollMessage();
                    break;
            }
        }
    };

    public class ViewPagerAdapter extends PagerAdapter {

        /**
         * Page count captured at notify time. Each later getItemPosition call uses up one unit and
         * reports POSITION_NONE, so existing pages are destroyed and rebuilt with the new data
         * instead of reused.
         */
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            // 0 when empty, 1 for a single item so nothing scrolls, otherwise Integer.MAX_VALUE to
            // fake an endless loop. Positions map back to items with position % size.
            int count = 0;
            if (mShowWindows == null || mShowWindows.isEmpty())
                count = 0;
            else if (mShowWindows.size() == 1)
                count = 1;
            else
                count = Integer.MAX_VALUE;
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViews.get(position % mImageViews.size()));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Example with three items at position 1073741823 (Integer.MAX_VALUE / 2): item
            // 1073741823 % 3 = 0, and view 1073741823 % 4 = 3.
            CommunityInfo window = mShowWindows.get(position % mShowWindows.size()).window;
            ImageView img = mImageViews.get(position % mImageViews.size());
            // Any exception from image display or addView is swallowed, and the ImageView is still
            // returned as the page object.
            try {
                if (window != null) {
                    ImageDisplayHelper.displayImageByType(ImageDisplayHelper.ImageType.SHOWWINDOW, window.getName(),
                            img);
                } else {
                    // Default items have no CommunityInfo, so they show a bundled drawable cropped
                    // to fill the page.
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setImageResource(mShowWindows.get(position % mShowWindows.size()).defaultRes);
                }
                ((ViewPager) container).addView(img, 0);
            }
            catch (Exception e) {
            }
            return img;
        }
    }

    public LifeShowWindow(Context context) {
        super(context);
        inflate(context, R.layout.homepage_life_showwindow, this);
    }

    public LifeShowWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.homepage_life_showwindow, this);
    }

    public LifeShowWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.homepage_life_showwindow, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Wires the adapter, the page, click and touch listeners, and the scroll handler onto the
        // inflated pager and dot container.
        mViewPager = (ClickViewPager) findViewById(R.id.homepage_life_showwindow_pager);
        mPoints = (LinearLayout) findViewById(R.id.homepage_life_showwindow_points);
        mAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Moves the highlighted dot and restarts the timer, so every newly selected page
                // gets its full delay.
                updatePoint(position);
                sendScrollMessage();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current item is found by modulo. Only items with a CommunityInfo and a
                // non-empty description are tracked, so default pages never are.
                CommunityInfo window = mShowWindows.get(mViewPager.getCurrentItem() % mShowWindows.size()).window;
                if (window != null && !TextUtils.isEmpty(window.getDescription())) {
                    AnalyticsTracker.getInstance().trackShopwindow();
                }
            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move stop auto-scrolling and drop the pending message. Up resumes it
                // and re-arms the timer. Any other action only re-enables the flag.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mIsContinue = true;
                        sendScrollMessage();
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mIsContinue = false;
                        mHandler.removeMessages(SCROLL_WHAT);
                        break;
                    default:
                        mIsContinue = true;
                        break;
                }
                // Returning false leaves the event to the pager, so swiping and clicking still
                // work.
                return false;
            }
        });

        // Created after the listeners are registered, but before any touch or page event can use
        // it.
        mHandler = new SlideHandler();
        // start in the middle so the pager can scroll in both directions
        if (mAdapter.getCount() == Integer.MAX_VALUE) {
            mViewPager.setCurrentItem(Integer.MAX_VALUE / 2);
        }
    }

    /**
     * Must run before loads or onResume scrolling take effect: it sets mActivity, creates a fresh
     * empty item list and refills the ImageView pool.
     */
    public void initDatas(Activity activity) {
        mActivity = activity;
        mShowWindows = new ArrayList<LifeShowWindowItem>();
        if (mImageViews == null) {
            mImageViews = new ArrayList<ImageView>();
        } else {
            mImageViews.clear();
        }
        // Four reusable views, matching the position % 4 mapping in the adapter.
        for (int i = 0; i < 4; i++) {
            mImageViews.add(new ImageView(activity));
        }
        loadLocalDatas();

    }

    public void onResume() {
        sendScrollMessage();
    }

    public void onPause() {
        mHandler.removeMessages(SCROLL_WHAT);
    }

    private void loadDatas(int id) {
        Bundle bundle = new Bundle();
        // Destroying before initLoader makes the LoaderManager create a new loader and run a fresh
        // load rather than redeliver an earlier result.
        mActivity.getLoaderManager().destroyLoader(id);
        mActivity.getLoaderManager().initLoader(id, bundle, mShowWindowLoaderCallbacks);
    }

    public void loadLocalDatas() {
        loadDatas(402);
    }

    public void loadServerDatas() {
        loadDatas(401);
    }

    /**
     * Adds one square dot, with the width dimension used for both sides. A disabled dot means
     * unselected. Dots are added in item order, so child index equals item index.
     */
    private void addPoint() {
        if (mPoints != null) {
            View view = new View(mActivity);
            view.setBackgroundResource(R.drawable.point_background);
            int width = getResources().getDimensionPixelSize(R.dimen.homepage_life_show_point_width);
            int margin = getResources().getDimensionPixelSize(R.dimen.homepage_life_show_point_margin);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.leftMargin = margin;
            params.rightMargin = margin;
            view.setLayoutParams(params);
            view.setEnabled(false);
            mPoints.addView(view);
        }
    }

    final void updateDatas(List<CommunityInfo> datas) {
        // Rebuilds items and dots together. For example, two infos give two items and two dots,
        // while null or empty data gives four default items whose window is null.
        mPreviousSelectPosition = -1;
        mShowWindows.clear();
        mPoints.removeAllViews();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); ++i) {
                LifeShowWindowItem item = new LifeShowWindowItem();
                item.window = datas.get(i);
                mShowWindows.add(item);
                if (datas.size() > 0)
                    addPoint();
            }
        } else {
            for (int i = 0; i < mDefaultResIds.length; ++i) {
                LifeShowWindowItem item = new LifeShowWindowItem();
                item.window = null;
                item.defaultRes = mDefaultResIds[i];
                mShowWindows.add(item);
                addPoint();
            }
        }
    }

    /**
     * Disables the old dot and enables the new one, reducing raw positions by the item count. With
     * four items, moving from 1073741823 to 1073741824 turns off dot 3 and turns on dot 0.
     */
    final void updatePoint(int position) {
        if (mShowWindows != null && mShowWindows.size() > 0) {
            if (mPreviousSelectPosition >= 0) {
                View selectView = mPoints.getChildAt(mPreviousSelectPosition % mShowWindows.size());
                if (selectView != null)
                    selectView.setEnabled(false);
            }
            View select = mPoints.getChildAt(position % mShowWindows.size());
            if (select != null)
                select.setEnabled(true);
            mPreviousSelectPosition = position;
        }
    }

    public void scrollOnce() {
        int current = mViewPager.getCurrentItem();
        // Only advances when the count is Integer.MAX_VALUE. With zero or one item the pager stays
        // put.
        if(mAdapter.getCount() > 1){
            current += 1;
            mViewPager.setCurrentItem(current, true);
        }
    }

    /**
     * Every branch removes the pending message first, so at most one SCROLL_WHAT is queued. The
     * delay is the current item's getType() in seconds when positive (5 gives 5000 ms), otherwise
     * DEFAULT_INTERVAL.
     */
    final void sendScrollMessage() {
        if (mShowWindows == null || mShowWindows.size() == 0) {
            mHandler.removeMessages(SCROLL_WHAT);
            mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, DEFAULT_INTERVAL);
        } else if (mViewPager != null) {
            CommunityInfo window = mShowWindows.get(mViewPager.getCurrentItem() % mShowWindows.size()).window;
            mHandler.removeMessages(SCROLL_WHAT);
            if (window != null && window.getType() > 0) {
                mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, window.getType() * 1000);
            } else
                mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, DEFAULT_INTERVAL);
        } else {
            mHandler.removeMessages(SCROLL_WHAT);
            mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, DEFAULT_INTERVAL);
        }
    }

    private LoaderManager.LoaderCallbacks<ResultException> mShowWindowLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // The loader id is not passed on: every task gets only the activity and the bundle.
            return new ShowWindowLoadTask(mActivity, args);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
            // Destroying the finished loader lets the next loadDatas start cleanly. On failure lw
            // stays null, and updateDatas then falls back to the default images.
            mActivity.getLoaderManager().destroyLoader(loader.getId());
            List<CommunityInfo> lw = null;
            if (data.isValid()) {
                lw = ((ShowWindowLoadTask) loader).getDevices();
            } else {
                FileLogger.logError(TAG, "load show window error!!");
            }
            updateDatas(lw);
            // updateDatas has just reset mPreviousSelectPosition to -1, so this always highlights
            // dot 0.
            updatePoint(mPreviousSelectPosition < 0 ? 0:mPreviousSelectPosition);
            // Notified last, after items and dots are rebuilt, so the pager recreates its pages
            // from the new list.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }
    };
}
