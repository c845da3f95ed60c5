/*
 * Holds a server error code and message, read from the JSON keys error_code and error_message.
 * Because it extends VolleyError it is a Throwable and can be passed along Volley's error path.
 */
package com.cynonex.api.response;

import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;

public class ErrorResponse extends VolleyError {

    /**
     * 错误码
     */
    @SerializedName("error_code")
    private String errorCode;

    /**
     * 错误信息
     */
    @SerializedName("error_message")
    private String errorMessage;

    public String getErrorCode ()
    {
        return errorCode;
    }

    public void setErrorCode (String errorCode)
    {
        this.errorCode = errorCode;
    }

    public String getErrorMessage ()
    {
        return errorMessage;
    }

    public void setErrorMessage (String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString ()
    {
        // With code "E1" and message "timeout" this gives "errorCode=E1, errorMsg=timeout"; a
        // field left unset prints as "null".
        return String.format("errorCode=%s, errorMsg=%s", errorCode, errorMessage);
    }
}
