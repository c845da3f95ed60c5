package com.cynonex.api.push;

/**
 * Answer of push/update; success carries no fields.
 */
public class PushUpdateResponse {

}
