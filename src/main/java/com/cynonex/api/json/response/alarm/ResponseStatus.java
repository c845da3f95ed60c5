/*
 * Gson-mapped return status: an integer code and a message, with setters and a private helper that
 * prints both as one line.
 */
package com.cynonex.api.json.response.alarm;

import com.google.gson.annotations.SerializedName;
import android.annotation.SuppressLint;

/**
 * 
 * <p>
 * <b>功能：返回状态</b>
 * </p>
 */
public class ResponseStatus {

	@SerializedName("return_code")
	private int returnCode;

	/**
	 * Defaults to empty, so a missing return_message gives "" rather than null.
	 */
	@SerializedName("return_message")
	private String returnMessage = "";

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	@SuppressLint("DefaultLocale")
	private String describe() {
		// Both values go through %s, so the int is printed with its plain toString form, e.g.
		// "returnCode=0, returnMsg=".
		return String.format("returnCode=%s, returnMsg=%s", returnCode, returnMessage);
	}
}
