/*
 * Feeds the submit screen's grid: one thumbnail cell per chosen local image path, followed by an
 * add tile. The add tile disappears once nine images fill the grid. Cells are tagged with the
 * command codes the activity's onItemClick and onClick switch on. Each thumbnail's delete icon
 * forwards clicks to the listener given to the constructor.
 */
package com.fenvinex.ezhan.resident.ui.discovery.photosquare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;

import java.util.List;

public class PhotoSquareSubmitAdapter extends BaseAdapter{

    private Context mContext;

    protected final int TYPE_DATA = 0;
    protected final int TYPE_ADD = 1;

    /**
     * Static, so it is shared by every instance; the most recently constructed adapter's listener
     * handles delete clicks for all of them.
     */
    protected static View.OnClickListener mDeleteClickListener;
    private List<String> mList;

    public PhotoSquareSubmitAdapter(Context context, List<String> list, View.OnClickListener listener){
        mContext = context;
        mList = list;
        mDeleteClickListener = listener;
    }

    @Override
    public int getCount() {
        // Image count plus the add tile, capped at nine. With 3 images there are 4 cells (0-2
        // images, 3 add); with 9 images there are 9 cells and no add tile.
        return Math.min(mList.size()+1, 9);
    }

    @Override
    public Object getItem(int position) {
        return position < mList.size()? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mList.size() ? TYPE_DATA : TYPE_ADD;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View tempView = null;

        // Holders are stored under a key that includes the type, so a recycled view of the other
        // type has no holder there and is inflated afresh.
        if (convertView == null || convertView.getTag(R.id.tag_view_holder + type) == null) {
            switch (type) {
                case TYPE_DATA:
                    tempView = LayoutInflater.from(mContext).inflate(R.layout.photosquare_item_submit, null);
                    break;

                case TYPE_ADD:
                    tempView = LayoutInflater.from(mContext).inflate(R.layout.photosquare_item_add, null);
                    break;

                default:
                    break;

            }

            tempView.setTag(R.id.tag_view_holder + type, new ViewHolder(tempView));
            convertView = tempView;
        }

        ViewHolder holder = (ViewHolder)convertView.getTag(R.id.tag_view_holder + type);

        switch (type){
            case TYPE_DATA:
                holder.setValue(mList.get(position));
                // Image cells get 275, which the activity's onItemClick ignores; only 258 on the
                // add tile opens the picker.
                convertView.setTag(275);
                break;

            case TYPE_ADD:
                convertView.setTag(258);
                break;

            default:
                break;

        }

        return convertView;
    }

    static class ViewHolder{
        ImageView iconImageview;
        ImageView deleteImageView;

        public ViewHolder(View convertView){
            this.iconImageview = (ImageView)convertView.findViewById(R.id.iconImageView);
            this.deleteImageView = (ImageView)convertView.findViewById(R.id.deleteImageView);
        }

        public void setValue(String path){
            // Paths are local files, so the file scheme is prepended for the image loader.
            ImageDisplayHelper.displayThumbnail("file://"+path, iconImageview, ImageDisplayHelper.ImageType.ALBUM);

            // Null-checked because only the image cell layout is expected to provide a delete
            // icon.
            if(deleteImageView != null){
                deleteImageView.setTag(260);
                deleteImageView.setTag(R.id.tag_first, path);
                deleteImageView.setOnClickListener(mDeleteClickListener);
            }
        }
    }
}
