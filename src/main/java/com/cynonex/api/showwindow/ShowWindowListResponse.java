package com.cynonex.api.showwindow;

import com.cynonex.api.response.PagedResult;

import java.util.List;

/**
 * The show windows of the community; paging fields come from PagedResult.
 */
public class ShowWindowListResponse extends PagedResult<ShowWindowItem> {

    public List<ShowWindowItem> getItems() {
        // Adds no copy or filter of its own over getDataList().
        return getDataList();
    }
}
