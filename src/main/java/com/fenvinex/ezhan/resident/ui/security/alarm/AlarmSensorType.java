/*
 * Maps numeric sensor-type ids to a full name, a short name and an icon resource through a private
 * enum. The three static lookups search the types array in order for a matching id. The two name
 * lookups return null when unmatched, and getDrawableRes returns 0. The enum reads the application
 * context at class initialization, so WeijuApplication must already exist.
 */
package com.fenvinex.ezhan.resident.ui.security.alarm;

import android.content.Context;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;

public class AlarmSensorType {
	/**
	 * NONE is excluded, so id 0 finds no entry; only ids 1–5 match.
	 */
	private static SensorTypeEnum[] types = { 
		SensorTypeEnum.INFRARED,
		SensorTypeEnum.MAGNETIC,
		SensorTypeEnum.SMOKE, 
		SensorTypeEnum.GAS,
		SensorTypeEnum.EMERGENCY };
	
	private enum SensorTypeEnum {
		INFRARED(0x01, R.string.security_alarm_sensor_type_infrared, R.string.security_alarm_sensor_type_infrared_short, R.drawable.ic_alarm_infrared),
		MAGNETIC(0x02, R.string.security_alarm_sensor_type_magnetic, R.string.security_alarm_sensor_type_magnetic_short, R.drawable.ic_alarm_magnetic),
		SMOKE(0x03, R.string.security_alarm_sensor_type_smoke, R.string.security_alarm_sensor_type_smoke_short, R.drawable.ic_alarm_smoke),
		GAS(0x04,  R.string.security_alarm_sensor_type_gas, R.string.security_alarm_sensor_type_gas_short, R.drawable.ic_alarm_gas),
		EMERGENCY(0x05,  R.string.security_alarm_sensor_type_emergency, R.string.security_alarm_sensor_type_emergency_short, R.drawable.ic_alarm_emergency),
		/**
		 * Carries all-zero resources and is never returned by the lookups below.
		 */
		NONE(0, 0, 0, 0);
		
		private Context mContext = WeijuApplication.getInstance().getApplicationContext();
		private int mSensorTypeID;
		private int mSensorTypeNameID;
		private int mSensorTypeShortNameID;
		private int mSensorTypeDrawableID;
		
		/**
		 * Each constant keeps resource ids only; strings are resolved later, on each getter call.
		 */
		private SensorTypeEnum(int typeID, int typeNameID, int typeShortNameID, int typeDrawableID) {
			mSensorTypeID = typeID;
			mSensorTypeNameID = typeNameID;
			mSensorTypeShortNameID = typeShortNameID;
			mSensorTypeDrawableID = typeDrawableID;
		}
		
		public int getSensorTypeID() {
			return mSensorTypeID;
		}
		
		public String getSensorTypeName() {
			return mContext.getResources().getString(mSensorTypeNameID);
		}
		
		public String getSensorShortTypeName() {
			return mContext.getResources().getString(mSensorTypeShortNameID);
		}
		
		public int getSensorDrawableRes() {
			return mSensorTypeDrawableID;
		}
		
		public String toString() {
			return "AlarmSensorType id = " + mSensorTypeID + ", name = "
					+ mContext.getResources().getString(mSensorTypeNameID);
		}
	}
	
	/**
	 * Example: convertIDToName(3) returns the full smoke string; convertIDToName(6) returns null.
	 */
	public static String convertIDToName(int typeID) {
		for (int i = 0; i < types.length; ++i) {
			if (types[i].getSensorTypeID() == typeID) {
				return types[i].getSensorTypeName();
			}
		}
		
		return null;
	}

	/**
	 * Same search as convertIDToName; e.g. 2 yields the short magnetic string.
	 */
	public static String convertIDToShortName(int typeID) {
		for (int i = 0; i < types.length; ++i) {
			if (types[i].getSensorTypeID() == typeID) {
				return types[i].getSensorShortTypeName();
			}
		}
		
		return null;
	}
	/**
	 * Example: getDrawableRes(4) returns R.drawable.ic_alarm_gas; an unknown id such as 6 returns
	 * 0.
	 */
	public static int getDrawableRes(int typeID) {
		for (int i = 0; i < types.length; ++i) {
			if (types[i].getSensorTypeID() == typeID) {
				return types[i].getSensorDrawableRes();
			}
		}
		
		return 0;
	}	
}
