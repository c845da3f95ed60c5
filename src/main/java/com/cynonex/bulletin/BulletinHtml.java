/*
 * Gson-mapped holder for a bulletin's html_url value, which defaults to "" when the key is absent.
 */
package com.cynonex.bulletin;

import com.google.gson.annotations.SerializedName;

public class BulletinHtml {

    @SerializedName("html_url")
    private String htmlUrl = "";

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

}
