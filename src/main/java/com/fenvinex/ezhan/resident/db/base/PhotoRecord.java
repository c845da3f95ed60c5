/*
 * Cached post row that keeps persisted columns alongside two parsed objects derived from its JSON
 * columns: accountJson pairs with an AccountInfo and resListJson with a list of MediaResItem. The
 * full constructor and the two JSON setters parse on write, and the two object setters serialize
 * back through ApiFacade, so setting either side of a pair updates the other. The no-arg and
 * id-only constructors leave both parsed objects null until a setter runs. The family and square
 * subclasses inherit all of this unchanged.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.text.TextUtils;

import com.cynonex.api.ApiFacade;
import com.cynonex.api.response.account.AccountInfo;
import com.cynonex.media.MediaResItem;

import java.util.List;

/**
 * 晒家缓存数据库
 *
 */
public class PhotoRecord {

    /**
     * Named values 0 and 1; status itself is a boxed Integer that may also be null.
     */
    public static final int STATE_INITIAL = 0;
    public static final int STATE_SUBMITTED = 1;

    /**
     * Boxed, so it stays null when built with the no-arg constructor.
     */
    private Long recordId;
    private long remoteId;
    private String groupId;
    private long submitTime;
    private String place;
    private String description;
    private int supports;
    private int resCount;
    private int privateFlag;
    private String accountJson;
    private String resListJson;
    private String extraInfo;
    /**
     * Primitive flag, false unless set.
     */
    private boolean uploaded;
    private Integer status;

    /**
     * Not passed to any constructor; derived from accountJson and rebuilt whenever either side is
     * set through its setter.
     */
    private AccountInfo accountResp;
    private List<MediaResItem> resListResp;

    public PhotoRecord() {
    }

    public PhotoRecord(Long recordId) {
        this.recordId = recordId;
    }

    public PhotoRecord(Long recordId, long remoteId, String groupId, long submitTime, String place,
                        String description, int supports, int resCount, int privateFlag,
                        String accountJson, String resListJson, String extraInfo, boolean uploaded, Integer status) {
        this.recordId = recordId;
        this.remoteId = remoteId;
        this.groupId = groupId;
        this.submitTime = submitTime;
        this.place = place;
        this.description = description;
        this.supports = supports;
        this.resCount = resCount;
        this.privateFlag = privateFlag;
        this.accountJson = accountJson;
        this.resListJson = resListJson;
        this.extraInfo = extraInfo;
        this.uploaded = uploaded;
        this.status = status;

        // TextUtils.isEmpty covers both null and the empty string, so either leaves accountResp
        // null instead of attempting a parse.
        if (!TextUtils.isEmpty(accountJson)) {
            accountResp = AccountInfo.fromJson(accountJson);
        } else {
            accountResp = null;
        }
        // Same rule for the resource list: empty or null JSON gives a null list, not an empty one.
        if (!TextUtils.isEmpty(resListJson)) {
            resListResp = MediaResItem.parseList(resListJson);
        } else {
            resListResp = null;
        }
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSupports() {
        return supports;
    }

    public void setSupports(int supports) {
        this.supports = supports;
    }

    public int getResCount() {
        return resCount;
    }

    public void setResCount(int resCount) {
        this.resCount = resCount;
    }

    public int getPrivateFlag() {
        return privateFlag;
    }

    public void setPrivateFlag(int privateFlag) {
        this.privateFlag = privateFlag;
    }

    public String getAccountJson() {
        return accountJson;
    }

    public void setAccountJson(String accountJson) {
        this.accountJson = accountJson;
        // Re-parses on every call, so accountResp reflects the latest JSON given here; an empty
        // value clears it.
        if (!TextUtils.isEmpty(accountJson)) {
            accountResp = AccountInfo.fromJson(accountJson);
        } else {
            accountResp = null;
        }
    }

    public String getResListJson() {
        return resListJson;
    }

    public void setResListJson(String resListJson) {
        this.resListJson = resListJson;
        if (!TextUtils.isEmpty(resListJson)) {
            resListResp = MediaResItem.parseList(resListJson);
        } else {
            resListResp = null;
        }
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public AccountInfo getAccountResp() {
        return accountResp;
    }

    public void setAccountResp(AccountInfo accountResp) {
        this.accountResp = accountResp;
        // A null argument clears accountResp but leaves accountJson holding the previous text, so
        // the two sides differ until setAccountJson is called.
        if (accountResp != null) {
            // Serializes through the ApiFacade singleton, so the stored column matches the object
            // just set.
            accountJson = ApiFacade.getInstance().toJson(accountResp);
        }
    }

    public List<MediaResItem> getResListResp() {
        return resListResp;
    }

    public void setResListResp(List<MediaResItem> resListResp) {
        this.resListResp = resListResp;
        // As with the account, a null list keeps the old resListJson.
        if (resListResp != null) {
            resListJson = ApiFacade.getInstance().toJson(resListResp);
        }
    }

    @Override
    public String toString() {
        // Includes both the JSON and parsed forms but omits extraInfo and uploaded; the isPrivate
        // label prints the raw privateFlag int.
        return "PhotoRecord ["
                + "id=" + recordId
                + ", remoteID=" + remoteId
                + ", groupId=" + groupId
                + ", submitTime=" + submitTime
                + ", place=" + place
                + ", description=" + description
                + ", supports=" + supports
                + ", resCount=" + resCount
                + ", isPrivate=" + privateFlag
                + ", accountJson=" + accountJson
                + ", resListJson=" + resListJson
                + ", status=" + status

                + ", accountResp=" + accountResp
                + ", resListResp=" + resListResp
                + "]";
    }
}
