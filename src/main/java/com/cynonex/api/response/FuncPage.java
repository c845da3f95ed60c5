/*
 * Parses JSON into a page whose data_list entries become FuncItem objects, because the subclass
 * fixes the type argument.
 */
package com.cynonex.api.response;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/*
 * 功能项列表
 */
public class FuncPage extends PagedResult<FuncItem> {

    public static FuncPage fromJson(String jsonStr)
    {
        // Null or empty text gives null, not an empty page.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        return gson.fromJson(jsonStr, FuncPage.class);
    }
}
