/*
 * Holds one repair order as Gson reads it, with each field filled from the JSON key in its
 * @SerializedName. Only getters are offered, so after parsing the object is read as it is. Missing
 * keys leave ints and longs at 0 and strings and lists at null, so callers must check repairPics
 * and commentPics for null before iterating.
 */
package com.cynonex.api.repair;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One repair order as the server answers it; also the element of RepairListResponse.
 */
public class RepairResponse {

    @SerializedName("repair_id")
    private long repairId;
    /**
     * status and repairState are separate int keys; both are kept, and neither is derived from the
     * other.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("repair_phone")
    private String repairPhone;
    @SerializedName("repair_serial")
    private String repairSerial;
    @SerializedName("repair_type")
    private int repairType;
    @SerializedName("repair_type_name")
    private String repairTypeName;
    @SerializedName("repair_type_detail")
    private String repairTypeDetail;
    @SerializedName("repair_addr")
    private String repairAddr;
    /**
     * The list getters return this field itself, not a copy, so changing the returned list changes
     * this response.
     */
    @SerializedName("repair_pics")
    private List<String> repairPics;
    @SerializedName("repair_state")
    private int repairState;
    /**
     * The three times are raw longs from the JSON; a time whose key is absent reads 0.
     */
    @SerializedName("repair_submit_time")
    private long repairSubmitTime;
    @SerializedName("repair_accept_time")
    private long repairAcceptTime;
    @SerializedName("repair_done_time")
    private long repairDoneTime;
    /**
     * repairStar is the int as sent, and no range is enforced here.
     */
    @SerializedName("repair_star")
    private int repairStar;
    @SerializedName("workman_name")
    private String workmanName;
    @SerializedName("workman_phone")
    private String workmanPhone;
    @SerializedName("repair_deal_detail")
    private String repairDealDetail;
    @SerializedName("repair_comment")
    private String repairComment;
    @SerializedName("comment_pics")
    private List<String> commentPics;

    public long getRepairId() {
        return repairId;
    }

    public int getStatus() {
        return status;
    }

    public String getRepairPhone() {
        return repairPhone;
    }

    public String getRepairSerial() {
        return repairSerial;
    }

    public int getRepairType() {
        return repairType;
    }

    public String getRepairTypeName() {
        return repairTypeName;
    }

    public String getRepairTypeDetail() {
        return repairTypeDetail;
    }

    public String getRepairAddr() {
        return repairAddr;
    }

    public List<String> getRepairPics() {
        return repairPics;
    }

    public int getRepairState() {
        return repairState;
    }

    public long getRepairSubmitTime() {
        return repairSubmitTime;
    }

    public long getRepairAcceptTime() {
        return repairAcceptTime;
    }

    public long getRepairDoneTime() {
        return repairDoneTime;
    }

    public int getRepairStar() {
        return repairStar;
    }

    public String getWorkmanName() {
        return workmanName;
    }

    public String getWorkmanPhone() {
        return workmanPhone;
    }

    public String getRepairDealDetail() {
        return repairDealDetail;
    }

    public String getRepairComment() {
        return repairComment;
    }

    public List<String> getCommentPics() {
        return commentPics;
    }
}
