/*
 * Plain data holder for one show window entry with an id, a name, a description and an int type.
 * Both constructors and all setters store values as given, with no checks.
 */
package com.fenvinex.ezhan.resident.db.base;

/**
 * Show window entry, a row of the "show_window" table (ShowWindowDao); type is
 * the number of seconds it is shown.
 */
public class CommunityInfo {

    private long id;
    private String name;
    private String description;
    /**
     * Primitive int, so it reads as 0 when never set, e.g. after the no-argument constructor.
     */
    private int type;

    public CommunityInfo() {
    }

    public CommunityInfo(long id, String name, String description, int type) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
