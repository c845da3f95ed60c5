package com.cynonex.api.unlock;

/**
 * Answer of openlock/net; success carries no fields.
 */
public class UnlockNetResponse {

}
