/*
 * Renders contact entries as either letter header rows or contact rows and implements
 * SectionIndexer over a fixed "#" plus A–Z alphabet. An entry whose isSelected() is true is
 * treated as a header: it uses the header layout, shows the upper-cased first character of its
 * sort key and cannot be clicked. Section jumps come from a letter-to-position map supplied
 * through setSectionsOffset.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.utils.ContactReader.ContactEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApartmentContactsAdapter extends BaseAdapter implements SectionIndexer {
	
	protected final int TYPE_HEADER = 0;
    protected final int TYPE_NORMAL = 1;
	
	private Context mContext;
	private List<ContactEntry> mList;
	/**
	 * Keys are single upper-case index letters and values are list positions; letters missing from
	 * the map make getPositionForSection return 0.
	 */
	private Map<String, Integer> mPositionForSection = new HashMap<String, Integer>();//记录字母在列表中的位置(map的key为字母，value为位置)
    /**
     * Index 0 is "#" and indices 1 to 26 are A to Z, so valid section numbers run from 0 to 26.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";//这里长度为27
	
    public ApartmentContactsAdapter(Context context, List<ContactEntry> list) {
		mContext = context;
		mList = list;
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
	public int getViewTypeCount() {
		// There are two view types, 0 and 1, so the count is 2.
		return TYPE_NORMAL + 1;
	}
	
	@Override
    public int getItemViewType(int position) {
        // isSelected marks an entry as a section header, not a user selection.
        return mList.get(position).isSelected() ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public boolean isEnabled(int position) {
        return mList.get(position).isSelected() ? false : true;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		
		ViewHolder holder;
        // The holder is stored under a per-type key, the type plus the ic_default_avatar id. A
        // recycled view inflated for the other type has no tag under this key, so it is inflated
        // again rather than reused with the wrong holder.
        if (convertView == null || convertView.getTag(type + R.drawable.ic_default_avatar) == null) {
        	holder = new ViewHolder();
        	switch (type) {
			case TYPE_HEADER:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.apartment_contacts_header, null, false);
				holder.mHeaderTextView = (TextView) convertView.findViewById(R.id.headerTextView);
				break;
			case TYPE_NORMAL:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.apartment_contacts_item, null, false);
				holder.mIconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
				holder.mTitleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
				holder.mSubtitleTextView = (TextView) convertView.findViewById(R.id.subtitleTextView);
				break;
			default:
				break;
			}
			convertView.setTag(type + R.drawable.ic_default_avatar, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(type + R.drawable.ic_default_avatar);
        }
        
        ContactEntry contactEntry = mList.get(position);
        switch (type) {
		case TYPE_HEADER:
			// For example, a sort key of "zhang" shows the header "Z".
			char firstLatter = contactEntry.getSortKey().toUpperCase().charAt(0);
	        holder.mHeaderTextView.setText(firstLatter + "");
			break;
		case TYPE_NORMAL:
			holder.mTitleTextView.setText(contactEntry.getName());
			holder.mSubtitleTextView.setText(contactEntry.getPhoneNumber());
			// When the photo is null the default avatar is shown.
			if (contactEntry.getPhoto() != null) {
				// The image is set on both branches because recycled rows may still show a
				// previous contact's photo.
				holder.mIconImageView.setImageBitmap(contactEntry.getPhoto());
			} else {
				holder.mIconImageView.setImageResource(R.drawable.ic_default_avatar);
			}
			
			break;
		default:
			break;
		}
		
		return convertView;
	}
	
	public void setSectionsOffset(Map<String, Integer> offset) {
    	// The entries are copied into the adapter's own map, so later changes to the caller's map
    	// do not affect it.
    	mPositionForSection.clear();
    	mPositionForSection.putAll(offset);
    }
	
	@Override
    public Object[] getSections() {
        // Returns 27 one-character strings in the same order as the mSections indices.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // For example, section 2 maps to "B", and its stored position is returned when present.
        if(mPositionForSection != null && mPositionForSection.get(String.valueOf(mSections.charAt(section)).toUpperCase()) != null)
            return mPositionForSection.get(String.valueOf(mSections.charAt(section)).toUpperCase());

        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
	
	static class ViewHolder {
		
		TextView mHeaderTextView;
        
        ImageView mIconImageView;
        TextView mTitleTextView;
        TextView mSubtitleTextView;
    }

}
