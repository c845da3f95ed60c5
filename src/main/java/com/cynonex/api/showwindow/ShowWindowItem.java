/*
 * Holds one show window entry as Gson reads it, with fields taken from the JSON keys in their
 * @SerializedName. With no setters, the fields stay as parsed, and missing keys give 0 or null.
 */
package com.cynonex.api.showwindow;

import com.google.gson.annotations.SerializedName;

/**
 * One show window entry.
 */
public class ShowWindowItem {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("type")
    private int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }
}
