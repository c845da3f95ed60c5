/*
 * Maps numeric alarm sensor ids to localized names through a private enum that pairs each id with
 * a string resource. convertIDToName searches the static sensors array in order and returns the
 * first match's resolved string, or null when no entry matches. Each constant fetches the
 * application context when the enum initializes, so WeijuApplication must exist before first use.
 */
package com.fenvinex.ezhan.resident.ui.security.alarm;

import android.content.Context;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;

public class AlarmSensor {
    /**
     * Lookup table for convertIDToName; NONE is left out, so id 0 resolves to null.
     */
    private static SensorEnum[] sensors = {
            SensorEnum.DEFZONE_1,
            SensorEnum.DEFZONE_2,
            SensorEnum.DEFZONE_3,
            SensorEnum.DEFZONE_4,
            SensorEnum.DEFZONE_5,
            SensorEnum.DEFZONE_6,
            SensorEnum.DEFZONE_7,
            SensorEnum.DEFZONE_8,
            SensorEnum.EMERGENCY,
            SensorEnum.EXTENSION,
            SensorEnum.HIJACK,
            SensorEnum.POWER_SHUTDOWN,
            SensorEnum.GATELOCK_BROKEN,
            SensorEnum.BUTTON_BROKEN,
            SensorEnum.GATELOCK_NOTCLOSED,
            SensorEnum.ANTI_DISMANTLE
    };

    /**
     * Ids fall into two groups: 0x01–0x0A plus 0x63 (99), and 0x3e9–0x3ee (1001–1006). 0x3ed
     * (1005) has no constant.
     */
    private enum SensorEnum {
        DEFZONE_1(0x01, R.string.security_alarm_sensor_defzone_1),
        DEFZONE_2(0x02, R.string.security_alarm_sensor_defzone_2),
        DEFZONE_3(0x03, R.string.security_alarm_sensor_defzone_3),
        DEFZONE_4(0x04, R.string.security_alarm_sensor_defzone_4),
        DEFZONE_5(0x05, R.string.security_alarm_sensor_defzone_5),
        DEFZONE_6(0x06, R.string.security_alarm_sensor_defzone_6),
        DEFZONE_7(0x07, R.string.security_alarm_sensor_defzone_7),
        DEFZONE_8(0x08, R.string.security_alarm_sensor_defzone_8),
        EMERGENCY(0x09, R.string.security_alarm_sensor_emergency),
        EXTENSION(0x0A, R.string.security_alarm_sensor_extension),
        HIJACK(0x63, R.string.security_alarm_sensor_hijack),

        POWER_SHUTDOWN(0x03e9, R.string.security_alarm_sensor_power_shutdown),
        GATELOCK_BROKEN(0x03ea, R.string.security_alarm_sensor_gatelock_broken),
        BUTTON_BROKEN(0x03eb, R.string.security_alarm_sensor_button_broken),
        GATELOCK_NOTCLOSED(0x03ec, R.string.security_alarm_sensor_gatelock_notclosed),
        ANTI_DISMANTLE(0x03ee, R.string.security_alarm_sensor_anti_dismantle),

        NONE(0, 0);

        /**
         * Every constant stores its own reference, taken once when the enum class loads.
         */
        private Context mContext = WeijuApplication.getInstance().getApplicationContext();
        private int mSensorID;
        private int mSensorNameID;

        private SensorEnum(int id, int nameID) {
            mSensorID = id;
            mSensorNameID = nameID;
        }

        public int getSensorID() {
            return mSensorID;
        }

        public String getSensorName() {
            // Resolved on each call rather than cached, so it follows the current resource
            // configuration.
            return mContext.getResources().getString(mSensorNameID);
        }

        public String toString() {
            return "AlarmSensor id = " + mSensorID + ", name = " + mContext.getResources().getString(mSensorNameID);
        }
    }

    /**
     * Example: convertIDToName(1001) matches 0x03e9 and returns the power-shutdown string;
     * convertIDToName(1005) or 0 matches nothing and returns null.
     */
    public static String convertIDToName(int id) {
        for (int i = 0; i < sensors.length; ++i) {
            if (sensors[i].getSensorID() == id) {
                return sensors[i].getSensorName();
            }
        }

        return null;
    }
}
