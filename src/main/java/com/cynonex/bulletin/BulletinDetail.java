/*
 * Bulletin subtype that adds only describe(), which renders every inherited field, including the
 * nested thumb URL, duration and HTML URL, as one comma-separated line.
 */
package com.cynonex.bulletin;

import android.annotation.SuppressLint;

public class BulletinDetail extends Bulletin {

    /**
     * The lint suppression covers String.format using the default locale. Because getMediaInfo and
     * getMedia never return null, missing media prints as thumbUrl= and duration=0.
     */
    @SuppressLint("DefaultLocale")
    private String describe() {
        String thumbUrl = "";
        int duration = 0;
        if (super.getMediaInfo() != null) {
            thumbUrl = super.getMediaInfo().getThumbUrl();
            duration = super.getMediaInfo().getDuration();
        }

        return String.format("bulletinID=%d, bulletinTime=%d, bulletinType=%s, bulletinTitle=%s, bulletinContent=%s, bulletinLikeCount=%d"
                + ", thumbUrl=%s, duration=%d, htmlUrl=%s",
                super.getBulletinId(), super.getBulletinTime(), super.getType(), super.getTitle(), super.getContent(),
                super.getLikeCount(), thumbUrl, duration, super.getMedia().getHtmlUrl());
    }

}
