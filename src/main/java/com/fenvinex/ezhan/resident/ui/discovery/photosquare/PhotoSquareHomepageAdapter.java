/*
 * Lays out photo-square records as a two-column grid inside a list, where row n holds the records
 * at indexes 2n and 2n+1. getView reuses each row's ViewHolder and fills each half with a date, a
 * resource-count badge and a cropped thumbnail of the first resource. The right half is hidden
 * when the last row has only one record. Thumbnail taps go to the listener passed to the
 * constructor, with the record set as the tapped view's tag.
 */
package com.fenvinex.ezhan.resident.ui.discovery.photosquare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.media.MediaResItem;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.PhotoSquareRecord;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.utils.BackgroundUtils;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.List;

public class PhotoSquareHomepageAdapter extends BaseAdapter {

    protected List<PhotoSquareRecord> mList;
    /**
     * Static, so constructing another adapter replaces the listener used by the rows of every
     * instance.
     */
    protected static OnClickListener mOnClickListener;
    protected Context mContext;

    public PhotoSquareHomepageAdapter(Context context,
            List<PhotoSquareRecord> list, OnClickListener onClickListener) {
        this.mContext = context;
        this.mList = list;
        PhotoSquareHomepageAdapter.mOnClickListener = onClickListener;
    }

    // each row shows two records side by side
    @Override
    public int getCount() {
        // Integer division already rounds down, so this gives size/2 rounded up: 5 records give 3
        // rows, 4 give 2, and 0 give 0.
        return (int) Math.floor((mList.size() + 1) / 2);
    }

    @Override
    public Object getItem(int position) {
        // The row index is returned as the item; getView reads the records from mList directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row that has no holder tag is inflated again instead of being reused.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.photosquare_homepage_listitem, null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }

        PhotoSquareRecord left = mList.get(position * 2);
        // The right record exists only if index 2n+1 is in range; with 5 records, row 2 gets
        // record 4 on the left and null on the right.
        PhotoSquareRecord right = (position * 2 + 1 < mList.size()) ? mList
                .get(position * 2 + 1) : null;
        ((ViewHolder) view.getTag()).setValue(left, right, position);

        return view;
    }

    static class ViewHolder {

        View leftView;
        View rightView;

        public ViewHolder(View view) {
            leftView = view.findViewById(R.id.leftContainer);
            rightView = view.findViewById(R.id.rightContainer);

        }

        public void setValue(PhotoSquareRecord left, PhotoSquareRecord right,
                int postion) {
            // Each half gets its record's own list index, 2n or 2n+1, and that index chooses the
            // background.
            setValue(this.leftView, left, postion * 2);
            setValue(this.rightView, right, postion * 2 + 1);
        }

        private void setValue(View view, PhotoSquareRecord data, int postion) {
            if (data == null) {
                // INVISIBLE rather than GONE keeps the empty half's space, so the row layout does
                // not shift.
                view.setVisibility(View.INVISIBLE);
                return;
            }

            view.setVisibility(View.VISIBLE);
            ImageView icon = (ImageView) view.findViewById(R.id.iconImageView);
            TextView date = (TextView) view.findViewById(R.id.dateTextView);
            TextView groupImage = (TextView) view
                    .findViewById(R.id.groupTextView);
            ImageView groupImg = (ImageView) view
                    .findViewById(R.id.groupIconView);

            date.setText(TimeUtils.formatDate(data.getSubmitTime()));
            groupImage.setText("" + data.getResCount());

            // The count badge and its icon appear only for records with more than one resource.
            if (data.getResCount() <= 1) {
                groupImage.setVisibility(View.INVISIBLE);
                groupImg.setVisibility(View.INVISIBLE);
            }
            else {
                groupImage.setVisibility(View.VISIBLE);
                groupImg.setVisibility(View.VISIBLE);
            }

            // A record with no resources keeps an empty url, which is still passed to the image
            // helper.
            String url = "";
            if (data.getResListResp().size() > 0) {
                url = FileStorageUtils.getImageDisplayPath((MediaResItem) data
                        .getResListResp().get(0));
            }

            icon.setTag(data);
            // A background chosen by list index is set behind a transparent image before
            // displayThumbnailWithCrop is called.
            icon.setBackgroundResource(BackgroundUtils.getPhotoRecordBackground(postion));
            icon.setImageResource(R.drawable.bg_transparent);
            // The click listener reads the record from the icon's tag, which is set just above.
            icon.setOnClickListener(mOnClickListener);

            ImageDisplayHelper.displayThumbnailWithCrop(url, icon,
                    ImageDisplayHelper.ImageType.ALBUM, true);
        }
    }

}
