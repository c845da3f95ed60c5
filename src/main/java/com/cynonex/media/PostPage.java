/*
 * Binds PagedResult's item type to Post; MediaResStats builds on this page type.
 */
package com.cynonex.media;

import com.cynonex.api.response.PagedResult;

public class PostPage extends PagedResult<Post> {

}
