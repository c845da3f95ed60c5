/*
 * Gson-mapped holder for a single supports count, which is 0 when the key is absent.
 */
package com.cynonex.media;

import com.google.gson.annotations.SerializedName;

public class PostSupports {

    @SerializedName("supports")
    private int supports;

    public int getSupports() {
        return supports;
    }

    public void setSupports(int supports) {
        this.supports = supports;
    }

}
