/*
 * Gson-mapped arrival record: scalar and string fields copied from JSON keys, plus two nested
 * media objects. Strings default to empty, the id and time to 0. The two nested-object getters
 * create an empty object on first use when the JSON lacked it, and store it, so a later call
 * returns that same instance.
 */
package com.cynonex.api.json.response.arrival;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * <p>
 * <b>功能：到达信息</b>
 * </p>
 */
public class ArrivalRecord {

	@SerializedName("arrived_id")
	private int arrivedId;

	/**
	 * A long, read as sent; this class does not interpret its unit.
	 */
	@SerializedName("arrived_time")
	private long arrivedTime;

	@SerializedName("arrived_type")
	private String arrivedType = "";

	@SerializedName("arrived_notice")
	private String arrivedNotice = "";

	@SerializedName("arrived_area")
	private String arrivedArea = "";

	@SerializedName("arrived_area_abb")
	private String arrivedAreaAbbr = "";

	/**
	 * Null after deserialization when arrived_media_info is absent; getMediaInfo fills it in
	 * lazily.
	 */
	@SerializedName("arrived_media_info")
	private ThumbInfo mediaInfo;

	/**
	 * Null after deserialization when arrived_media is absent; getMedia fills it in lazily.
	 */
	@SerializedName("arrived_media")
	private ThumbUrlList media;

	public int getArrivedId() {
		return arrivedId;
	}

	public void setArrivedId(int arrivedId) {
		this.arrivedId = arrivedId;
	}

	public long getArrivedTime() {
		return arrivedTime;
	}

	public void setArrivedTime(long arrivedTime) {
		this.arrivedTime = arrivedTime;
	}

	public String getArrivedType() {
		return arrivedType;
	}

	public void setArrivedType(String arrivedType) {
		this.arrivedType = arrivedType;
	}

	public String getArrivedNotice() {
		return arrivedNotice;
	}

	public void setArrivedNotice(String arrivedNotice) {
		this.arrivedNotice = arrivedNotice;
	}

	public String getArrivedArea() {
		return arrivedArea;
	}

	public void setArrivedArea(String arrivedArea) {
		this.arrivedArea = arrivedArea;
	}

	public String getArrivedAreaAbbr() {
		return arrivedAreaAbbr;
	}

	public void setArrivedAreaAbbr(String arrivedAreaAbbr) {
		this.arrivedAreaAbbr = arrivedAreaAbbr;
	}

	public ThumbInfo getMediaInfo() {
		// Lazy creation lets callers chain getMediaInfo().getThumbUrl() without a null check; the
		// new ThumbInfo's URL is the empty string.
		if (mediaInfo == null) {
			mediaInfo = new ThumbInfo();
		}
		return mediaInfo;
	}

	public void setMediaInfo(ThumbInfo mediaInfo) {
		this.mediaInfo = mediaInfo;
	}

	public ThumbUrlList getMedia() {
		// Only the outer object is created here; a new ThumbUrlList still holds a null urlList.
		if (media == null) {
			media = new ThumbUrlList();
		}
		return media;
	}

	public void setMedia(ThumbUrlList media) {
		this.media = media;
	}
}
