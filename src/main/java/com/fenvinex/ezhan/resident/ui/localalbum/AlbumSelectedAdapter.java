/*
 * Shows a list of image files as tiles, each with a thumbnail and a selection marker. Which files
 * are selected comes from a map keyed by absolute file path. The caller owns and changes that map,
 * and the adapter only reads it when a row is bound. Every row's marker carries that row's File as
 * its tag and shares one click listener, so the listener can tell which file was tapped.
 */
package com.fenvinex.ezhan.resident.ui.localalbum;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AlbumSelectedAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list of files; getCount and getItem treat null as an empty list.
     */
    private List<File> mList;
    // 选中的图片的文件路径集合
    private Map<String, Long> mSelectedList = null;

    /**
     * One listener is shared by every row's marker. It receives the marker view, whose tag is the
     * File of that row.
     */
    private View.OnClickListener mOnClickListener;

    public AlbumSelectedAdapter(Context context, List<File> list,
            Map<String, Long> selectedList, View.OnClickListener listener) {
        this.mContext = context;
        this.mList = list;
        this.mSelectedList = selectedList;
        this.mOnClickListener = listener;
    }

    @Override
    public int getCount() {
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mList == null) ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow its file when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in its tag, so findViewById runs only when a row is
        // first inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.album_selected_listitem, null);
            holder = new ViewHolder();
            holder.iconImageView = (ImageView) convertView
                    .findViewById(R.id.iconImageView);
            holder.selectedImageView = (ImageView) convertView
                    .findViewById(R.id.selectedImageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        File file = (File) mList.get(position);
        // Tagged here so the shared click listener can read back the File that belongs to the
        // tapped marker.
        holder.selectedImageView.setTag(file);
        // 判断这个图片是否被选中
        if (mSelectedList.containsKey(file.getAbsolutePath())) {
            holder.selectedImageView.setSelected(true);
        } else {
            holder.selectedImageView.setSelected(false);
        }
        holder.selectedImageView.setOnClickListener(mOnClickListener);
        // An empty path marks the camera tile. It gets the camera icon on a translucent dark
        // background, and its marker is set unselected even if the map holds a matching key.
        if (TextUtils.isEmpty(file.getPath())) {
            // 拍照
            holder.iconImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.iconImageView.setImageResource(R.drawable.ic_album_camera);// 设置默认的图片
            holder.iconImageView.setBackgroundColor(Color
                    .parseColor("#55000000"));
            holder.selectedImageView.setSelected(false);
        } else {
            holder.iconImageView.setImageResource(R.drawable.bg_transparent);
            ImageDisplayHelper.displayThumbnail("file://" + file.getAbsolutePath(),
                    holder.iconImageView, ImageDisplayHelper.ImageType.LOCAL_ALBUM);
            holder.iconImageView.setBackgroundResource(R.drawable.bg_transparent);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iconImageView;
        ImageView selectedImageView;
    }
}
