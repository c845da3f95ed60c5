/*
 * Extends ArrivalRecord with a private helper that renders its inherited fields, the thumbnail URL
 * and the media URL count as one key=value string.
 */
package com.cynonex.api.json.response.arrival;

import android.annotation.SuppressLint;

/**
 * 
 * <p>
 * <b>功能：到达详细信息</b>
 * </p>
 */
public class ArrivalDetail extends ArrivalRecord {

	@SuppressLint("DefaultLocale")
	private String formatDetail() {
		// getMediaInfo and getMedia create empty objects when absent, so these chained calls never
		// start from a null record part.
		return String.format("arrivedID=%d, arrivedTime=%d, arrivedType=%s, arrivedNotice=%s," +
                        " arrivedArea=%s, arrivedAreaAbbr=%s, thumbUrl=%s, urlListCounts=%d",
				super.getArrivedId(), super.getArrivedTime(), super.getArrivedType(),
				super.getArrivedNotice(), super.getArrivedArea(), super.getArrivedAreaAbbr(),
				super.getMediaInfo().getThumbUrl(),
				super.getMedia().getUrlList().size());
	}
}
