package com.cynonex.api.response.account;

/**
 * 账户API 为空的返回
 */
public class EmptyAccount {
}
