/*
 * Maps numeric alarm zone ids 1–10 to localized zone names through a private enum that pairs each
 * id with a string resource. convertIDToName searches the zones array in order and returns the
 * resolved name, or null when nothing matches. Constants read the application context when the
 * enum initializes, so WeijuApplication must exist first.
 */
package com.fenvinex.ezhan.resident.ui.security.alarm;

import android.content.Context;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;

public class AlarmZone {
    /**
     * NONE is absent, so id 0 and anything outside 1–10 resolve to null.
     */
    private static ZoneEnum[] zones = {
            ZoneEnum.MAINDOOR,
            ZoneEnum.ROOMDOOR,
            ZoneEnum.BEDROOM,
            ZoneEnum.SUBROOM,
            ZoneEnum.HALL,
            ZoneEnum.WINDOW,
            ZoneEnum.BALCONY,
            ZoneEnum.KITCHEN,
            ZoneEnum.STUDYROOM,
            ZoneEnum.BATHROOM
    };

    private enum ZoneEnum {
        MAINDOOR(0x01, R.string.security_alarm_zone_maindoor),
        ROOMDOOR(0x02, R.string.security_alarm_zone_roomdoor),
        BEDROOM(0x03, R.string.security_alarm_zone_bedroom),
        SUBROOM(0x04, R.string.security_alarm_zone_subroom),
        HALL(0x05, R.string.security_alarm_zone_hall),
        WINDOW(0x06, R.string.security_alarm_zone_window),
        BALCONY(0x07, R.string.security_alarm_zone_balcony),
        KITCHEN(0x08, R.string.security_alarm_zone_kitchen),
        STUDYROOM(0x09, R.string.security_alarm_zone_studyroom),
        BATHROOM(0x0A, R.string.security_alarm_zone_bathroom),
        NONE(0, 0);

        /**
         * Taken once per constant when the enum class loads.
         */
        private Context mContext = WeijuApplication.getInstance().getApplicationContext();
        private int mAlarmZoneID;
        private int mAlarmZoneNameID;

        private ZoneEnum(int zoneID, int zoneNameID) {
            mAlarmZoneID = zoneID;
            mAlarmZoneNameID = zoneNameID;
        }

        public int getAlarmZoneID() {
            return mAlarmZoneID;
        }

        public String getAlarmZoneName() {
            return mContext.getResources().getString(mAlarmZoneNameID);
        }

        public String toString() {
            return "AlarmZone id = " + mAlarmZoneID + ", name = " + mContext.getResources().getString(mAlarmZoneNameID);
        }
    }

    /**
     * Example: convertIDToName(5) returns the hall string; convertIDToName(11) returns null.
     */
    public static String convertIDToName(int id) {
        for (int i = 0; i < zones.length; ++i) {
            if (zones[i].getAlarmZoneID() == id) {
                return zones[i].getAlarmZoneName();
            }
        }

        return null;
    }
}
