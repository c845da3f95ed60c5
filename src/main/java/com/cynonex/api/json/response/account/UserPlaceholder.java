/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.cynonex.api.json.response.account;

public class UserPlaceholder {
}
