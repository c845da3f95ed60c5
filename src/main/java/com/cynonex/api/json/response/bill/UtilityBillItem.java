/*
 * One named line of a bill: the name and fee JSON keys map to a String defaulting to empty and a
 * float defaulting to 0.
 */
package com.cynonex.api.json.response.bill;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * <p>
 * <b>功能：账单项目表</b>
 * </p>
 */
public class UtilityBillItem {

	@SerializedName("name")
	private String name = "";

	@SerializedName("fee")
	private float fee;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFee(float fee) {
		this.fee = fee;
	}

	public float getFee() {
		return fee;
	}
}
