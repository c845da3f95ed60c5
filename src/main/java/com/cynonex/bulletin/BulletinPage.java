/*
 * Binds PagedResult's item type to Bulletin, giving one page of bulletins a concrete class.
 */
package com.cynonex.bulletin;

import com.cynonex.api.response.PagedResult;

public class BulletinPage extends PagedResult<Bulletin> {

}
