/*
 * Gson-mapped house record: each field takes the JSON key named in its annotation, and getters and
 * setters read and replace it directly with no checks. userId is a primitive int that reads 0 when
 * user_id is missing. Every other field is a String that starts empty, so a missing key gives ""
 * rather than null.
 */
package com.cynonex.api.json.response.account;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * <p>
 * <b>功能：房间信息</b>
 * </p>
 */
public class HouseInfo {

	@SerializedName("user_id")
	private int userId;

	@SerializedName("device_id")
	private String deviceId = "";

	@SerializedName("community")
	private String community = "";

	@SerializedName("community_name")
	private String communityName = "";

	@SerializedName("house_number")
	private String houseNumber = "";

	@SerializedName("community_thumb_url")
	private String communityThumbUrl = "";

	/**
	 * floor is read into a String, not a number, so callers compare or display it as text.
	 */
	@SerializedName("floor")
	private String floor = "";

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	/**
	 * Returns the stored text as is; an absent community_thumb_url gives the empty string.
	 */
	public String getCommunityThumbUrl() {
		return communityThumbUrl;
	}

	public void setCommunityThumbUrl(String communityThumbUrl) {
		this.communityThumbUrl = communityThumbUrl;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}
}
