/*
 * Gson-mapped post holding a place, group, submit time, description, support count, resource
 * count, privacy flag, the posting AccountInfo and a list of MediaResItem resources. The String
 * fields default to "". account and resList stay null when their keys are absent, so callers must
 * check those two before use.
 */
package com.cynonex.media;

import com.cynonex.api.response.account.AccountInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Post {

    /**
     * Gson matches keys case-sensitively, so only the capitalised Id key fills this field; a
     * lowercase id leaves it 0.
     */
    @SerializedName("Id")
    private int id;

    @SerializedName("place")
    private String place = "";

    @SerializedName("group_id")
    private String groupId = "";

    @SerializedName("submit_time")
    private long submitTime;

    @SerializedName("description")
    private String description = "";

    @SerializedName("supports")
    private int supports;

    /**
     * res_count is read separately from res_list, so nothing here keeps it equal to
     * resList.size().
     */
    @SerializedName("res_count")
    private int resCount = 0;

    /**
     * Held as an int from isprivate rather than a boolean, so a JSON true/false here fails to
     * parse with Gson's default int adapter.
     */
    @SerializedName("isprivate")
    private int isPrivate;

    @SerializedName("account")
    private AccountInfo account;

    @SerializedName("res_list")
    private List<MediaResItem> resList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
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

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public AccountInfo getAccount() {
        return account;
    }

    public void setAccount(AccountInfo account) {
        this.account = account;
    }

    public List<MediaResItem> getResList() {
        return resList;
    }

    public void setResList(List<MediaResItem> resList) {
        this.resList = resList;
    }

}
