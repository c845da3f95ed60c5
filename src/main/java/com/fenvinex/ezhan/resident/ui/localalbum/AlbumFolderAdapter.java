/*
 * Binds AlbumFolder entries to list or grid rows, showing each folder's name, capped photo count
 * and thumbnail. The row whose bucket id equals the id stored under "key.album.selected.path" gets
 * the highlighted count background. AlbumSelectedActivity writes that key whenever the current
 * folder changes, so rows redrawn after a change pick up the new highlight.
 */
package com.fenvinex.ezhan.resident.ui.localalbum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;

import java.io.File;
import java.util.List;

public class AlbumFolderAdapter extends BaseAdapter {
	private Context mContext;
	private List<AlbumFolder> mList;
	/**
	 * Chooses the row layout when a row is inflated. Views already built keep their layout, so a
	 * change through setListItem only affects rows inflated afterwards.
	 */
	private boolean mIsListItem=true;
	
	public AlbumFolderAdapter(Context context, List<AlbumFolder> list) {
		mContext = context;
		mList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		View itemView;
		// Rows are recycled: a new view gets its child views looked up once and cached in a
		// ViewHolder tag, and a reused view reads them back from that tag.
		if (convertView == null) {
			if (mIsListItem) {
				itemView = LayoutInflater.from(mContext).inflate(R.layout.album_folder_listitem,null);
			} else {
				itemView = LayoutInflater.from(mContext).inflate(R.layout.album_folder_griditem,null);
			}
			holder = new ViewHolder();
			holder.iconImageView = (ImageView) itemView.findViewById(R.id.iconImageView);
			holder.titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
			holder.targetTextView = (TextView) itemView.findViewById(R.id.targetTextView);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ViewHolder) itemView.getTag();
		}
		
		AlbumFolder folder = mList.get(position);
        // The folder path is the path of a file inside the folder, so the folder's own name is the
        // parent directory's name.
        File f=new File(folder.getPath());
        if(TextUtils.isEmpty(folder.getBucketId()))
            holder.titleTextView.setText(R.string.discovery_album_all);
        else
            holder.titleTextView.setText(f.getParentFile().getName());
        // The count is capped for display, e.g. 1500 shows "999+" while 999 shows "999".
        if(folder.getCount()>999)
            holder.targetTextView.setText("999+");
        else
            holder.targetTextView.setText(folder.getCount()+"");
        String path=(String)SettingsStore.getMainSetting(mContext,"key.album.selected.path");
        // The thumbnail file path is kept on the count view as its tag.
        holder.targetTextView.setTag(f.getAbsolutePath());
        if(path.equals(folder.getBucketId())){
            holder.targetTextView.setBackgroundResource(R.drawable.bg_local_album_count_h);
        }else{
            holder.targetTextView.setBackgroundResource(R.drawable.bg_local_album_count_nor);
        }

        // Clears the icon before the thumbnail load so a recycled row does not keep showing the
        // previous folder's image while the new one loads.
        holder.iconImageView.setImageResource(R.drawable.bg_transparent);
        ImageDisplayHelper.displayThumbnail("file://"
                + f.getAbsolutePath(), holder.iconImageView, ImageDisplayHelper.ImageType.LOCAL_ALBUM);
		return itemView;
	}

    public void setListItem(boolean isListItem) {
        mIsListItem = isListItem;
    }

    static class ViewHolder {
		ImageView iconImageView;
		TextView titleTextView;
        TextView targetTextView;
	}
}
