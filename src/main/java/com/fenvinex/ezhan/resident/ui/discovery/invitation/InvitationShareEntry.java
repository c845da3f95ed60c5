/*
 * Holds a drawable resource id and a display name for one share entry, with getters, setters and a
 * toString printing both.
 */
package com.fenvinex.ezhan.resident.ui.discovery.invitation;

public class InvitationShareEntry {
	int mDrawableID;
	String mTextName;
	
	public InvitationShareEntry(int mDrawableID, String mTextName) {
		super();
		this.mDrawableID = mDrawableID;
		this.mTextName = mTextName;
	}

	public int getDrawableID() {
		return mDrawableID;
	}

	public String getTextName() {
		return mTextName;
	}

	public void setDrawableID(int mDrawableID) {
		this.mDrawableID = mDrawableID;
	}

	public void setTextName(String mTextName) {
		this.mTextName = mTextName;
	}

	@Override
	public String toString() {
		// The printed label reads MenuItem, not the class name.
		return "MenuItem [mDrawableID=" + mDrawableID + ", mTextName="
				+ mTextName + "]";
	}

}
