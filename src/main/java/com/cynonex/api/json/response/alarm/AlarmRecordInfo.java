/*
 * Holds one alarm record as Gson reads it, with each field filled from the JSON key named in its
 * @SerializedName and exposed through a getter and setter. The String fields start as "", so a key
 * missing from the JSON gives an empty string rather than null, while the int and long fields
 * default to 0.
 */
package com.cynonex.api.json.response.alarm;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * <p>
 * <b>功能：存放报警记录返回信息</b>
 * </p>
 */
public class AlarmRecordInfo {

	@SerializedName("alarm_id")
	private int alarmId;

	@SerializedName("sensor_id")
	private int sensorId;

	// 传感器ID名称
	@SerializedName("sensor_idname")
	private String sensorIdName = "";

	@SerializedName("sensor_type")
	private int sensorType;

	// 传感器类型名称
	@SerializedName("sensor_typename")
	private String sensorTypeName = "";

	// 防区
	@SerializedName("alarm_place")
	private int alarmPlace;

	// 防区名称
	@SerializedName("sensor_placename")
	private String sensorPlaceName = "";

	/**
	 * The time is kept as the raw long from the JSON, with no conversion here.
	 */
	@SerializedName("alarm_time")
	private long alarmTime;

	/**
	 * The device id is kept as text, unlike the int alarm and sensor ids.
	 */
	@SerializedName("alarm_devid")
	private String alarmDevId = "";

	public int getAlarmId() {
		return alarmId;
	}

	/**
	 * The setters only store the value and check no range or sign.
	 */
	public void setAlarmId(int alarmID) {
		this.alarmId = alarmID;
	}

	public int getSensorId() {
		return sensorId;
	}

	public void setSensorId(int sensorID) {
		this.sensorId = sensorID;
	}

	public String getSensorIdName() {
		return sensorIdName;
	}

	public void setSensorIdName(String sensorIdName) {
		this.sensorIdName = sensorIdName;
	}

	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public String getSensorTypeName() {
		return sensorTypeName;
	}

	public void setSensorTypeName(String sensorTypeName) {
		this.sensorTypeName = sensorTypeName;
	}

	public int getAlarmPlace() {
		return alarmPlace;
	}

	public void setAlarmPlace(int alarmPlace) {
		this.alarmPlace = alarmPlace;
	}

	public String getSensorPlaceName() {
		return sensorPlaceName;
	}

	public void setSensorPlaceName(String sensorPlaceName) {
		this.sensorPlaceName = sensorPlaceName;
	}

	public long getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(long alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getAlarmDevId() {
		return alarmDevId;
	}

	public void setAlarmDevId(String alarmDevId) {
		this.alarmDevId = alarmDevId;
	}
}
