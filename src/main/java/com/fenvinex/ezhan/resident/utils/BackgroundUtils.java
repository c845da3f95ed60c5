/*
 * Maps a small integer to an Android color resource id. A repair status picks one of four
 * highlight or normal circle colors, and an index picks from rotating palettes of twelve
 * alarm-count colors or ten photo-record backgrounds. Every method returns an R.color id, not a
 * color value, so callers must resolve it through Resources before use.
 */
package com.fenvinex.ezhan.resident.utils;

import com.fenvinex.ezhan.resident.R;

public class BackgroundUtils {

	/**
	 * Statuses 1, 2 and 3 each get their own color; any other value, including 0 and negatives,
	 * falls to the none color. getRepairCircleNormalColor uses the same mapping with the normal
	 * variants, so the two must stay in step when a status is added.
	 */
	public static int getRepairCircleHighlightColor(int status) {
        int backgroundResId;
        switch (status){
            case 1:
                backgroundResId = R.color.life_repair_detail_circle_accept_h;
                break;
            case 2:
                backgroundResId = R.color.life_repair_detail_circle_doing_h;
                break;
            case 3:
                backgroundResId = R.color.life_repair_detail_circle_done_h;
                break;
            default:
                backgroundResId = R.color.life_repair_detail_circle_none_h;
                break;
        }
		return backgroundResId;
	}
	
	/**
	 * Uses the same status mapping as getRepairCircleHighlightColor but returns the normal variant
	 * of each color.
	 */
	public static int getRepairCircleNormalColor(int status) {
        int backgroundResId;
        switch (status){
            case 1:
                backgroundResId = R.color.life_repair_detail_circle_accept_nor;
                break;
            case 2:
                backgroundResId = R.color.life_repair_detail_circle_doing_nor;
                break;
            case 3:
                backgroundResId = R.color.life_repair_detail_circle_done_nor;
                break;
            default:
                backgroundResId = R.color.life_repair_detail_circle_none_nor;
                break;
        }
		return backgroundResId;
	}

    /**
     * Cycles through twelve colors by index modulo 12. Index 0 gives color1, 13 gives color2, and
     * 11 reaches default for color12. A negative index gives a negative remainder in Java, which
     * matches no case and so also returns color12.
     */
    public static int getSecurityAlarmCountColor(int index) {
        int backgroundResId;
        switch (index % 12){
            case 0:
                backgroundResId = R.color.security_alarm_count_color1;
                break;
            case 1:
                backgroundResId = R.color.security_alarm_count_color2;
                break;
            case 2:
                backgroundResId = R.color.security_alarm_count_color3;
                break;
            case 3:
                backgroundResId = R.color.security_alarm_count_color4;
                break;
            case 4:
                backgroundResId = R.color.security_alarm_count_color5;
                break;
            case 5:
                backgroundResId = R.color.security_alarm_count_color6;
                break;
            case 6:
                backgroundResId = R.color.security_alarm_count_color7;
                break;
            case 7:
                backgroundResId = R.color.security_alarm_count_color8;
                break;
            case 8:
                backgroundResId = R.color.security_alarm_count_color9;
                break;
            case 9:
                backgroundResId = R.color.security_alarm_count_color10;
                break;
            case 10:
                backgroundResId = R.color.security_alarm_count_color11;
                break;
            default :
                backgroundResId = R.color.security_alarm_count_color12;
                break;
        }
        return backgroundResId;
    }
	
	/**
	 * Rotates through ten backgrounds in the same way. Index 10 wraps to bg1, index 9 falls to
	 * default for bg10, and negative indexes also reach bg10.
	 */
	public static int getPhotoRecordBackground(int index) {
        int backgroundResId;
        switch (index % 10){
            case 0:
                backgroundResId = R.color.life_photorecord_bg1;
                break;
            case 1:
                backgroundResId = R.color.life_photorecord_bg2;
                break;
            case 2:
                backgroundResId = R.color.life_photorecord_bg3;
                break;
            case 3:
                backgroundResId = R.color.life_photorecord_bg4;
                break;
            case 4:
                backgroundResId = R.color.life_photorecord_bg5;
                break;
            case 5:
                backgroundResId = R.color.life_photorecord_bg6;
                break;
            case 6:
                backgroundResId = R.color.life_photorecord_bg7;
                break;
            case 7:
                backgroundResId = R.color.life_photorecord_bg8;
                break;
            case 8:
                backgroundResId = R.color.life_photorecord_bg9;
                break;
            default :
                backgroundResId = R.color.life_photorecord_bg10;
                break;
        }
		return backgroundResId;
	}
}
