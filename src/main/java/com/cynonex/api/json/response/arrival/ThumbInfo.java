package com.cynonex.api.json.response.arrival;

/**
 * 
 * <p>
 * <b>功能：到访信息</b>
 * </p>
 */
public class ThumbInfo {

	/**
	 * Starts as an empty string, so it is not null unless a setter passes null.
	 */
	@com.a.a.a.b(a = "thumb_url")
	private String thumbUrl = "";

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}
