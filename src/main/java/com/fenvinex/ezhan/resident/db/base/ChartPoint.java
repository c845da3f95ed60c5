package com.fenvinex.ezhan.resident.db.base;

import org.json.JSONObject;

/**
 * One fee of a bill, a row of the "bill_fee_record" table (BillFeeRecordDao).
 */
public class ChartPoint {

    private Long id;
    private long billId;
    private String label;
    private float value;

    public ChartPoint() {
    }

    public ChartPoint(Long id, long billId, String label, float value) {
        this.id = id;
        this.billId = billId;
        this.label = label;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /** This fee as a chart data item: the label and the value, e.g. ["Water",12.5]. */
    public String toChartString() {
        // The label goes through JSONObject.quote, so quotes in it are escaped. The value prints
        // as Float.toString does, e.g. 1.0E7 for ten million, which is still a valid JSON number.
        return "[" + JSONObject.quote(label) + "," + value + "]";
    }

    /** Sets the bill id this fee belongs to, the same as setBillId. */
    public void setTime(long billId) {
        // Only billId is changed; the id and value stay as they were.
        this.billId = billId;
    }
}
