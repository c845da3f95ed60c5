/*
 * Carries one monitoring device: id, name, location, network address and port, a SIP number, a
 * snapshot URL and two nullable flags for online and common use. Next to the plain accessors sits
 * a short-name set (getId, getName, getSipNum, getSnapUrl, isOnline, isInCommonUse) reading the
 * same fields. The two sets are not interchangeable for the SIP number: getMonitorIp and
 * getMonitorSipNum turn null into an empty string, while getSipNum and toString show the raw
 * value.
 */
package com.fenvinex.ezhan.resident.db.base;

import java.io.Serializable;

/**
 * 类说明：监控设备表
 * monitorId              long
 * monitorName        String
 * monitorLocal         String
 * monitorIP               String
 * monitorPort            int
 * monitorSipNum       String
 * monitorSnapUrl      String
 * online                   boolean
 * incommonUse          boolean
 */
public class MonitorDevice implements Serializable {

    /**
     * Fixed serialVersionUID keeps serialized devices readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -985112914138501664L;

    /**监控设备ID*/
    private long monitorId;

    /**监控设备名称*/
    private String monitorName;

    /**监控设备位置*/
    private String monitorLocal;

    /**监控设备 IP address*/
    private String monitorIp;
    
    /**监控设备port */
    private int monitorPort;

    /**监控设备 sip 号*/
    private String monitorSipNum;

    /**监控设备 快照地址*/
    private String monitorSnapUrl;

    /**设备是否在线*/
    private Boolean online;

    /**是否是常用设备*/
    private Boolean incommonUse;

    public MonitorDevice() {
    }

    public MonitorDevice(long monitorId) {
        this.monitorId = monitorId;
    }

    public MonitorDevice(long monitorId, String monitorName, String monitorLocal,  String monitorIp, int monitorPort, String monitorSipNum, String monitorSnapUrl, Boolean online, Boolean incommonUse) {
        this.monitorId = monitorId;
        this.monitorName = monitorName;
        this.monitorLocal = monitorLocal;
        this.monitorIp = monitorIp;
        this.monitorPort = monitorPort;
        this.monitorSipNum = monitorSipNum;
        this.monitorSnapUrl = monitorSnapUrl;
        this.online = online;
        this.incommonUse = incommonUse;
    }

    public long getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(long monitorId) {
        this.monitorId = monitorId;
    }

    public String getMonitorName() {
        return monitorName;
    }

    public void setMonitorName(String monitorName) {
        this.monitorName = monitorName;
    }

    public String getMonitorLocal() {
        return monitorLocal;
    }

    public void setMonitorLocal(String monitorLocal) {
        this.monitorLocal = monitorLocal;
    }

    public String getMonitorIp() {
        // Maps a stored null to an empty string, so callers can concatenate or compare without a
        // null check; a null set here never comes back as null.
        return (monitorIp == null) ? "" : monitorIp;
    }

    public void setMonitorIp(String monitorIp) {
        this.monitorIp = monitorIp;
    }
    
    public int getMonitorPort() {
        return monitorPort;
    }

    public void setMonitorPort(int monitorPort) {
        this.monitorPort = monitorPort;
    }

    public String getMonitorSipNum() {
        // Same null-to-empty mapping as getMonitorIp.
        return (monitorSipNum == null) ? "" : monitorSipNum;
    }

    public void setMonitorSipNum(String monitorSipNum) {
        this.monitorSipNum = monitorSipNum;
    }

    public String getMonitorSnapUrl() {
        return monitorSnapUrl;
    }

    public void setMonitorSnapUrl(String monitorSnapUrl) {
        this.monitorSnapUrl = monitorSnapUrl;
    }

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public Boolean getIncommonUse() {
        return incommonUse;
    }

    public void setIncommonUse(Boolean incommonUse) {
        this.incommonUse = incommonUse;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset IP or SIP number appears as null here even though the
        // getters return an empty string.
        return "MonitorDevice ["
                + "monitorID=" + monitorId
                + ", monitorName=" + monitorName
                + ", monitorLocal=" + monitorLocal
                + ", monitorIP=" + monitorIp
                + ", monitorPort=" + monitorPort
                + ", monitorSipNum=" + monitorSipNum
                + ", monitorSnapUrl=" + monitorSnapUrl
                + ", isIncommonUse=" + incommonUse
                + ", isOnline=" + online
                + "]";
    }

    public long getId() {
        return monitorId;
    }

    public String getName() {
        return monitorName;
    }

    /**
     * Returns the raw field: a null SIP number stays null here, unlike getMonitorSipNum.
     */
    public String getSipNum() {
        return monitorSipNum;
    }

    public String getSnapUrl() {
        return monitorSnapUrl;
    }

    /**
     * Boxed result that is null until set; using it directly in a condition unboxes it and throws
     * NullPointerException.
     */
    public Boolean isOnline() {
        return online;
    }

    public Boolean isInCommonUse() {
        return incommonUse;
    }
}
