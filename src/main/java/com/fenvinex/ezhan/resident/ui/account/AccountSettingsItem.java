/*
 * Holds the display data of one account settings row. Its int tag from TYPE lets the adapter
 * choose per-row behaviour, and a separate header flag decides whether the header layout is used.
 */
package com.fenvinex.ezhan.resident.ui.account;

public class AccountSettingsItem {
	/**
	 * These are plain int constants, which the adapter compares with == against getTAG, so each
	 * value must stay distinct.
	 */
	public static class TYPE {
		public static final int HEADER = 0;
		public static final int NICKNAME = 1;
		public static final int QRCODE = 2;
		public static final int APARTMENT = 3;
		public static final int PHONENUMBER = 4;
		public static final int LINKED_ACCOUNT = 5;
		public static final int PASSWORD = 6;
		public static final int ABOUT = 7;
		public static final int LOGOUT = 8;
	}

	private boolean mIsHeader;
	/**
	 * String fields stay null until set. The adapter tests the image URLs with TextUtils.isEmpty,
	 * which treats null the same as an empty string.
	 */
	private String mTitle;
	private String mSubtitle;
	private String mTip;
	private boolean mIsNew;
	private String mImageUrl1;
	private String mImageUrl2;
	/**
	 * 0 means no icon: the adapter hides the icon view for 0 and sets the resource for any other
	 * value.
	 */
	private int mIconRes;

	private int TAG;

	/**
	 * The tag is set here once; the adapter reads it with getTAG and never calls setTAG
	 * afterwards.
	 */
	public AccountSettingsItem(int tag) {
		setTAG(tag);
	}

	public boolean isHeader() {
		return mIsHeader;
	}

	public void setHeader(boolean mIsHeader) {
		this.mIsHeader = mIsHeader;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public void setSubtitle(String mSubtitle) {
		this.mSubtitle = mSubtitle;
	}

	public String getTip() {
		return mTip;
	}

	public void setTip(String mTip) {
		this.mTip = mTip;
	}

	public boolean isNew() {
		return mIsNew;
	}

	public void setNew(boolean mIsNew) {
		this.mIsNew = mIsNew;
	}

	public String getImageUrl1() {
		return mImageUrl1;
	}

	public void setImageUrl1(String mImageUrl1) {
		this.mImageUrl1 = mImageUrl1;
	}

	public String getImageUrl2() {
		return mImageUrl2;
	}

	public void setImageUrl2(String mImageUrl2) {
		this.mImageUrl2 = mImageUrl2;
	}

	public int getTAG() {
		return TAG;
	}

	public void setTAG(int tAG) {
		TAG = tAG;
	}

	public int getIconRes() {
		return mIconRes;
	}

	public void setIconRes(int mIconRes) {
		this.mIconRes = mIconRes;
	}

}
