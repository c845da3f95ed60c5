/*
 * Plain data holder with no logic of its own. Every field starts at zero or null and is filled
 * only by the three-argument constructor or the setters. MenuItemAdapter, further down, reads it
 * this way: a non-empty icon URL wins over the icon resource, and a non-empty name wins over the
 * text resource.
 */
package com.fenvinex.ezhan.resident.ui.adapter;

/**
 * One entry of a menu grid or list: an icon (resource or URL), a name, an optional tip, and
 * where a tap leads.
 */
public class MenuItem {
	private int mID;
	private String mName;
	private String mTip;
	private int mTipID;
	private String mIconUrl;
	private String mJumpUrl;
	private int mIconID;
	private int mTextID;
	private int mBgID;

	public MenuItem() {
	}

	/**
	 * Sets only the icon resource, name and tip resource. The ID, tip text, icon URL, jump URL,
	 * text resource and background fields stay zero or null until a setter fills them.
	 */
	public MenuItem(int iconID, String name, int tipID) {
		this.mIconID = iconID;
		this.mName = name;
		this.mTipID = tipID;
	}

	public int getID() {
		return mID;
	}

	public void setID(int id) {
		this.mID = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getTip() {
		return mTip;
	}

	public void setTip(String tip) {
		this.mTip = tip;
	}

	public int getTipID() {
		return mTipID;
	}

	public void setTipID(int tipID) {
		this.mTipID = tipID;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}

	public String getJumpUrl() {
		return mJumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.mJumpUrl = jumpUrl;
	}

	public int getIconID() {
		return mIconID;
	}

	public void setIconID(int iconID) {
		this.mIconID = iconID;
	}

	public int getTextID() {
		return mTextID;
	}

	public void setTextID(int textID) {
		this.mTextID = textID;
	}

	public int getBgID() {
		return mBgID;
	}

	public void setBgID(int bgID) {
		this.mBgID = bgID;
	}
}
