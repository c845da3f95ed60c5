/*
 * Feeds the discovery menu list. It keeps its own list of MenuItem rows, copied in by setList, and
 * draws each with an icon, title and tip, preferring text and icon URLs from the item over local
 * resource ids. Each row view is tagged with its MenuItem under R.id.tag_first, which
 * DiscoveryFragment reads to pick a destination by the item's ID. initList fills a given list with
 * the built-in menu entries.
 */
package com.fenvinex.ezhan.resident.ui.homepage.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.ui.adapter.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Owned by the adapter and never replaced, so the ListView always reads from the same backing
	 * list.
	 */
	private List<MenuItem> mList;

	// Opens the item's jump URL in the browser
	public static final int MENU_ID_URL = 1;

	// Local ID to map the act to jump
	public static final int MENU_ID_INVITATION = 2;
	/**
	 * These ids are matched against MenuItem.getID() in DiscoveryFragment.onItemClick.
	 */
	public static final int MENU_ID_ELEVATOR = 3;
	public static final int MENU_ID_ALBUM = 4;
	public static final int MENU_ID_SQUARE = 5;
	public static final int MENU_ID_FACE = 6;
	public static final int MENU_ID_JINBO_ELEVOTOR = 7;

	public DiscoveryListAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<MenuItem>();
	}

	/**
	 * Replaces the contents by copying, so later changes to the caller's list do not show. A null
	 * list throws here, and callers must call notifyDataSetChanged afterwards to redraw.
	 */
	public void setList(List<MenuItem> list) {
		mList.clear();
		mList.addAll(list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A row is inflated only when there is no view to recycle; a recycled view brings its
		// ViewHolder in its default tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.homepage_discovery_listitem, null);
			holder = new ViewHolder();

			holder.mIconImageView = (ImageView) convertView
					.findViewById(R.id.iconImageView);
			holder.mTitleTextView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			holder.mTipTextView = (TextView) convertView
					.findViewById(R.id.tipTextView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MenuItem mInfo = mList.get(position);
		// Each field falls back to its resource id when the string form is empty; for example, the
		// entries from initList have no name, so the title comes from getTextID().
		if (!TextUtils.isEmpty(mInfo.getIconUrl())) {
			ImageDisplayHelper.displayThumbnail(mInfo.getIconUrl(),
					holder.mIconImageView, ImageDisplayHelper.ImageType.USER);
		} else {
			holder.mIconImageView.setImageResource(mInfo.getIconID());
		}

		if (!TextUtils.isEmpty(mInfo.getName())) {
			holder.mTitleTextView.setText(mInfo.getName());
		} else {
			holder.mTitleTextView.setText(mInfo.getTextID());
		}
		if (!TextUtils.isEmpty(mInfo.getTip())) {
			holder.mTipTextView.setText(mInfo.getTip());
		} else {
			holder.mTipTextView.setText(mInfo.getTipID());
		}

		// A keyed tag, kept separate from the ViewHolder in the default tag, so both live on the
		// same view; it is rewritten on every bind, so recycled rows carry the right item.
		convertView.setTag(R.id.tag_first, mInfo);

		return convertView;
	}

	private static class ViewHolder {
		ImageView mIconImageView;
		TextView mTitleTextView;
		TextView mTipTextView;
	}

	/**
	 * Clears the list, then adds five entries in this order: invitation, face, elevator, album,
	 * square.
	 */
	public static void initList(List<MenuItem> list) {
		MenuItem mInvitation = new MenuItem();
		mInvitation.setID(MENU_ID_INVITATION);
		mInvitation.setTipID(R.string.discovery_item_invitation_tip);
		mInvitation.setIconID(R.drawable.ic_discovery_invitation);
		mInvitation.setTextID(R.string.discovery_item_invitation);

		MenuItem mElevator = new MenuItem();
		mElevator.setID(MENU_ID_ELEVATOR);
		mElevator.setTipID(R.string.discovery_item_elevator_tip);
		mElevator.setIconID(R.drawable.ic_discovery_elevator);
		mElevator.setTextID(R.string.discovery_item_elevator);

		MenuItem mAlbum = new MenuItem();
		mAlbum.setID(MENU_ID_ALBUM);
		mAlbum.setTipID(R.string.discovery_item_album_tip);
		mAlbum.setIconID(R.drawable.ic_discovery_album);
		mAlbum.setTextID(R.string.discovery_item_album);

		MenuItem minfo5 = new MenuItem();
		minfo5.setID(MENU_ID_SQUARE);
		minfo5.setTipID(R.string.discovery_item_square_tip);
		minfo5.setIconID(R.drawable.ic_discovery_square);
		minfo5.setTextID(R.string.discovery_item_square);

		MenuItem minfo3 = new MenuItem();
		minfo3.setID(MENU_ID_FACE);
		minfo3.setTipID(R.string.discovery_item_faceadd_tip);
		minfo3.setIconID(R.drawable.ic_discovery_face);
		minfo3.setTextID(R.string.discovery_item_faceadd);

		MenuItem minfo4 = new MenuItem();
		minfo4.setID(MENU_ID_JINBO_ELEVOTOR);
		minfo4.setTipID(R.string.discovery_item_jinbo_elevator_tip);
		minfo4.setIconID(R.drawable.ic_discovery_jinbo_elevator);
		minfo4.setTextID(R.string.discovery_item_jinbo_elevator);

		list.clear();
		list.add(mInvitation);
		list.add(minfo3);
		list.add(mElevator);
		list.add(mAlbum);
		list.add(minfo5);
	}
}
