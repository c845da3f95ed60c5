/*
 * Holds one repair request as plain mutable fields, serializable as a whole: a primitive id, a
 * nullable status, contact and type text, four request pictures, a state, three times, a star
 * count, worker details, the handling detail, and a comment with four pictures of its own, plus an
 * address. Values go in through the full constructor or the setters, and the copy constructor
 * duplicates a record field by field. A second group of getters reads the same fields under other
 * names. getItemType derives a row type from status, treating null as 0.
 */
package com.fenvinex.ezhan.resident.db.base;

import java.io.Serializable;

/**
 * Repair request, a row of the "repair_record" table (RepairRecordDao). Status 7
 * is a day separator; repairState 3 is done.
 */
public class RepairRecord implements Serializable {

    /**
     * Keeps serialized instances readable while the fields stay compatible. Changing the value
     * makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id, type, state, the three times and the star count are primitives and default to 0
     * under the no-argument constructor; status and every String default to null.
     */
    private long repairId;
    private Integer status;
    private String repairPhone;
    private String repairSerial;
    private int repairType;
    private String repairTypeName;
    private String repairTypeDetail;
    private String repairPic1;
    private String repairPic2;
    private String repairPic3;
    private String repairPic4;
    /**
     * Only isStatusDone interprets this number, treating 3 as done; getRepairState and getState
     * return it raw.
     */
    private int repairState;
    /**
     * The three times are plain longs with no unit or order checks here. One that was never set
     * holds 0.
     */
    private long repairSubmitTime;
    private long repairAcceptTime;
    private long repairDoneTime;
    private int repairStar;
    private String workmanName;
    private String workmanPhone;
    private String repairDealDetail;
    private String repairComment;
    private String commentPic1;
    private String commentPic2;
    private String commentPic3;
    private String commentPic4;
    private String repairAddr;

    public RepairRecord() {
    }

    /**
     * Assigns each argument in order, with no validation; status and all the Strings may be null.
     */
    public RepairRecord(long repairId, Integer status, String repairPhone, String repairSerial,
            int repairType, String repairTypeName, String repairTypeDetail, String repairPic1,
            String repairPic2, String repairPic3, String repairPic4, int repairState,
            long repairSubmitTime, long repairAcceptTime, long repairDoneTime, int repairStar,
            String workmanName, String workmanPhone, String repairDealDetail, String repairComment,
            String commentPic1, String commentPic2, String commentPic3, String commentPic4,
            String repairAddr) {
        this.repairId = repairId;
        this.status = status;
        this.repairPhone = repairPhone;
        this.repairSerial = repairSerial;
        this.repairType = repairType;
        this.repairTypeName = repairTypeName;
        this.repairTypeDetail = repairTypeDetail;
        this.repairPic1 = repairPic1;
        this.repairPic2 = repairPic2;
        this.repairPic3 = repairPic3;
        this.repairPic4 = repairPic4;
        this.repairState = repairState;
        this.repairSubmitTime = repairSubmitTime;
        this.repairAcceptTime = repairAcceptTime;
        this.repairDoneTime = repairDoneTime;
        this.repairStar = repairStar;
        this.workmanName = workmanName;
        this.workmanPhone = workmanPhone;
        this.repairDealDetail = repairDealDetail;
        this.repairComment = repairComment;
        this.commentPic1 = commentPic1;
        this.commentPic2 = commentPic2;
        this.commentPic3 = commentPic3;
        this.commentPic4 = commentPic4;
        this.repairAddr = repairAddr;
    }

    /** Copies every column of the given record. */
    public RepairRecord(RepairRecord other) {
        // Passes the fields in the full constructor's parameter order. Every field is a primitive,
        // an Integer or a String, so the copy shares nothing mutable with the source. A null
        // source throws NullPointerException.
        this(other.repairId, other.status, other.repairPhone, other.repairSerial, other.repairType,
                other.repairTypeName, other.repairTypeDetail, other.repairPic1, other.repairPic2,
                other.repairPic3, other.repairPic4, other.repairState, other.repairSubmitTime,
                other.repairAcceptTime, other.repairDoneTime, other.repairStar, other.workmanName,
                other.workmanPhone, other.repairDealDetail, other.repairComment, other.commentPic1,
                other.commentPic2, other.commentPic3, other.commentPic4, other.repairAddr);
    }

    public long getRepairId() {
        return repairId;
    }

    public void setRepairId(long repairId) {
        this.repairId = repairId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRepairPhone() {
        return repairPhone;
    }

    public void setRepairPhone(String repairPhone) {
        this.repairPhone = repairPhone;
    }

    public String getRepairSerial() {
        return repairSerial;
    }

    public void setRepairSerial(String repairSerial) {
        this.repairSerial = repairSerial;
    }

    public int getRepairType() {
        return repairType;
    }

    public void setRepairType(int repairType) {
        this.repairType = repairType;
    }

    public String getRepairTypeName() {
        return repairTypeName;
    }

    public void setRepairTypeName(String repairTypeName) {
        this.repairTypeName = repairTypeName;
    }

    public String getRepairTypeDetail() {
        return repairTypeDetail;
    }

    public void setRepairTypeDetail(String repairTypeDetail) {
        this.repairTypeDetail = repairTypeDetail;
    }

    public String getRepairPic1() {
        return repairPic1;
    }

    public void setRepairPic1(String repairPic1) {
        this.repairPic1 = repairPic1;
    }

    public String getRepairPic2() {
        return repairPic2;
    }

    public void setRepairPic2(String repairPic2) {
        this.repairPic2 = repairPic2;
    }

    public String getRepairPic3() {
        return repairPic3;
    }

    public void setRepairPic3(String repairPic3) {
        this.repairPic3 = repairPic3;
    }

    public String getRepairPic4() {
        return repairPic4;
    }

    public void setRepairPic4(String repairPic4) {
        this.repairPic4 = repairPic4;
    }

    public int getRepairState() {
        return repairState;
    }

    public void setRepairState(int repairState) {
        this.repairState = repairState;
    }

    public long getRepairSubmitTime() {
        return repairSubmitTime;
    }

    public void setRepairSubmitTime(long repairSubmitTime) {
        this.repairSubmitTime = repairSubmitTime;
    }

    public long getRepairAcceptTime() {
        return repairAcceptTime;
    }

    public void setRepairAcceptTime(long repairAcceptTime) {
        this.repairAcceptTime = repairAcceptTime;
    }

    public long getRepairDoneTime() {
        return repairDoneTime;
    }

    public void setRepairDoneTime(long repairDoneTime) {
        this.repairDoneTime = repairDoneTime;
    }

    public int getRepairStar() {
        return repairStar;
    }

    public void setRepairStar(int repairStar) {
        this.repairStar = repairStar;
    }

    public String getWorkmanName() {
        return workmanName;
    }

    public void setWorkmanName(String workmanName) {
        this.workmanName = workmanName;
    }

    public String getWorkmanPhone() {
        return workmanPhone;
    }

    public void setWorkmanPhone(String workmanPhone) {
        this.workmanPhone = workmanPhone;
    }

    public String getRepairDealDetail() {
        return repairDealDetail;
    }

    public void setRepairDealDetail(String repairDealDetail) {
        this.repairDealDetail = repairDealDetail;
    }

    public String getRepairComment() {
        return repairComment;
    }

    public void setRepairComment(String repairComment) {
        this.repairComment = repairComment;
    }

    public String getCommentPic1() {
        return commentPic1;
    }

    public void setCommentPic1(String commentPic1) {
        this.commentPic1 = commentPic1;
    }

    public String getCommentPic2() {
        return commentPic2;
    }

    public void setCommentPic2(String commentPic2) {
        this.commentPic2 = commentPic2;
    }

    public String getCommentPic3() {
        return commentPic3;
    }

    public void setCommentPic3(String commentPic3) {
        this.commentPic3 = commentPic3;
    }

    public String getCommentPic4() {
        return commentPic4;
    }

    public void setCommentPic4(String commentPic4) {
        this.commentPic4 = commentPic4;
    }

    public String getRepairAddr() {
        return repairAddr;
    }

    public void setRepairAddr(String repairAddr) {
        this.repairAddr = repairAddr;
    }

    /** A finished repair (repairState 3). */
    public boolean isStatusDone() {
        // Reads the primitive repairState, so there is no null case to handle: 3 gives true and
        // any other value, such as 2, gives false.
        return repairState == 3;
    }

    // The repair screens use the names below; each is the column named in its body.

    public String getNumber() {
        // Each alias below returns the field it names with no conversion, except getEvalRating,
        // which boxes its value. This group only reads, so changes go through the setRepair… and
        // other original setters.
        return repairSerial;
    }

    public String getTypeName() {
        return repairTypeName;
    }

    public int getState() {
        return repairState;
    }

    public long getSubmitTime() {
        return repairSubmitTime;
    }

    public long getAcceptTime() {
        return repairAcceptTime;
    }

    public long getDoneTime() {
        return repairDoneTime;
    }

    public Integer getEvalRating() {
        // Boxes the primitive repairStar, so the result is never null even though the return type
        // allows it.
        return repairStar;
    }

    public String getResult() {
        return repairDealDetail;
    }

    /** The row type is the status: 7 is a day separator. */
    public int getItemType() {
        // Unboxing a null status would throw, so null maps to 0. Any non-null status comes back
        // unchanged; for example, status 7 returns 7.
        return status == null ? 0 : status;
    }

    /**
     * The four image aliases return the request pictures repairPic1 to repairPic4, not the comment
     * pictures.
     */
    public String getImage1() {
        return repairPic1;
    }

    public String getImage2() {
        return repairPic2;
    }

    public String getImage3() {
        return repairPic3;
    }

    public String getImage4() {
        return repairPic4;
    }
}
