/*
 * Gson-mapped account record: each private field is filled from the JSON key in its
 * @SerializedName annotation and exposed through plain getters and setters. The string fields
 * start as empty strings, so a key missing from the JSON leaves "" rather than null.
 */
package com.cynonex.api.json.response.account;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * <p>
 * <b>功能：账号信息</b>
 * </p>
 */
public class AccountInfo {

	/**
	 * Primitive int, so a missing acc_id reads as 0.
	 */
	@SerializedName("acc_id")
	private int accId;

	@SerializedName("acc_nickname")
	private String nickname = "";

	@SerializedName("acc_portrait")
	private String portrait = "";

	@SerializedName("acc_key")
	private String key = "";

	public int getAccId() {
		return accId;
	}

	public void setAccId(int accId) {
		this.accId = accId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
