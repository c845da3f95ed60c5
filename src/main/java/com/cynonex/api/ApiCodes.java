/*
 * String result codes and a coarse error category for the request layer. Server replies carry
 * codes from ResultCodes. ApiRequest produces the negative codes itself, so setup and session
 * failures reach listeners through the same ErrorResponse path as server errors. ErrorType is what
 * each ResultListener receives next to the error object; toErrorType chooses it, or execute's own
 * catch blocks do.
 */
package com.cynonex.api;

public class ApiCodes {

    public static class ResultCodes {

        /**
         * When a parsed response body carries this code, VolleyRequest resets the stored auth info
         * and session. If the stored token now differs from the one the request used, it keeps the
         * session and rewrites the code to CODE_MINUS_3 instead.
         */
        public static final String CODE_1 = "1";

        public static final String CODE_10001 = "10001";
        public static final String CODE_10002 = "10002";
        public static final String CODE_10003 = "10003";
        public static final String CODE_10010 = "10010";

        public static final String CODE_20102 = "20102";
        public static final String CODE_20103 = "20103";
        public static final String CODE_20104 = "20104";
        public static final String CODE_20105 = "20105";
        public static final String CODE_20106 = "20106";

        public static final String CODE_20107 = "20107";

        public static final String CODE_20108 = "20108";

        public static final String CODE_20109 = "20109";
        public static final String CODE_20110 = "20110";
        public static final String CODE_20111 = "20111";

        public static final String CODE_20200 = "20200";
        public static final String CODE_20201 = "20201";

        public static final String CODE_20202 = "20202";
        public static final String CODE_20203 = "20203";

        public static final String CODE_20204 = "20204";

        public static final String CODE_20205 = "20205";

        public static final String CODE_20206 = "20206";

        public static final String CODE_20207 = "20207";

        public static final String CODE_20208 = "20208";
        public static final String CODE_20209 = "20209";
        public static final String CODE_20210 = "20210";
        public static final String CODE_20211 = "20211";
        public static final String CODE_20212 = "20212";

        public static final String CODE_20213 = "20213";
        public static final String CODE_20214 = "20214";

        public static final String CODE_20215 = "20215";


        public static final String CODE_20313 = "20313";

        public static final String CODE_20314 = "20314";

        public static final String CODE_20401 = "20401";

        public static final String CODE_20402 = "20402";

        /**
         * 返回-1说明api模块没有初始化
         */
        public static final String CODE_MINUS_1 = "-1";

        /**
         * 返回-2说明本地没有签名信息
         */
        public static final String CODE_MINUS_2 = "-2";

        /**
         * 返回-3说明本地SDK请求Toke已经被修改
         */
        public static final String CODE_MINUS_3 = "-3";

        public static final String CODE_2001 = "2001";

        public static final String CODE_2002 = "2002";

        public static final String CODE_2003 = "2003";

        public static final String CODE_2004 = "2004";

        public static final String CODE_2102 = "2102";

        public static final String CODE_2103 = "2103";

        public static final String CODE_2104 = "2104";

        public static final String CODE_2105 = "2105";

        public static final String CODE_2106 = "2106";

        public static final String CODE_2107 = "2107";



    }

    /**
     * Failed requests hand one of these to listeners. toErrorType maps Volley exception classes
     * and tests NoConnectionError before NetworkError, because the first is a subclass of the
     * second. INTERRUPTED_ERROR, EXECUTION_ERROR and UNKNOWN_ERROR come only from execute's catch
     * blocks.
     */
    public static enum ErrorType {
        UNKNOWN_ERROR,
        NETWORK_ERROR,
        SERVER_ERROR,
        AUTH_FAILURE_ERROR,
        PARSE_ERROR,
        NO_CONNECTION_ERROR,
        TIMEOUT_ERROR,
        /**
         * Used for any ErrorResponse, whether raised locally or read from a response body, and
         * also for a missing signer on an endpoint that needs authentication.
         */
        SYSERROR_ERROR,
        INTERRUPTED_ERROR,
        EXECUTION_ERROR
    }

}
