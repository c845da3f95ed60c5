/*
 * Wraps the url_list JSON array as a List<String>; with no initializer the list is null when the
 * key is absent.
 */
package com.cynonex.api.json.response.arrival;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 
 * <p>
 * <b>功能：到访信息url</b>
 * </p>
 */
public class ThumbUrlList {

	@SerializedName("url_list")
	private List<String> urlList;

	public List<String> getUrlList() {
		return urlList;
	}

	public void setUrlList(List<String> urlList) {
		this.urlList = urlList;
	}
}
