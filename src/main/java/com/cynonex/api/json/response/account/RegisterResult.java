package com.cynonex.api.json.response.account;

/**
 * 
 * <p>
 * <b>功能：注册结果</b>
 * </p>
 */
public class RegisterResult {

	/**
	 * Read-only here: there are no setters.
	 */
	@com.a.a.a.b(a = "ret")
	private int result;

	/**
	 * An int flag, not a boolean.
	 */
	@com.a.a.a.b(a = "isreg")
	private int registered;

	public int getResult() {
		return result;
	}

	public int getRegistered() {
		return registered;
	}
}
