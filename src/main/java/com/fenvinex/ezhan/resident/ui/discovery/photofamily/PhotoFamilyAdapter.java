/*
 * Feeds the staggered album grid: each upload record becomes a tile whose height alternates by
 * position, showing its thumbnail, submit date and time, uploader, a multi-photo badge and an
 * upload-state indicator. The fragment pushes progress for the single running upload through
 * setProgerss into static fields. Every holder compares its record's task key against those fields
 * when bound, so a notifyDataSetChanged after each update redraws the percentage. The click
 * handlers passed to the constructor are attached to each tile, with the record stored in view
 * tags for them to read.
 */
package com.fenvinex.ezhan.resident.ui.discovery.photofamily;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.media.MediaResItem;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.db.base.PhotoFamilyRecord;
import com.fenvinex.ezhan.resident.ui.widget.VerticalProgressBar;
import com.fenvinex.ezhan.resident.utils.BackgroundUtils;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;
import com.fenvinex.ezhan.resident.utils.UrlUtils;

import java.util.List;

public class PhotoFamilyAdapter extends BaseAdapter {

    /**
     * Even positions use TYPE_LEFT and odd ones TYPE_RIGHT; the two types differ only in tile
     * height.
     */
    protected static final int TYPE_LEFT = 0;
    protected static final int TYPE_RIGHT = 1;

    private Context mContext;
    private List<PhotoFamilyRecord> mList;

    // Upload progress of the task currently running, shared by all view holders
    private static String mTaskID = "";
    private static int mProgress = 0;

    private static View.OnClickListener mAlbumListener;
    private static View.OnClickListener mRefreshListener;

    public PhotoFamilyAdapter(Context context, List<PhotoFamilyRecord> list,
                              View.OnClickListener refreshListener,
                              View.OnClickListener albumListener) {
        mContext = context;
        mList = list;
        mRefreshListener = refreshListener;
        mAlbumListener = albumListener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Position 3 gives 3 % 2 = 1, so it is TYPE_RIGHT and gets the second item height.
        return (position % 2 == 0 ? TYPE_LEFT : TYPE_RIGHT);
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View recyleView = view;
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        // The holder is stored under a tag key that differs per view type
        if (recyleView != null && view.getTag(2130837884 + type) != null) {
            viewHolder = (ViewHolder) view.getTag(2130837884 + type);
        } else {
            recyleView = LayoutInflater.from(mContext).inflate(R.layout.album_upload_listitem, null);
            viewHolder = new ViewHolder(recyleView);
            recyleView.setTag(2130837884 + type, viewHolder);
        }

        // Indexes mList directly, so position must lie within the list. Binding rewrites the row's
        // fields on each call because views are recycled.
        viewHolder.setValue(position, type, mList.get(position));

        return recyleView;
    }

    static class ViewHolder {

        ImageView iconImageView;
        ImageView groupIconImageView;
        TextView dateTextView;
        TextView timeTextView;
        ImageView accountImageView;
        TextView accountTextView;
        VerticalProgressBar progressBar;
        View refreshView;
        ImageView refreshImageView;

        public ViewHolder(View view) {
            dateTextView = (TextView) view.findViewById(R.id.dateTextView);
            timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            accountImageView = (ImageView) view.findViewById(R.id.accountCircleView);
            accountTextView = (TextView) view.findViewById(R.id.accountTextView);
            iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
            groupIconImageView = (ImageView) view.findViewById(R.id.groupIcomImageView);
            progressBar = (VerticalProgressBar) view.findViewById(R.id.progressbar);
            refreshView = (View) view.findViewById(R.id.refreshView);
            refreshImageView = (ImageView) view.findViewById(R.id.refreshImageView);
        }

        /**
         * Binds one record. Its first resource item supplies the thumbnail path, so every record
         * must carry at least one resource.
         */
        public void setValue(int position, int type, PhotoFamilyRecord record) {
            // Status 1 hides the retry view with progress -1, status 4 hides it and may show
            // progress, and statuses 5 and 6 show it. Any other status leaves the progress bar and
            // retry view as the recycled row last set them.
            switch (record.getStatus()) {

                case 1:
                    progressBar.setProgress(-1);
                    refreshView.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    // The key is built as record id, underscore, private flag, the same form the
                    // retry click sends as the task id. Only the matching row shows the stored
                    // percentage; the others show zero without text.
                    if (mTaskID.equals(record.getRecordId() + "_" + record.getPrivateFlag())) {
                        progressBar.setTextIsDisplayable(true);
                        progressBar.setProgress(mProgress);
                    } else {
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
            String url = FileStorageUtils.getImageDisplayPath((MediaResItem) (record.getResListResp().get(0)));
            dateTextView.setText(TimeUtils.formatDate(record.getSubmitTime()));
            timeTextView.setText(TimeUtils.formatTime(record.getSubmitTime()));

            // Without account data, the uploader name and avatar are hidden but keep their space
            // in the layout.
            if (record.getAccountResp() != null) {
                accountTextView.setVisibility(View.VISIBLE);
                accountImageView.setVisibility(View.VISIBLE);
                accountTextView.setText(record.getAccountResp().getAccNickname());
                ImageDisplayHelper.displayThumbnail(UrlUtils.toFullUrl(record.getAccountResp().getAccPortrait()),
                        accountImageView, ImageDisplayHelper.ImageType.USER);
            } else {
                accountTextView.setVisibility(View.INVISIBLE);
                accountImageView.setVisibility(View.INVISIBLE);
            }

            if (record.getResCount() > 1) {
                groupIconImageView.setVisibility(View.VISIBLE);
            } else {
                groupIconImageView.setVisibility(View.INVISIBLE);
            }

            // The plain tag holds the image path, while the tag_first key holds the record for the
            // album click listener. The retry view's plain tag holds the record for the retry
            // listener.
            iconImageView.setTag(url);
            refreshView.setTag(record);
            refreshView.setOnClickListener(mRefreshListener);
            iconImageView.setTag(R.id.tag_first, record);
            // A position-based placeholder is set first so the tile shows neither blank space nor
            // a stale image while the thumbnail loads.
            iconImageView.setImageResource(BackgroundUtils.getPhotoRecordBackground(position));
            iconImageView.setOnClickListener(mAlbumListener);
            // Height is changed on the existing layout params object: TYPE_LEFT rows use
            // item_height1 and TYPE_RIGHT rows use item_height2, giving tiles of two heights.
            ViewGroup.LayoutParams params = iconImageView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (type == TYPE_LEFT) {
                params.height = iconImageView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.photo_family_item_height1);
            } else {
                params.height = iconImageView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.photo_family_item_height2);
            }
            iconImageView.invalidate();
            accountTextView.invalidate();
            refreshView.invalidate();
            refreshImageView.invalidate();

            ImageDisplayHelper.displayThumbnailWithCrop(url, iconImageView, ImageDisplayHelper.ImageType.ALBUM, true);
        }
    }

    /**
     * Stores the running task's key and overall percentage for all holders. Passing an empty key,
     * as the fragment does on completion, means no record key can match, since record keys always
     * contain an underscore.
     */
    public void setProgerss(String taskID, int progress) {
        mTaskID = taskID;
        mProgress = progress;

    }
}
