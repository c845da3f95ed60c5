package com.cynonex.api.repair;

import com.google.gson.annotations.SerializedName;

/**
 * One repair problem type; its id is what RepairSubmitRequest sends as repair_type.
 */
public class RepairType {

    /**
     * A missing key leaves 0.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
