package com.cynonex.api.repair;

import com.cynonex.api.response.PagedResult;

import java.util.List;

/**
 * The repair problem types; paging fields come from PagedResult.
 */
public class RepairTypeListResponse extends PagedResult<RepairType> {

    public List<RepairType> getItems() {
        // Adds no copy or filter of its own over getDataList().
        return getDataList();
    }
}
