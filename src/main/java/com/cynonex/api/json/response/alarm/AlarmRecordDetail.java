/*
 * Extends AlarmRecordInfo with a private helper that joins the inherited alarm fields into one
 * comma-separated key=value string.
 */
package com.cynonex.api.json.response.alarm;

import android.annotation.SuppressLint;

/**
 * 
 * <p>
 * <b>功能：报警信息</b>
 * </p>
 */
public class AlarmRecordDetail extends AlarmRecordInfo {

	/**
	 * String.format runs with the default locale here; the annotation only silences the lint
	 * warning about that.
	 */
	@SuppressLint("DefaultLocale")
	private String formatDetail() {
		return String.format("alarmID=%d, sensorID=%d, sensorType=%d, alarmPlace=%d, alarmTime=%d, alarmDevID=%s",
				super.getAlarmId(), super.getSensorId(), super.getSensorType(), super.getAlarmPlace(), super.getAlarmTime(),
				super.getAlarmDevId());
	}
}
