package com.cynonex.api.json.response.account;

/**
 * 
 * <p>
 * <b>功能：二维码信息</b>
 * </p>
 */
public class InviteInfo {

	/**
	 * Read-only: there are no setters, so only the field values can change what is returned.
	 */
	@com.a.a.a.b(a = "qrcode_str")
	private String qrCodeStr = "";

	@com.a.a.a.b(a = "invite_code")
	private String inviteCode = "";

	public String getQrCodeStr() {
		return qrCodeStr;
	}

	public String getInviteCode() {
		return inviteCode;
	}
}
