/*
 * Backs the account settings list. The constructor builds a fixed list of AccountSettingsItem
 * rows. The ListView callbacks map each row to one of three layouts (header, normal or logout)
 * through getItemViewType. getView inflates or reuses a row view and fills the normal layout from
 * the item's own fields. It then overwrites some fields from the active account, which it reads
 * from SettingsStore on every call, so account changes show once the list redraws. Header rows
 * report as disabled so they cannot be clicked.
 */
package com.fenvinex.ezhan.resident.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.account.AccountSettingsItem.TYPE;

import java.util.ArrayList;
import java.util.List;

public class AccountSettingsAdapter extends BaseAdapter {

	protected Context mContext;
	/**
	 * Row order in this list is the on-screen order, and the position in every adapter callback
	 * indexes straight into it.
	 */
	protected List<AccountSettingsItem> mList;

	/**
	 * These three values must equal the numbers getItemViewType returns and stay below
	 * getViewTypeCount, since getView switches on them to pick and fill a layout.
	 */
	protected final int TYPE_TITLE = 0;
	protected final int TYPE_NORMAL = 1;
	protected final int TYPE_LOGOUT = 2;

	public AccountSettingsAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<AccountSettingsItem>();

		initList();
	}

	/**
	 * Every row gets a TYPE tag, but the isHeader flag, not the tag, later decides whether a row
	 * uses the header layout.
	 */
	private void initList() {
	    AccountSettingsItem header1 = new AccountSettingsItem(TYPE.HEADER);
	    header1.setHeader(true);

		AccountSettingsItem header = new AccountSettingsItem(TYPE.HEADER);
		header.setHeader(true);

		AccountSettingsItem header2 = new AccountSettingsItem(TYPE.HEADER);
		header2.setHeader(true);

		AccountSettingsItem header3 = new AccountSettingsItem(TYPE.HEADER);
		header3.setHeader(true);

		AccountSettingsItem header4 = new AccountSettingsItem(TYPE.HEADER);
		header4.setHeader(true);

		// Empty subtitle and image URLs make getView hide or blank those views. The tip is only a
		// default, because getView replaces it with the nickname or an empty-nickname hint.
		AccountSettingsItem nicknameItem = new AccountSettingsItem(
				TYPE.NICKNAME);
		nicknameItem.setHeader(false);
		nicknameItem.setTitle(mContext
				.getString(R.string.account_nickname));
		nicknameItem.setSubtitle("");
		nicknameItem.setImageUrl1("");
		nicknameItem.setImageUrl2("");
		nicknameItem.setNew(false);
		nicknameItem.setTip(mContext
				.getString(R.string.account_modify));

		AccountSettingsItem qrcodeItem = new AccountSettingsItem(
				TYPE.QRCODE);
		qrcodeItem.setHeader(false);
		qrcodeItem.setTitle(mContext
				.getString(R.string.account_qrcode));
		qrcodeItem.setSubtitle("");
		qrcodeItem.setImageUrl1("");
		qrcodeItem.setImageUrl2("");
		qrcodeItem.setNew(false);
		qrcodeItem.setTip("");
		// A nonzero icon resource makes getView show the icon view; 0, the field default, hides
		// it.
		qrcodeItem.setIconRes(R.drawable.ic_menu_qr_h);

		AccountSettingsItem apartmentItem = new AccountSettingsItem(
				TYPE.APARTMENT);
		apartmentItem.setHeader(false);
		apartmentItem.setTitle(mContext
				.getString(R.string.apartment_list_title));
		apartmentItem.setSubtitle("");
		apartmentItem.setImageUrl1("");
		apartmentItem.setImageUrl2("");
		apartmentItem.setNew(false);
		apartmentItem.setTip("");

		AccountSettingsItem phonenumberItem = new AccountSettingsItem(
				TYPE.PHONENUMBER);
		phonenumberItem.setHeader(false);
		phonenumberItem.setTitle(mContext
				.getString(R.string.account_phonenumber_title));
		phonenumberItem.setSubtitle("");
		phonenumberItem.setImageUrl1("");
		phonenumberItem.setImageUrl2("");
		phonenumberItem.setNew(false);
		phonenumberItem.setTip(mContext
				.getString(R.string.account_change));

		AccountSettingsItem linkedAccountItem = new AccountSettingsItem(
				TYPE.LINKED_ACCOUNT);
		linkedAccountItem.setHeader(false);
		linkedAccountItem.setTitle(mContext
				.getString(R.string.account_linked_account_title));
		linkedAccountItem.setSubtitle("");
		linkedAccountItem.setImageUrl1("");
		linkedAccountItem.setImageUrl2("");
		linkedAccountItem.setNew(false);
		linkedAccountItem.setTip("");

		AccountSettingsItem passwordItem = new AccountSettingsItem(
				TYPE.PASSWORD);
		passwordItem.setHeader(false);
		passwordItem.setTitle(mContext.getString(R.string.account_password));
		passwordItem.setSubtitle("");
		passwordItem.setImageUrl1("");
		passwordItem.setImageUrl2("");
		passwordItem.setNew(false);
		passwordItem.setTip(mContext
				.getString(R.string.account_modify));

		// The logout row gets only its tag, since getItemViewType picks the logout layout by tag
		// and that layout is never filled from item fields.
		AccountSettingsItem logoutItem = new AccountSettingsItem(TYPE.LOGOUT);
		header4.setHeader(false);

		// Clearing first keeps the rows from doubling if this runs again. Only header1, nickname,
		// apartment, password and logout are added, in that order, so position 0 is the header and
		// position 4 the logout row.
		mList.clear();
		mList.add(header1);
		mList.add(nicknameItem);
		mList.add(apartmentItem);
		mList.add(passwordItem);
		mList.add(logoutItem);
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
		// Ids are just positions, so they stay stable only while the list is not reordered.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The header test comes first, so a row flagged as header uses the header layout whatever
		// its tag; for example, the LOGOUT tag yields 2 only when the row is not a header.
		if (mList.get(position).isHeader()) {
			return 0;
		} else if (mList.get(position).getTAG() == TYPE.LOGOUT) {
			return 2;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// The ListView keeps one recycle pool per type, so this must cover the three values
		// getItemViewType can return.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// the view holder is stored under a separate tag key per view type
		if (convertView == null
				|| convertView.getTag(2130837884
						+ type) == null) {
			// A holder is created for every view type, but only the normal layout fills its
			// fields. Header and logout holders stay empty and are stored only so the tag check
			// above finds one.
			View view = null;
			ViewHolder holder = new ViewHolder();
			switch (type) {
			case TYPE_TITLE:
				view = LayoutInflater.from(mContext).inflate(
						R.layout.account_settings_item_header, parent, false);
				break;
			case TYPE_NORMAL:
				view = LayoutInflater.from(mContext).inflate(
						R.layout.account_settings_item_normal, parent, false);

				holder.mTitleTextView = (TextView) view
						.findViewById(R.id.titleTextView);
				holder.mSubtitleTextView = (TextView) view
						.findViewById(R.id.subtitleTextView);
				holder.mTipTextView = (TextView) view
						.findViewById(R.id.tipTextView);
				holder.mNewTextView = (TextView) view
						.findViewById(R.id.newTextView);
				holder.mImageView1 = (ImageView) view
						.findViewById(R.id.imageView1);
				holder.mImageView2 = (ImageView) view
						.findViewById(R.id.imageView2);
				holder.mIconImageView = (ImageView) view
						.findViewById(R.id.iconImageView);

				break;
			case TYPE_LOGOUT:
				view = LayoutInflater.from(mContext).inflate(
						R.layout.account_settings_item_logout, parent, false);
				break;
			}
			// Storing the holder on the new view lets a later call that gets this view as
			// convertView skip inflation and the findViewById lookups.
			view.setTag(2130837884 + type, holder);
			convertView = view;
		}

		ViewHolder holder = (ViewHolder) convertView
				.getTag(2130837884 + type);

		final AccountSettingsItem item = mList.get(position);

		// Only normal rows are filled from the item; header and logout layouts keep their inflated
		// content.
		switch (type) {
		case TYPE_NORMAL:
			if (item.getIconRes() == 0) {
				holder.mIconImageView.setVisibility(View.GONE);
			} else {
				holder.mIconImageView.setVisibility(View.VISIBLE);
				holder.mIconImageView.setImageResource(item.getIconRes());
			}

			holder.mTitleTextView.setText(item.getTitle());

			holder.mSubtitleTextView.setText(item.getSubtitle());

			holder.mTipTextView.setText(item.getTip());

			if (item.isNew()) {
				holder.mNewTextView.setVisibility(View.VISIBLE);
			} else {
				holder.mNewTextView.setVisibility(View.GONE);
			}

			// Only visibility is taken from the URL fields here. With the empty strings set in
			// initList, both image views start hidden.
			if (TextUtils.isEmpty(item.getImageUrl1())) {
				holder.mImageView1.setVisibility(View.GONE);
			} else {
				holder.mImageView1.setVisibility(View.VISIBLE);
			}

			if (TextUtils.isEmpty(item.getImageUrl2())) {
				holder.mImageView2.setVisibility(View.GONE);
			} else {
				holder.mImageView2.setVisibility(View.VISIBLE);
			}

			break;
		default:
			break;
		}
		
		// The account is read again for every bound row, so changes saved elsewhere appear on the
		// next redraw. It may be null, and each case below checks for that.
		Account account = SettingsStore.getActiveAccount(mContext);
		// This switch runs after the type switch, so its values override the defaults just set
		// from the item. Every tag handled here belongs to a row built as non-header and
		// non-logout, which is why the holder fields are set.
		switch (item.getTAG()) {
		case TYPE.NICKNAME: {
			holder.mTitleTextView.setText(item.getTitle());
			// The nickname is shown in the tip view, replacing the modify tip. A missing account
			// or a blank nickname shows the empty-nickname hint instead.
			if(account == null || TextUtils.isEmpty(account.getNickname())) {
				holder.mTipTextView.setText(R.string.account_nickname_empty_tip);
			} else {
				holder.mTipTextView.setText(account.getNickname());
			}
			break;
		}
		case TYPE.PHONENUMBER: {
			if(account == null) {
				holder.mSubtitleTextView.setText("null");
			} else if(TextUtils.isEmpty(account.getAvatar())) {
				holder.mSubtitleTextView.setText("");
			} else {
				String number = account.getAvatar();
				String phonenumber = number;
				// An 11-character value keeps its first three and last four characters with four
				// stars between; for example, 12345678901 becomes 123****8901. Other lengths are
				// shown unchanged.
				if(number.length() == 11) {
					phonenumber = number.substring(0, 3) + "****" + number.substring(7, 11);
				}
				holder.mSubtitleTextView.setText(phonenumber);
			}
			break;
		}
		case TYPE.LINKED_ACCOUNT: {
			// Both image views are made visible here even though their URL fields left them hidden
			// above. Each shows the linked or unlinked icon depending on whether getBirthday or
			// getCountry is empty. Without an account they stay hidden.
			if(account != null) {
				holder.mImageView1.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(account.getBirthday())) {
					 holder.mImageView1.setImageResource(R.drawable.ic_account_unlinked_wechat);
				} else {
					holder.mImageView1.setImageResource(R.drawable.ic_account_linked_wechat);
				}
				
				holder.mImageView2.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(account.getCountry())) {
					holder.mImageView2.setImageResource(R.drawable.ic_account_unlinked_qq);
				} else {
					holder.mImageView2.setImageResource(R.drawable.ic_account_linked_qq);
				}
			}
			break;
		}
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows return false, so the ListView neither highlights them nor reports clicks on
		// them.
		return !mList.get(position).isHeader();
	}

	/**
	 * Caches the child views of a normal row; for header and logout rows every field stays null.
	 */
	public static class ViewHolder {
		private TextView mTitleTextView;
		private TextView mSubtitleTextView;
		private TextView mTipTextView;
		private TextView mNewTextView;
		private ImageView mImageView1;
		private ImageView mImageView2;

		private ImageView mIconImageView;
	}

}
