/*
 * Orders CommunityInfo items by ascending id. The raw Comparator casts both arguments, so any
 * other element type throws ClassCastException.
 */
package com.fenvinex.ezhan.resident.task;

import com.fenvinex.ezhan.resident.db.base.CommunityInfo;

import java.util.Comparator;

class ShowWindowComparator2 implements Comparator {

    final LoginTask task;
    ShowWindowComparator2(LoginTask task) {
        this.task = task;
    }

    @Override
    public int compare(Object o, Object o1) {
        CommunityInfo ci1 = (CommunityInfo) o;
        CommunityInfo ci2 = (CommunityInfo) o1;
        return compareItems(ci1, ci2);
    }

    /**
     * Uses explicit comparisons rather than subtraction, so the sign stays correct even for ids
     * far apart, such as a large positive and a large negative value.
     */
    public int compareItems(CommunityInfo communityInfo, CommunityInfo communityInfo2) {
        return communityInfo.getId() > communityInfo2.getId() ? 1 :
                communityInfo.getId() == communityInfo2.getId() ? 0 : -1;
    }
}
