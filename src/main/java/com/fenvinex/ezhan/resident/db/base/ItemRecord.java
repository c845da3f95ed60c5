/*
 * Plain data holder for one family member row. ApartmentFamilyDao binds and reads its four fields
 * by position, so each field's meaning comes from that column order, not from its name.
 */
package com.fenvinex.ezhan.resident.db.base;

/**
 * Family member of the house, a row of the "apartment_family" table
 * (ApartmentFamilyDao): id=ACC_ID, url=NICKNAME, type=PORTRAIT (an image URL), label=ACC_KEY.
 */
public class ItemRecord {

    /**
     * Primitive long, so an unset id is 0 and is stored as ACC_ID 0.
     */
    private long id;
    private String url;
    private String type;
    private String label;

    public ItemRecord() {
    }

    public ItemRecord(long id, String url, String type, String label) {
        this.id = id;
        this.url = url;
        this.type = type;
        this.label = label;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
