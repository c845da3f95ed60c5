/*
 * Base for one HTTP call to the API. A subclass names the response type and endpoint. Callers add
 * parameters with putParam, register DataCallback and ResultListener objects, and then call
 * execute. execute builds the URL from SessionManager state, sends String parameters in the query
 * for GET or all parameters as a JSON body for POST, and queues a VolleyRequest on
 * RequestDispatcher, blocking until it ends. VolleyRequest parses the reply with Gson, and any
 * body carrying an error code becomes an ErrorResponse failure. Success goes to DataCallbacks;
 * failures go to ResultListeners with an ErrorType.
 */
package com.cynonex.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.cynonex.api.response.ErrorResponse;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest<T> {

    private static final String LOG_TAG = ApiRequest.class.getCanonicalName();


    private List<DataCallback> dataCallbacks = new ArrayList<DataCallback>();
    List<ResultListener> listeners = new ArrayList<>();

    private HashMap<String, Object> params = new HashMap<>();
    private String body = null;
    private String responseBody = null;
    /**
     * buildUri fills these on each execute. accessToken is kept so parseNetworkResponse can tell
     * whether the stored token changed while the request was running.
     */
    private String accountKey = "";
    private String accessToken = "";
    private String authToken = "";

    protected abstract Class<T> getResponseClass();
    protected abstract ApiEndpoint getMethodType();

    /**
     * Used only for the missing-signer failure in buildUri, which happens before anything is
     * queued. It notifies on the main thread, whereas failures from execute reach listeners on the
     * calling thread.
     */
    private void postResult(final ApiCodes.ErrorType errorType, final Object object){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(errorType, object);
            }
        });

    }


    private String getBaseUrl() {
        return "http://" + SessionManager.getInstance().getHost() + ":"
                + SessionManager.getInstance().getPort()
                + "/" + ApiConfig.VERSION;
    }

    /**
     * If the queue was never created, the ErrorResponse goes straight to the request's error
     * listener, which is execute's future. future.get then throws an ExecutionException wrapping
     * it, and listeners see SYSERROR_ERROR with CODE_MINUS_1.
     */
    private void enqueue(VolleyRequest request) {
        boolean ret = RequestDispatcher.enqueue(request);
        if(!ret) {
            ErrorResponse error = new ErrorResponse();
            error.setErrorCode(ApiCodes.ResultCodes.CODE_MINUS_1);
            error.setErrorMessage("EvApi module is not initialization!");
            request.deliverError(error);
        }
    }

    /**
     * An empty account key, token or extra info is left out of the query. Returns null only when
     * the endpoint needs auth and no signer exists, after posting a CODE_MINUS_2 failure; execute
     * then stops without sending anything.
     */
    protected Uri.Builder buildUri() {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.encodedPath(getBaseUrl());
        uriBuilder.appendEncodedPath(getMethodType().getUrl());

        // set account key
        accountKey = SessionManager.getInstance().getAccKey();
        if(!TextUtils.isEmpty(accountKey)) {
            uriBuilder.appendQueryParameter(ParamKeys.accKey, accountKey);
        }

        // set access token
        accessToken = SessionManager.getInstance().getToken();
        if(!TextUtils.isEmpty(accessToken)) {
            uriBuilder.appendQueryParameter(ParamKeys.accessToken, accessToken);
        }

        authToken = SessionManager.getInstance().getExtraInfo();
        ApiLog.logInfoTagged(ApiConfig.LOG_TAG, "mCurAcckey = " + accountKey + ", mCurToken = "
                + (TextUtils.isEmpty(accessToken) ? "" : "***"));

        if(!TextUtils.isEmpty(authToken)){
            uriBuilder.appendQueryParameter(ParamKeys.community,authToken);
        }

        if (getMethodType().isAuthRequired()) {

            RequestSigner sign = SessionManager.getInstance().getStartupAd();
            if (sign == null) {
                ApiLog.logError(ApiConfig.LOG_TAG, "request error, Auth info is null!!\r\nurl:"
                        + uriBuilder.toString());
                ErrorResponse error = new ErrorResponse();
                error.setErrorCode(ApiCodes.ResultCodes.CODE_MINUS_2);
                error.setErrorMessage("EvApi module is not auth info!");
                postResult(ApiCodes.ErrorType.SYSERROR_ERROR, error);
                return null;
            }
            // The signature covers the account key, Unix time in seconds and the token. If the
            // signer gives an empty string (unsigned type or no key), neither timestamp nor sign
            // is added, and the request is still sent.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String signValue = sign.sign(accountKey, timestamp, accessToken);
            if (!TextUtils.isEmpty(signValue)) {
                uriBuilder.appendQueryParameter(ParamKeys.timestamp, timestamp);
                uriBuilder.appendQueryParameter(ParamKeys.sign, signValue);
            }
        }
        return uriBuilder;
    }

    /**
     * Set an HTTP parameter with a String value
     * @param key The HTTP parameter key
     * @param value The HTTP parameter value (sent as a String)
     */
    protected void putParam(String key, String value) {
        // Empty keys and null values are dropped; a repeated key replaces the earlier value of any
        // type.
        if (!TextUtils.isEmpty(key) && value != null) {
            params.put(key, value);
        }
    }

    /**
     *  Set an HTTP parameter with a int value
     * @param key The HTTP parameter key
     * @param value The HTTP parameter value (sent as a int)
     */
    protected void putParam(String key, int value) {
        // Stored as an Integer, so it reaches the server only in a POST body; execute copies only
        // String values into a GET query.
        if (!TextUtils.isEmpty(key)) {
            params.put(key, value);
        }
    }


    /**
     *  Set an HTTP parameter with a JSONArray value
     * @param key The HTTP parameter key
     * @param value The HTTP parameter value (sent as a JSONArray)
     */
    protected void putParam(String key, JSONArray value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    public void addDataCallback(DataCallback cb) {
        dataCallbacks.add(cb);
    }

    public void addListener(ResultListener listener) {
        listeners.add(listener);
    }

    public void notifyData(T data) {
        for (DataCallback cb : dataCallbacks)
            cb.onData(data);
    }

    public void notifyListeners(ApiCodes.ErrorType type, Object obj) {
        for (ResultListener listener : listeners)
            listener.onResult(type, obj);
    }

    public interface ResultListener {
        void onResult(ApiCodes.ErrorType errorType, Object obj);
    }

    /**
     * An inner class, so instances are made through a request, as request.new DataCallback() { ...
     * } with onData overridden; the default onData does nothing.
     */
    public class DataCallback {
        public void onData(T data) {};
    }

    /**
     * Branches are tested in order, so a subclass takes the first match: a NoConnectionError is
     * also a NetworkError but maps to NO_CONNECTION_ERROR. Anything unmatched becomes
     * UNKNOWN_ERROR.
     */
    public ApiCodes.ErrorType toErrorType(VolleyError volleyError) {
        ApiCodes.ErrorType errorType = ApiCodes.ErrorType.UNKNOWN_ERROR;
        if (volleyError instanceof ServerError) {
            errorType = ApiCodes.ErrorType.SERVER_ERROR;
        } else if (volleyError instanceof AuthFailureError) {
            errorType = ApiCodes.ErrorType.AUTH_FAILURE_ERROR;
        } else if (volleyError instanceof ParseError) {
            errorType = ApiCodes.ErrorType.PARSE_ERROR;
        } else if (volleyError instanceof NoConnectionError) {
            errorType = ApiCodes.ErrorType.NO_CONNECTION_ERROR;
        } else if (volleyError instanceof NetworkError) {
            errorType = ApiCodes.ErrorType.NETWORK_ERROR;
        } else if (volleyError instanceof TimeoutError) {
            errorType = ApiCodes.ErrorType.TIMEOUT_ERROR;
        } else if (volleyError instanceof ErrorResponse) {
            errorType = ApiCodes.ErrorType.SYSERROR_ERROR;
        }

        return errorType;
    }

    /**
     * parseNetworkResponse writes this on Volley's worker thread. It is null until a response has
     * been read, and it holds error bodies too.
     */
    public String getResponseBody(){
        return responseBody;
    }

    /**
     * Blocks the calling thread on the future until the request ends, so it must run off the main
     * thread: Volley delivers results there, and waiting on that thread would never return.
     * Parameters and callbacks stay on the instance, so a second execute resends them.
     */
    public void execute() {
        Uri.Builder uri = buildUri();
        if(uri == null) {
            return;
        }
        int method = -1;
        // This local shadows the field; the VolleyRequest constructor copies it into the field
        // that getBody reads.
        String body = null;

        if (getMethodType().getMethod().equals(HttpMethod.GET)) {
            method = Request.Method.GET;
            for (HashMap.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() instanceof String)
                    uri.appendQueryParameter(entry.getKey(), (String) entry.getValue());
            }
        } else if (getMethodType().getMethod().equals(HttpMethod.POST)) {
            method = Request.Method.POST;
            // JSONArray values nest as arrays and ints as numbers. If building fails, body stays
            // null and the POST is sent empty.
            JSONObject jsonObject = new JSONObject();
            try {
                for (HashMap.Entry<String, Object> entry : params.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                String bodyString = jsonObject.toString();
                body = bodyString;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The future acts as both success and error listener, turning the async result into a
        // return value or an ExecutionException.
        RequestFuture<T> future = RequestFuture.newFuture();
        enqueue(new VolleyRequest(method, uri.toString(), getResponseClass(), body, future, future));
        try {
            T response = future.get();
            notifyData(response);
        } catch (InterruptedException e) {
            ApiLog.logError(LOG_TAG, "doRequest INTERRUPTED_ERROR");
            notifyListeners(ApiCodes.ErrorType.INTERRUPTED_ERROR, e.getCause());
        } catch (ExecutionException e) {
            if (e.getCause()instanceof VolleyError) {
                ApiLog.logError(LOG_TAG, "doRequest VolleyError");
                VolleyError volleyError = (VolleyError)e.getCause();
                ApiCodes.ErrorType errorType = toErrorType(volleyError);
                notifyListeners(errorType, e.getCause());
            } else {
                ApiLog.logError(LOG_TAG, "doRequest EXECUTION_ERROR");
                notifyListeners(ApiCodes.ErrorType.EXECUTION_ERROR, e.getCause());
            }
        } catch (Exception e) {
            ApiLog.logError(LOG_TAG, "doRequest UNKNOWN_ERROR");
            notifyListeners(ApiCodes.ErrorType.UNKNOWN_ERROR, e.getCause());
        }

    }

    /**
     * Non-static, so it can write the outer request's body and responseBody and read its
     * accessToken.
     */
    public class VolleyRequest extends Request<T> {

        private final String BODY_ENCODING = "utf-8";

        private final String contentType = String.format("application/json; charset=%s",
                BODY_ENCODING);

        private Gson gson = null;
        private Map<String, String> headers = new HashMap<>();
        private Class<T> responseClass = null;
        private Response.Listener<T> responseListener;

        public VolleyRequest(int method, String url, Class<T> clazz, String body,
                             Response.Listener<T> listener, Response.ErrorListener errorListener) {

            super(method, url, errorListener);

            this.responseClass = null;

            responseListener = listener;
            responseClass = clazz;
            ApiRequest.this.body = body;
            // With the snake_case policy, a Java field fooBar is read from the JSON key foo_bar,
            // for both ErrorResponse and the response class.
            gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

            // 5000 ms initial timeout, one retry and backoff multiplier 1. Volley adds timeout
            // times multiplier on retry, so the second attempt waits 10000 ms, about 15 s in all
            // before a TimeoutError.
            setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            ApiLog.logInfo(ApiConfig.LOG_TAG, "request url:" + url);
            ApiLog.logInfo(ApiConfig.LOG_TAG, "request body:" + body);
        }

        @Override
        protected void deliverResponse(T response) {
            if (responseListener != null)
                responseListener.onResponse(response);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return headers;
        }

        /**
         * Runs on a Volley worker thread. Every body is first read as an ErrorResponse, so a
         * non-null error code means failure even with HTTP 200. For CODE_1 the stored auth info
         * and session are reset, unless the stored token now differs from the one this request
         * used; in that case the newer session is kept and the error becomes CODE_MINUS_3.
         */
        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                responseBody = new String(response.data,
                        getCharset(response.headers));
                ApiLog.logInfo(ApiConfig.LOG_TAG, "response body:" + responseBody);
                // an error code in the body means the request failed
                ErrorResponse error = gson.fromJson(responseBody, ErrorResponse.class);
                if(error.getErrorCode() != null) {
                    if(error.getErrorCode().equals(ApiCodes.ResultCodes.CODE_1)) {
                        String token = SessionManager.getInstance().getToken();
                        if(accessToken != null && !accessToken.equals(token)) {
                            error.setErrorCode(ApiCodes.ResultCodes.CODE_MINUS_3);
                            error.setErrorMessage("local access token is changed!!");
                        } else {
                            SessionManager.getInstance().updateAuthInfo(0, "");
                            SessionManager.getInstance().updateSession(null, null);
                        }
                    }
                    return Response.error(error);
                }
                // Only bodies without an error code get here; malformed JSON at either parse
                // becomes a ParseError.
                T data = gson.fromJson(responseBody, responseClass);
                return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JsonSyntaxException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        public String getBodyContentType() {
            return contentType;
        }

        @Override
        public byte[] getBody() {
            try {
                // Null for GET, so no body is sent; otherwise the JSON text encoded as UTF-8.
                return body == null ? null : body.getBytes(BODY_ENCODING);
            } catch (UnsupportedEncodingException uee) {
                return null;
            }
        }

        /**
         * Returns the charset specified in the Content-Type of this header.
         */
        public  String getCharset(Map<String, String> headers) {
        String defaultCharset = "UTF-8";
        String contentType = headers.get("Content-Type");
        if (contentType == null) {
        contentType = headers.get("Content-type");
        }
        if (contentType != null) {
        String[] params = contentType.split(";");
        for (int i = 1; i < params.length; i++) {
        String[] pair = params[i].trim().split("=");
        if (pair.length == 2) {
        if (pair[0].equals("charset")) {
        return pair[1];
        }
        }
        }
        }
        return defaultCharset;
        }


    }
}
