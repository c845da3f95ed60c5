/*
 * Plain data holder for one utility bill with fourteen fields, reached through two sets of
 * accessors that share the same storage. One set uses bill-prefixed names; the other uses generic
 * names, and each of their bodies touches exactly one bill field. Because both sets write the same
 * fields, a value set through one reads back through the other, e.g. setType(2) makes
 * getBillState() return 2. billId, billTime and billState are primitives defaulting to 0, and
 * every other field may be null.
 */
package com.fenvinex.ezhan.resident.db.base;

/**
 * Utility bill, a row of the "bill_record" table (BillRecordDao).
 */
public class Measurement {

    private long billId;
    private long billTime;
    private String billMonth;
    /**
     * billState is a primitive int. billPaytime and the eight fee amounts after it are boxed and
     * stay null until set, so callers must check them before unboxing.
     */
    private int billState;
    private Long billPaytime;
    private Float billCondofee;
    private Float billManage;
    private Float billVehicle;
    private Float billCleaning;
    private Float billEqualies;
    private Float billWater;
    private Float billElectricity;
    private Float billGas;
    private Integer status;

    public Measurement() {
    }

    /**
     * Parameter order is the field order. The eight Float amounts share one type, so only their
     * position tells them apart.
     */
    public Measurement(long billId, long billTime, String billMonth, int billState,
            Long billPaytime, Float billCondofee, Float billManage, Float billVehicle,
            Float billCleaning, Float billEqualies, Float billWater, Float billElectricity,
            Float billGas, Integer status) {
        this.billId = billId;
        this.billTime = billTime;
        this.billMonth = billMonth;
        this.billState = billState;
        this.billPaytime = billPaytime;
        this.billCondofee = billCondofee;
        this.billManage = billManage;
        this.billVehicle = billVehicle;
        this.billCleaning = billCleaning;
        this.billEqualies = billEqualies;
        this.billWater = billWater;
        this.billElectricity = billElectricity;
        this.billGas = billGas;
        this.status = status;
    }

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public long getBillTime() {
        return billTime;
    }

    public void setBillTime(long billTime) {
        this.billTime = billTime;
    }

    public String getBillMonth() {
        return billMonth;
    }

    public void setBillMonth(String billMonth) {
        this.billMonth = billMonth;
    }

    public int getBillState() {
        return billState;
    }

    public void setBillState(int billState) {
        this.billState = billState;
    }

    public Long getBillPaytime() {
        return billPaytime;
    }

    public void setBillPaytime(Long billPaytime) {
        this.billPaytime = billPaytime;
    }

    public Float getBillCondofee() {
        return billCondofee;
    }

    public void setBillCondofee(Float billCondofee) {
        this.billCondofee = billCondofee;
    }

    public Float getBillManage() {
        return billManage;
    }

    public void setBillManage(Float billManage) {
        this.billManage = billManage;
    }

    public Float getBillVehicle() {
        return billVehicle;
    }

    public void setBillVehicle(Float billVehicle) {
        this.billVehicle = billVehicle;
    }

    public Float getBillCleaning() {
        return billCleaning;
    }

    public void setBillCleaning(Float billCleaning) {
        this.billCleaning = billCleaning;
    }

    public Float getBillEqualies() {
        return billEqualies;
    }

    public void setBillEqualies(Float billEqualies) {
        this.billEqualies = billEqualies;
    }

    public Float getBillWater() {
        return billWater;
    }

    public void setBillWater(Float billWater) {
        this.billWater = billWater;
    }

    public Float getBillElectricity() {
        return billElectricity;
    }

    public void setBillElectricity(Float billElectricity) {
        this.billElectricity = billElectricity;
    }

    public Float getBillGas() {
        return billGas;
    }

    public void setBillGas(Float billGas) {
        this.billGas = billGas;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    // BillLoader fills a bill through the names below; each is the bill column named in its body.

    public long getId() {
        // Reads the same field as getBillId, so the two always agree.
        return billId;
    }

    public void setId(long billId) {
        this.billId = billId;
    }

    /**
     * Writes billTime. There is no getter under this name, so read it back with getBillTime.
     */
    public void setTimestamp(long billTime) {
        this.billTime = billTime;
    }

    /** The bill month, shown as the bill's title. */
    public String getTitle() {
        // Returns the same string as getBillMonth, which may be null.
        return billMonth;
    }

    public void setName(String billMonth) {
        this.billMonth = billMonth;
    }

    /**
     * Returns billState, the same value as getBillState.
     */
    public int getType() {
        return billState;
    }

    public void setType(int billState) {
        this.billState = billState;
    }

    /**
     * The long is boxed into billPaytime, so getBillPaytime is non-null after this call.
     */
    public void setDeviceId(long billPaytime) {
        this.billPaytime = billPaytime;
    }

    /**
     * Each float setter from here to setValueScale boxes its argument into the one Float field
     * named in its body. After the call the matching getter no longer returns null, e.g.
     * setMinValue(12.5f) makes getBillCondofee() return 12.5.
     */
    public void setMinValue(float billCondofee) {
        this.billCondofee = billCondofee;
    }

    public void setMaxValue(float billManage) {
        this.billManage = billManage;
    }

    public void setAvgValue(float billVehicle) {
        this.billVehicle = billVehicle;
    }

    public void setLastValue(float billCleaning) {
        this.billCleaning = billCleaning;
    }

    public void setSumValue(float billEqualies) {
        this.billEqualies = billEqualies;
    }

    public void setRangeValue(float billWater) {
        this.billWater = billWater;
    }

    public void setPeakValue(float billElectricity) {
        this.billElectricity = billElectricity;
    }

    public void setValueScale(float billGas) {
        this.billGas = billGas;
    }

    /**
     * Boxes the int into status, so getStatus() is non-null afterwards, e.g. setCount(3) makes
     * getStatus() return 3.
     */
    public void setCount(int status) {
        this.status = status;
    }
}
