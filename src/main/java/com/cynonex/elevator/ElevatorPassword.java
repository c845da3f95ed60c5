/*
 * Gson-mapped holder for a single pwd value. Its field has package-private access, and toString
 * labels it ElevatorPasswordResp.
 */
package com.cynonex.elevator;

import com.google.gson.annotations.SerializedName;

public class ElevatorPassword {
	@SerializedName("pwd")
	String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		return "ElevatorPasswordResp [password=" + password + "]";
	}

}
