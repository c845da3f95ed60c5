/*
 * Gson-mapped invite data with a QR code string and an invite code; it has getters but no setters,
 * and both fields default to empty.
 */
package com.cynonex.api.json.response.account;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * <p>
 * <b>功能：二维码信息</b>
 * </p>
 */
public class InviteInfo {

	@SerializedName("qrcode_str")
	private String qrCodeStr = "";

	@SerializedName("invite_code")
	private String inviteCode = "";

	public String getQrCodeStr() {
		return qrCodeStr;
	}

	public String getInviteCode() {
		return inviteCode;
	}
}
