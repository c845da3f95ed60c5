/*
 * Wraps a single integer state read from the JSON key state, which reads as 0 when the key is
 * missing.
 */
package com.cynonex.api.response;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

/*
 * 服务状态
 */
public class ServiceState {

    /** 状态 */
    @SerializedName("state")
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @SuppressLint ("DefaultLocale")
    private String describe ()
    {
        // A state of 3 gives "state=3".
        return String.format("state=%d", state);
    }
}
