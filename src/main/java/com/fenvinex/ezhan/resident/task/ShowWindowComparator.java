/*
 * Orders CommunityInfo entries by ascending id. ShowWindowLoadTask uses it before caching.
 */
package com.fenvinex.ezhan.resident.task;

import com.fenvinex.ezhan.resident.db.base.CommunityInfo;

import java.util.Comparator;

class ShowWindowComparator implements Comparator {
    final ShowWindowLoadTask task;

    ShowWindowComparator(ShowWindowLoadTask showWindowLoadTask) {
        this.task = showWindowLoadTask;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        // Raw Comparator: both arguments are cast, so anything that is not a CommunityInfo throws
        // ClassCastException.
        return compareItems((CommunityInfo) obj, (CommunityInfo) obj2);
    }

    public int compareItems(CommunityInfo communityInfo, CommunityInfo communityInfo2) {
        // Example: ids 5 and 3 give 1, 3 and 5 give -1, and equal ids give 0.
        if (communityInfo.getId() > communityInfo2.getId()) {
            return 1;
        }
        return communityInfo.getId() == communityInfo2.getId() ? 0 : -1;
    }
}
