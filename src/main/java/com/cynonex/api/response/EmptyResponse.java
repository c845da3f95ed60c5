package com.cynonex.api.response;

/**
 * 空的返回
 */
public class EmptyResponse {
}
