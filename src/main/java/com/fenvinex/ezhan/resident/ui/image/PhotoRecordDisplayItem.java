package com.fenvinex.ezhan.resident.ui.image;

/**
 * One picture of a photo record as the full-screen viewer shows it: its URL, when and by whom it
 * was posted, and its place (index of count) within its record.
 */
public class PhotoRecordDisplayItem {
	/**
	 * Every field is null or 0 until its setter is called.
	 */
	private String mUrl;
	private long mTime;
	private int mIndex;
	/**
	 * The total number of pictures in the same record; mIndex gives this picture's place among
	 * them.
	 */
	private int mCount;
	private String mNickname;
	private String mDescription;

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		this.mTime = time;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}

	public String getNickname() {
		return mNickname;
	}

	public void setNickname(String nickname) {
		this.mNickname = nickname;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}
}
