/*
 * Binds PhotoSquareRecord items to list rows, choosing one of four row layouts by the record's
 * resource count. getView inflates a layout only when the recycled view has no ViewHolder stored
 * under that type's key, then has the holder rebind author, time, description, likes, upload
 * status and thumbnails. Click listeners, list width and the current upload task ID and progress
 * are static, so every adapter instance shares them and the newest constructor or setProgerss call
 * wins. setProgerss redraws nothing itself; rows pick up the new values only when setValue next
 * runs for them.
 */
package com.fenvinex.ezhan.resident.ui.discovery.photosquare;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonex.media.MediaResItem;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.PhotoSquareRecord;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.ui.adapter.DataListAdapter;
import com.fenvinex.ezhan.resident.ui.widget.VerticalProgressBar;
import com.fenvinex.ezhan.resident.utils.BackgroundUtils;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;
import com.fenvinex.ezhan.resident.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoSquareAdapter extends DataListAdapter<PhotoSquareRecord> {
    private static View.OnClickListener mOnClickListener;                 // 全局的监听
    private static View.OnClickListener mRefreshListener;
    private static View.OnClickListener mLikeListener;

    /**
     * Static so the static nested ViewHolder can read it when sizing thumbnails; the constructor
     * overwrites it on each new adapter.
     */
    protected static int mListViewWidth = 0;

    /**
     * These values must stay 0 to 3 because ListView requires every view type to be at least 0 and
     * below getViewTypeCount, which returns 4.
     */
    protected final int TYPE_SINGLE = 0;
    protected final int TYPE_DOUBLE = 1;
    protected final int TYPE_TRIPLE = 2;
    protected final int TYPE_MULTIPLE = 3;

    /**
     * Compared in setValue against recordId + "_" + privateFlag, so a record with ID 42 and flag 1
     * matches the task ID "42_1".
     */
    private static String mTaskID = "";                            // 正在上传的任务的ID
    private static int mProgress = 0;                              // 正在传的任务当前的进度

    public PhotoSquareAdapter(Context context, List<PhotoSquareRecord> beans,
                              int itemWidth,
                              View.OnClickListener refreshListener,
                              View.OnClickListener onClickListener,
                              View.OnClickListener likeListener) {
        super(context, beans);
        mListViewWidth = itemWidth;

        mOnClickListener = onClickListener;
        mRefreshListener = refreshListener;
        mLikeListener = likeListener;
    }

    // 设置进度的条带ID
    public void setProgerss(String taskID, int progress) {
        this.mTaskID = taskID;
        this.mProgress = progress;
    }

    @Override
    public int getItemViewType(int position) {
        // Counts of 1, 2 and 3 get their own layouts; zero, negative and any count of 4 or more
        // fall through to TYPE_MULTIPLE.
        PhotoSquareRecord mBean = mList.get(position);
        int type;

        if (mBean.getResCount() == 1) {
            type = TYPE_SINGLE;
        }
        else if (mBean.getResCount() == 2) {
            type = TYPE_DOUBLE;
        }
        else if (mBean.getResCount() == 3) {
            type = TYPE_TRIPLE;
        }
        else {
            type = TYPE_MULTIPLE;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater;
        int type = getItemViewType(position);

        // The holder is keyed by R.id.tag_id plus the type, so a recycled view of another type has
        // no holder under this key and is re-inflated rather than bound with the wrong layout.
        if (convertView == null || convertView.getTag(R.id.tag_id + type) == null) {
            mInflater = LayoutInflater.from(mContext);

            switch (type) {
                case TYPE_SINGLE:
                    convertView = mInflater.inflate(R.layout.photosquare_item_single, null);
                    break;
                case TYPE_DOUBLE:
                    convertView = mInflater.inflate(R.layout.photosquare_item_double, null);
                    break;
                case TYPE_TRIPLE:
                    convertView = mInflater.inflate(R.layout.photosquare_item_triple, null);
                    break;
                case TYPE_MULTIPLE:
                    convertView = mInflater.inflate(R.layout.photosquare_item_mutiple, null);
                    break;
            }
            // The holder is built once per inflated view, so the findViewById calls and thumbnail
            // sizing run only on inflation.
            convertView.setTag(R.id.tag_id + type, new ViewHolder(mContext, convertView));
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag(R.id.tag_id + type);
        // Every call rebinds, because a recycled view still shows the previous row's data.
        viewHolder.setValue(position, mList.get(position));

        return convertView;
    }

    /**
     * viewHolder：简化 findViewById
     */
    static class ViewHolder {
        /**
         * Used only to load the like-count unit string in setValue.
         */
        Context context;

        ImageView accountImageView;
        TextView accountTextView;
        TextView timeTextView;
        ImageView likeImageView;
        TextView likeTextView;
        TextView describeTextView;
        VerticalProgressBar progressBar;
        View refreshView;
        HorizontalScrollView horizontalScrollView;
        List<ImageView> imageViews;

        public ViewHolder(Context context, View convertView) {
            this.context = context;

            accountImageView = (ImageView) convertView.findViewById(R.id.accountCircleView);
            accountTextView = (TextView) convertView.findViewById(R.id.accountTextView);
            timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
            likeImageView = (ImageView) convertView.findViewById(R.id.likeImageView);
            likeTextView = (TextView) convertView.findViewById(R.id.likeTextView);
            describeTextView = (TextView) convertView.findViewById(R.id.describeTextView);
            progressBar = (VerticalProgressBar) convertView.findViewById(R.id.progressbar);
            refreshView = convertView.findViewById(R.id.refreshView);
            horizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.scrollview);

            // Only the slots present in the inflated layout are collected, in order 1 to 9. Each
            // slot records its 0-based index under tag_second, so the list size equals the
            // layout's slot count.
            imageViews = new ArrayList<ImageView>();
            ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            ImageView imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
            ImageView imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
            ImageView imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
            ImageView imageView5 = (ImageView) convertView.findViewById(R.id.imageView5);
            ImageView imageView6 = (ImageView) convertView.findViewById(R.id.imageView6);
            ImageView imageView7 = (ImageView) convertView.findViewById(R.id.imageView7);
            ImageView imageView8 = (ImageView) convertView.findViewById(R.id.imageView8);
            ImageView imageView9 = (ImageView) convertView.findViewById(R.id.imageView9);

            if (imageView1 != null) {
                imageView1.setTag(R.id.tag_second, 0);
                imageViews.add(imageView1);
            }
            if (imageView2 != null) {
                imageView2.setTag(R.id.tag_second, 1);
                imageViews.add(imageView2);
            }
            if (imageView3 != null) {
                imageView3.setTag(R.id.tag_second, 2);
                imageViews.add(imageView3);
            }
            if (imageView4 != null) {
                imageView4.setTag(R.id.tag_second, 3);
                imageViews.add(imageView4);
            }
            if (imageView5 != null) {
                imageView5.setTag(R.id.tag_second, 4);
                imageViews.add(imageView5);
            }
            if (imageView6 != null) {
                imageView6.setTag(R.id.tag_second, 5);
                imageViews.add(imageView6);
            }
            if (imageView7 != null) {
                imageView7.setTag(R.id.tag_second, 6);
                imageViews.add(imageView7);
            }
            if (imageView8 != null) {
                imageView8.setTag(R.id.tag_second, 7);
                imageViews.add(imageView8);
            }
            if (imageView9 != null) {
                imageView9.setTag(R.id.tag_second, 8);
                imageViews.add(imageView9);
            }

            // Only layouts with more than three slots get square cells: the list width minus 30dp
            // is split into three. For example, a width of 1080px with 30dp converting to 90px
            // gives (1080 - 90) / 3 = 330px per side.
            if (imageViews.size() > 3) {
                int itemWidth = (mListViewWidth - DialogUtils.dpToPx(30)) / 3;
                for (ImageView iv : imageViews) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                    iv.setLayoutParams(lp);
                }
            }
        }

        public void setValue(int position, PhotoSquareRecord item) {
            // A null record or one with no resources leaves every view as it was.
            if (null == item || item.getResCount() <= 0) {
                return;
            }

            if (null != horizontalScrollView) {
                // The scroll view's tag holds the position it was last bound to. The scroll resets
                // to the start only when that position changes, so rebinding the same row, such as
                // on a progress update, keeps the user's horizontal offset.
                int lastPos = -1;

                if (horizontalScrollView.getTag() != null) {
                    lastPos = (Integer) horizontalScrollView.getTag();
                }

                if (lastPos != position) {
                    horizontalScrollView.scrollTo(0, 0);
                }
                horizontalScrollView.setTag(position);
            }

            // Without account data, the name and avatar are hidden with INVISIBLE rather than
            // GONE, so they keep their space and the row layout does not shift.
            if (null != item.getAccountResp()) {
                accountTextView.setVisibility(View.VISIBLE);
                accountImageView.setVisibility(View.VISIBLE);

                accountTextView.setText(item.getAccountResp().getAccNickname());
                ImageDisplayHelper.displayThumbnail(UrlUtils.toFullUrl(item.getAccountResp().getAccPortrait()), accountImageView, ImageDisplayHelper.ImageType.USER);
            }
            else {
                accountTextView.setVisibility(View.INVISIBLE);
                accountImageView.setVisibility(View.INVISIBLE);
            }

            timeTextView.setText(TimeUtils.formatTime(item.getSubmitTime()));
            describeTextView.setText(item.getDescription());
            // TextUtils.isEmpty treats both null and "" as empty, and either collapses the
            // description view.
            if (TextUtils.isEmpty(item.getDescription())) {
                describeTextView.setVisibility(View.GONE);
            }
            else {
                describeTextView.setVisibility(View.VISIBLE);
            }

            // The count is followed by the unit string, for example 12 followed by the localized
            // unit.
            likeTextView.setText(item.getSupports() + context.getString(R.string.discovery_photo_square_like_unit));
            // A zero count clears the record's uploaded flag on the record itself, so a row with
            // no supports always shows the plain like icon.
            if (0 == item.getSupports()) {
                item.setUploaded(false);
            }
            if (item.isUploaded()) {
                likeImageView.setImageResource(R.drawable.ic_like_small_h);
            }
            else {
                likeImageView.setImageResource(R.drawable.ic_like_small);
            }
            // The record goes under tag_first so the single shared like listener can tell which
            // record was tapped.
            likeImageView.setTag(R.id.tag_first, item);
            likeImageView.setOnClickListener(mLikeListener);

            // Status 1 and status 5 set progress to -1, while status 6 sets it to 0. Status 4 sets
            // progress as the row's task-ID check decides. The refresh view is visible only for
            // statuses 5 and 6.
            switch (item.getStatus()) {
                case 1:
                    progressBar.setProgress(-1);
                    refreshView.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    // Only the row whose key equals the current upload task shows numeric
                    // progress; other rows with this status show 0 with the text hidden.
                    if (mTaskID.equals(item.getRecordId() + "_" + item.getPrivateFlag())) {
                        progressBar.setTextIsDisplayable(true);
                        progressBar.setProgress(mProgress);
                    }
                    else {
                        progressBar.setTextIsDisplayable(false);
                        progressBar.setProgress(0);
                    }
                    refreshView.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    progressBar.setTextIsDisplayable(false);
                    progressBar.setProgress(-1);
                    refreshView.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    progressBar.setTextIsDisplayable(false);
                    progressBar.setProgress(0);
                    refreshView.setVisibility(View.VISIBLE);
                    break;
            }
            progressBar.invalidate();
            refreshView.invalidate();

            // Tagging the record lets the shared refresh listener find the row's record.
            refreshView.setTag(R.id.tag_first, item);
            refreshView.setOnClickListener(mRefreshListener);

            // The visible count comes from the resource list's size, not getResCount. With nine
            // slots and five resources, slots 0 to 4 show images and slots 5 to 8 are hidden;
            // resources beyond the slot count are not shown.
            int iViewSize = imageViews.size();
            int iResCount = 0;
            List<MediaResItem> index = item.getResListResp();
            if (null != index) {
                iResCount = index.size();
            }
            for (int i = 0; i < iViewSize; i++) {
                final ImageView iv = imageViews.get(i);
                if (i < iResCount) {
                    String displayPath = FileStorageUtils.getImageDisplayPath(index.get(i));

                    iv.setVisibility(View.VISIBLE);
                    iv.setOnClickListener(mOnClickListener);
                    // The plain tag and the record under tag_first are both set for the shared
                    // click listener, and tag_second still holds the slot index.
                    iv.setTag(275);
                    iv.setTag(R.id.tag_first, item);
                    // The background index is the row position plus the slot index, so row 2, slot
                    // 1 uses index 3.
                    iv.setBackgroundResource(BackgroundUtils.getPhotoRecordBackground(position + i));
                    // Clears any bitmap left from a recycled row, leaving the background visible
                    // until displayThumbnailWithCrop sets the new image.
                    iv.setImageResource(R.drawable.bg_transparent);
                    ImageDisplayHelper.displayThumbnailWithCrop(displayPath, iv, ImageDisplayHelper.ImageType.ALBUM, true);
                }
                else {
                    // 如果重用，将隐藏
                    iv.setVisibility(View.GONE);
                    iv.setOnClickListener(null);
                }
            }
        }
    }
}
