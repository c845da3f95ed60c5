/*
 * Wraps a res_list array of plain MediaRes objects, which lack MediaResItem's value field.
 */
package com.cynonex.media;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostMediaList {

    @SerializedName("res_list")
    private List<MediaRes> resList;

    /**
     * Public, and throws NullPointerException when res_list was absent and resList is null.
     */
    @SuppressLint("DefaultLocale")
    public String describe() {
        return String.format("dataCounts=%d", resList.size());
    }

    public void setResList(List<MediaRes> resList) {
        this.resList = resList;
    }

    public List<MediaRes> getResList() {
        return resList;
    }

}
