/*
 * Read-only Gson mapping of a registration reply: the ret and isreg JSON integers, each 0 when its
 * key is missing.
 */
package com.cynonex.api.json.response.account;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * <p>
 * <b>功能：注册结果</b>
 * </p>
 */
public class RegisterResult {

	@SerializedName("ret")
	private int result;

	@SerializedName("isreg")
	private int registered;

	public int getResult() {
		return result;
	}

	public int getRegistered() {
		return registered;
	}
}
