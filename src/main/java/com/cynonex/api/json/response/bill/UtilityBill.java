/*
 * Gson-mapped monthly utility bill: an id, a set of float fee amounts, bill and pay times, a month
 * string, an integer payment state and a list of itemized lines. Each field takes the JSON key in
 * its annotation, and getters and setters pass values straight through. Numeric fields read 0 when
 * their key is missing, month reads "", and the item list reads null.
 */
package com.cynonex.api.json.response.bill;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 
 * <p>
 * <b>功能：账单表</b>
 * </p>
 */
public class UtilityBill {

	// 账单id
	@SerializedName("utilitybill_id")
	private long utilityBillId;

	// 物业费
	@SerializedName("utilitybill_condofee")
	private float condoFee;

	// 管理费
	@SerializedName("utilitybill_manage")
	private float manageFee;

	// 车位费
	@SerializedName("utilitybill_vehicle")
	private float vehicleFee;

	// 清洁费
	@SerializedName("utilitybill_cleaning")
	private float cleaningFee;

	/**
	 * Mapped from the utilitybill_equalies key; like the other fees it reads 0 when the key is
	 * absent.
	 */
	@SerializedName("utilitybill_equalies")
	private float equipmentFee;

	// 水费
	@SerializedName("utilitybill_water")
	private float waterFee;

	// 电费
	@SerializedName("utilitybill_electricity")
	private float electricityFee;

	// 气费
	@SerializedName("utilitybill_gas")
	private float gasFee;

	// 账单时间
	@SerializedName("utilitybill_time")
	private long billTime;

	// 账单月份
	@SerializedName("utilitybill_month")
	private String month = "";

	// 支付状态
	@SerializedName("utilitybill_state")
	private int state;

	// 支付时间
	@SerializedName("utilitybill_paytime")
	private long payTime;

	/**
	 * No initializer, so this is null when utilitybill_list is missing; each element is a name and
	 * fee pair.
	 */
	@SerializedName("utilitybill_list")
	private List<UtilityBillItem> items;

	public long getUtilityBillId() {
		return utilityBillId;
	}

	public void setUtilityBillId(long utilityBillId) {
		this.utilityBillId = utilityBillId;
	}

	/**
	 * Returns a float, as do all fee getters here, so a JSON amount such as 12.30 comes back as
	 * the nearest float value and needs rounding to two places for display.
	 */
	public float getCondoFee() {
		return condoFee;
	}

	public void setCondoFee(long condoFee) {
		this.condoFee = condoFee;
	}

	public float getManageFee() {
		return manageFee;
	}

	public void setManageFee(float manageFee) {
		this.manageFee = manageFee;
	}

	public float getVehicleFee() {
		return vehicleFee;
	}

	public void setVehicleFee(float vehicleFee) {
		this.vehicleFee = vehicleFee;
	}

	public float getCleaningFee() {
		return cleaningFee;
	}

	public void setCleaningFee(float cleaningFee) {
		this.cleaningFee = cleaningFee;
	}

	public float getEquipmentFee() {
		return equipmentFee;
	}

	public void setEquipmentFee(float equipmentFee) {
		this.equipmentFee = equipmentFee;
	}

	public float getWaterFee() {
		return waterFee;
	}

	public void setWaterFee(float waterFee) {
		this.waterFee = waterFee;
	}

	public float getElectricityFee() {
		return electricityFee;
	}

	public void setElectricityFee(float electricityFee) {
		this.electricityFee = electricityFee;
	}

	public float getGasFee() {
		return gasFee;
	}

	public void setGasFee(float gasFee) {
		this.gasFee = gasFee;
	}

	/**
	 * Returned as the long read from JSON; this class applies no time zone or unit conversion.
	 */
	public long getBillTime() {
		return billTime;
	}

	public void setBillTime(long billTime) {
		this.billTime = billTime;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getPayTime() {
		return payTime;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
	 * this bill.
	 */
	public List<UtilityBillItem> getItems() {
		return items;
	}

	public void setItems(List<UtilityBillItem> items) {
		this.items = items;
	}
}
