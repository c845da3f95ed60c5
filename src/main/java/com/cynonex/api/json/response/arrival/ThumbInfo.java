/*
 * Gson mapping of the thumb_url key to a single string with a plain getter and setter; it defaults
 * to empty.
 */
package com.cynonex.api.json.response.arrival;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * <p>
 * <b>功能：到访信息</b>
 * </p>
 */
public class ThumbInfo {

	@SerializedName("thumb_url")
	private String thumbUrl = "";

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}
