/*
 * Side menu fragment showing the active account's name, avatar, ID card and phone, an online
 * status icon, and a one-column grid of items that open the apartment-add or settings screens.
 * onCreate builds the item list and adapter, onCreateView finds the views, and onActivityCreated
 * wires listeners and the adapter, so that lifecycle order is required. When
 * AppConfig.getEnabled() is true, launches add a slide transition and ask the host MainActivity to
 * hide the menu after a delay.
 */
package com.fenvinex.ezhan.resident.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.SettingActivity;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.adapter.MenuItem;
import com.fenvinex.ezhan.resident.ui.apartment.ApartmentAddActivity;
import com.fenvinex.ezhan.resident.ui.apartment.ApartmentQrcodeActivity;
import com.fenvinex.ezhan.resident.ui.browser.WeijuBrowserActivity;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static final String TAG = MenuFragment.class.getCanonicalName();

	private MenuItemAdapter mMenuItemAdapter;
	private List<MenuItem> mMenuItemList;

	private ImageView mQRImageView;
	private ImageView mAccountImageView;
	private ImageView mStatusImageView;
	private TextView mAccountNameTextView;
	private TextView mHouseNumTextView;

	private View mTopContainer;
	private View mTextContainer;
	private GridView mMenuItemGridView;

	/**
	 * Titles and icons are paired by index, so both arrays must keep the same length and order;
	 * index 0 (add apartment) and 1 (settings) are the positions onItemClick switches on.
	 */
	private void initData() {
		mMenuItemList = new ArrayList<MenuItem>();
		String[] itemTitles = new String[] {
				getResources().getString(
						R.string.homepage_menu_item_add_apartment),
				getResources().getString(
						R.string.homepage_menu_item_setting) };

		int[] itemIcon = { R.drawable.ic_menu_apartment,
				R.drawable.ic_menu_setting };

		if (itemTitles != null) {
			for (int i = 0; i < itemTitles.length; i++) {

				MenuItem menuItem = new MenuItem(itemIcon[i], itemTitles[i], 0);
				mMenuItemList.add(menuItem);
			}
		}
		// The adapter is created here, before any view exists, and is only attached to the grid in
		// onActivityCreated.
		mMenuItemAdapter = new MenuItemAdapter(getActivity(), mMenuItemList,
				this);
	}

	private void refreshData(boolean isAdded) {

	}

	/**
	 * Relies on onCreateView having already assigned every view field; the avatar, text block and
	 * top container share tag 1 so onClick treats them alike.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Tag 1 opens the account details, tag 2 the apartment QR code
		mQRImageView.setOnClickListener(this);
		mQRImageView.setTag(2);
		mQRImageView.setVisibility(View.GONE);

		mAccountImageView.setOnClickListener(this);
		mAccountImageView.setTag(1);

		mTextContainer.setOnClickListener(this);
		mTextContainer.setTag(1);

		mTopContainer.setOnClickListener(this);
		mTopContainer.setTag(1);

		mMenuItemGridView.setAdapter(mMenuItemAdapter);
		mMenuItemGridView.setOnItemClickListener(this);
		mMenuItemGridView.setNumColumns(1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.activity_menu, null);

		// Top
		mQRImageView = (ImageView) contentView.findViewById(R.id.qrImageView);
		mAccountImageView = (ImageView) contentView
				.findViewById(R.id.accountCircleView);
		mStatusImageView = (ImageView) contentView
				.findViewById(R.id.statusImageView);

		mTopContainer = contentView.findViewById(R.id.topContainer);

		// Title
		mTextContainer = contentView.findViewById(R.id.textContainer);
		mAccountNameTextView = (TextView) contentView
				.findViewById(R.id.communityNameTextView);
		mHouseNumTextView = (TextView) contentView
				.findViewById(R.id.houseNumTextView);

		// Items
		mMenuItemGridView = (GridView) contentView
				.findViewById(R.id.menuItemGridView);

		return contentView;
	}

	@Override
	public void onClick(View v) {
		// The tag set in onActivityCreated picks the action; a tag other than 1 or 2 does nothing.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 2:
			// The QR screen opens only when the host's isApartmentEmpty() is false; otherwise the
			// click is ignored and the menu stays open.
			if (!((MainActivity) getActivity()).isApartmentEmpty()) {
				startSubActivity(ApartmentQrcodeActivity.class.getSimpleName(),
						ApartmentQrcodeActivity.class, null);
				if (AppConfig.getEnabled()) {
					hiddenMenu();
				}
			}
			break;
		case 1:
			((MainActivity) getActivity()).startAccountDetailsActivity();
			if (AppConfig.getEnabled()) {
				getActivity()
						.overridePendingTransition(R.anim.a1, R.anim.a2);
			}
			if (AppConfig.getEnabled()) {
				hiddenMenu();
			}
			break;
		}
	}

	@Override
	public void onResume() {
		// The refresh runs before super.onResume so the header shows the current account each time
		// the menu comes back.
		refreshData(true);
		refreshView();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts the hide 500 ms later on the avatar view's handler; the host is checked again inside
	 * the runnable because the fragment may have been detached during the delay.
	 */
	public void hiddenMenu() {
		if (getActivity() instanceof MainActivity) {
			mAccountImageView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getActivity() != null) {
						((MainActivity) getActivity()).hideMenu();
					}
				}
			}, 500);
		}
	}

	public void refreshView() {
		// Before attach or after detach, getActivity() can be null and the views may not exist, so
		// nothing is updated then.
		if (this.isAdded()) {
			Account account = SettingsStore.getActiveAccount(getActivity());
			User user = SettingsStore.getActiveUser(getActivity());
			// A null account leaves the previous name and avatar in place, while a null user
			// clears the second text line.
			if (account != null) {
				mAccountNameTextView.setText(account.getNickname());
				// account.getAddress() is expanded by UrlUtils.toFullUrl and loaded as a user-type
				// thumbnail into the avatar view.
				ImageDisplayHelper.displayThumbnail(UrlUtils.toFullUrl(account.getAddress()),
						mAccountImageView, ImageDisplayHelper.ImageType.USER);
			}
			if (user != null) {
				mHouseNumTextView.setText(user.getIdCard() + "\n" + user.getPhone());
			} else {
				mHouseNumTextView.setText("");
			}
		}
	}

	public void setOnLine(boolean online) {
		// Ignored when not added, so a status update arriving before the view exists changes
		// nothing.
		if (this.isAdded()) {
			if (online) {
				mStatusImageView.setImageResource(R.drawable.ic_online_big);
			} else {
				mStatusImageView.setImageResource(R.drawable.ic_offline_big);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions follow initData's list order: 0 add apartment, 1 settings; any other position
		// starts nothing but still hides the menu when enabled.
		switch (position) {

		case 0: {
			startApartmentAddActivity();
			break;
		}

		case 1: {
			startSubActivity(SettingActivity.class.getSimpleName(),
					SettingActivity.class, null);
			break;
		}
		}

		if (AppConfig.getEnabled()) {
			hiddenMenu();
		}
	}

	private void startApartmentAddActivity() {
		Intent intent = new Intent(getActivity(), ApartmentAddActivity.class);
		intent.putExtra("com.fenvinex.ezhan.resident.fragment",
				ApartmentAddActivity.class.getSimpleName());
		// Started through the host activity with request code 5, so the result is delivered to the
		// host's onActivityResult rather than to this fragment.
		getActivity().startActivityForResult(intent, 5);
		if (AppConfig.getEnabled()) {
			getActivity()
					.overridePendingTransition(R.anim.a1, R.anim.a2);
		}
	}

	private void startSubActivity(String action, Class<?> targetActivity,
			Bundle bundle) {
		Intent intent = new Intent(getActivity(), targetActivity);
		// The action string is passed under the fragment extra key, and an optional bundle's
		// entries are merged into the same intent.
		intent.putExtra("com.fenvinex.ezhan.resident.fragment", action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		getActivity().startActivity(intent);
		if (AppConfig.getEnabled()) {
			getActivity()
					.overridePendingTransition(R.anim.a1, R.anim.a2);
		}
	}

	/**
	 * The URL and optional title travel in a nested Bundle stored under the bundle extra key, not
	 * as top-level extras.
	 */
	private void startBrowseUrl(String url, String title) {
		Intent intent = new Intent(getActivity(), WeijuBrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("com.fenvinex.ezhan.resident.browser.url", url);
		if (title != null) {
			bundle.putString("com.fenvinex.ezhan.resident.browser.title", title);
		}
		intent.putExtra("com.fenvinex.ezhan.resident.bundle", bundle);
		getActivity().startActivity(intent);
		if (AppConfig.getEnabled()) {
			getActivity()
					.overridePendingTransition(R.anim.a1, R.anim.a2);
		}
	}
}
