/*
 * MediaRes plus an unannotated value field, and parseList, which turns a JSON array string into a
 * list of these items.
 */
package com.cynonex.media;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class MediaResItem extends MediaRes {

    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns null for null or empty input and for the JSON literal null. Malformed JSON makes
     * Gson throw JsonSyntaxException.
     */
    public static List<MediaResItem> parseList(String data) {
        if(TextUtils.isEmpty(data)){
            return null;
        }

        // The naming policy applies only to unannotated fields, so value keeps the key value,
        // while inherited resType and resUrl still read res_type and res_url.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        // MediaResListType keeps the List<MediaResItem> element type, which a plain List.class
        // would lose to erasure.
        Type type = new MediaResListType().getType();

        return gson.fromJson(data, type);
    }
}
