/*
 * Holds the one Volley queue shared by all requests. init creates it on the first call and ignores
 * later calls. Until then enqueue returns false, which ApiRequest turns into a CODE_MINUS_1
 * failure.
 */
package com.cynonex.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestDispatcher {

    public static final String LOG_TAG = RequestDispatcher.class.getSimpleName();
    private static RequestQueue queue = null;

    public static void init(Context context) {
        if(queue == null) {
            queue = Volley.newRequestQueue(context);
        }
    }

    public static boolean enqueue(ApiRequest.VolleyRequest request) {
        if(queue == null) {
            ApiLog.logError(LOG_TAG, "request queue is null. please call "
                    + "function 'EvApiInterface.init(context)'");
            return false;
        }

        queue.add(request);
        return true;
    }

}
