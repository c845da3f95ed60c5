package com.cynonex.api.unlock;

/**
 * Answer of openlock/qrcode; success carries no fields.
 */
public class UnlockQrcodeResponse {

}
