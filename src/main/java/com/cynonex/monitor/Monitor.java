/*
 * Gson-mapped description of one monitor device: id, IP address, sipnum value, name, place,
 * snapshot URL and online flag, each read from a monitor_-prefixed key. Every String field
 * defaults to "", so absent keys never yield null. The IP and sipnum values are kept as plain
 * strings with no format checking. MonitorPage wraps a page of these.
 */
package com.cynonex.monitor;

import com.google.gson.annotations.SerializedName;

public class Monitor {

    @SerializedName("monitor_id")
    private int monitorId;
    @SerializedName("monitor_ip")
    private String ip = "";
    @SerializedName("monitor_sipnum")
    private String sipNum = "";
    @SerializedName("monitor_name")
    private String name = "";
    @SerializedName("monitor_place")
    private String place = "";
    @SerializedName("monitor_snap_url")
    private String snapUrl = "";
    /**
     * Read with Gson's boolean adapter, which accepts JSON true/false or a parsable string. A
     * numeric 0 or 1 under monitor_isonline fails to parse.
     */
    @SerializedName("monitor_isonline")
    private boolean online;

    public int getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(int monitorId) {
        this.monitorId = monitorId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSipNum() {
        return sipNum;
    }

    public void setSipNum(String sipNum) {
        this.sipNum = sipNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getSnapUrl() {
        return snapUrl;
    }

    public void setSnapUrl(String snapUrl) {
        this.snapUrl = snapUrl;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

}
