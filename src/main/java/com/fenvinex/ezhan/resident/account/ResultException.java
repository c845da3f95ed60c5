/*
 * Carries a numeric result code plus an optional description, detail and server ErrorResponse, and
 * turns codes into user-facing text. fromResponse maps a server error string to a local code, and
 * fromNetworkError maps a network ErrorType. The static messages table maps each local code to a
 * string resource, which toDisplayText and describeCode read through the application instance.
 * fromResponse can also log the user out, so calling it is not free of side effects.
 */
package com.fenvinex.ezhan.resident.account;

import com.cynonex.api.ApiCodes.ErrorType;
import com.cynonex.api.response.ErrorResponse;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 结果异常, 携带错误码、描述和详情 <br>
 * 服务端返回的错误响应可选绑定, 错误码对应的提示文本由本地代码维护
 * 
 */
public class ResultException extends java.lang.Exception {
    
    /**
     * Local result codes: 1–4 fall inside the range isValid accepts, 256–263 mirror network error
     * types, 514–522 cover local failures and 769–775 upgrade outcomes. None of these values
     * collide with SystemErrorCode, so both classes share one messages map without key clashes.
     */
    static public class ErrorCode {
        public static final int SUCCESS = 1; // 成功
        public static final int NO_USER = 2; // 无此用户
        public static final int NO_ACTIVE_USER = 3; // 无激活用户
        public static final int ACTIVE_USER = 4; // 已被激活的用户
        
        public static final int RESPONSE_UNKNOWN_ERROR= 256; //未知错误
        public static final int NETWORK_ERROR= 257; //网络错误
        public static final int SERVER_ERROR= 258; //服务端错误
        public static final int AUTH_FAILURE_ERROR= 259; //认证错误
        public static final int PARSE_ERROR= 260; //解析数据错误
        public static final int NO_CONNECTION_ERROR= 261; //无网络连接错误
        public static final int TIMEOUT_ERROR= 262; //请求超时错误
        public static final int SYSERROR_ERROR= 263; //系统错误
        
        public static final int FAILED = 514; // 操作失败
        public static final int EXTRAS_ERROR = 515; // Extras数据错误
        public static final int NULL_BUNDLE = 516; // Bundle是null
        public static final int DB_NO_DATA = 517; // 本地数据库数据不存在
        public static final int DB_NO_DATA_SECOND = 518; // 本地数据库数据不存在
        public static final int QN_UPLOAD_ERROR = 519; // 上传失败
        public static final int NO_EXIST_SDCARD = 520; // 手机没有SD卡
        public static final int DOWNLOAD_ERROR = 521; // 下载失败
        public static final int FILE_CHECK_FILE = 522; // 校验文件失败
        /**
         * This is the only constant in either class with no messages entry, so its display text is
         * "Unknow code = 769".
         */
        public static final int VERSION_RESERVED = 769;    // 保留
        public static final int VERSION_NOT_FIND = 770;    // 未找到新版本  
        public static final int VERSION_INVALID_URL = 771; //无效的url地址
        public static final int VERSION_CANCEL = 772;      //取消升级
        public static final int VERSION_CONNECTION_EXCEPTION = 773; // 访问发生异常 
        public static final int VERSION_FILE_NOT_FOUND = 774;    //    文件未找到 
        public static final int VERSION_SOCKET_EXCEPTION = 775;    //连接异常
    }

    /**
     * Local codes for errors reported by the server, spread over 264–312 and 323–354; fromResponse
     * produces them, e.g. server string "20204" becomes LOGIN_PASSWORD_ERROR 327.
     */
    static public class SystemErrorCode{
        public static final int PHONE_NUM_ERROR   = 323;  //无效编号
        public static final int ACCOUNT_REGISTERED = 324; //禁止注册
        public static final int REG_PARAM_ERROR    = 325; //参数错误
        public static final int LOGIN_NO_ACCOUNT   = 326; //账户不存在
        public static final int LOGIN_PASSWORD_ERROR = 327; //密码错误
        public static final int LOGIN_NOT_BOUND    = 328; //未绑定
        public static final int LOGOUT_FAIL        = 329; //注销失败
        public static final int UPDATE_REPEAT      = 330; //与旧密码相同
        public static final int UPDATE_PARAM_ERROR = 331; //参数错误
        public static final int RELATE_PARAM_ERROR = 332; //参数错误
        public static final int RELATE_TOKEN_ERROR = 333; //无效的token
        public static final int MCODE_INTERVAL_ERROR = 334;
        public static final int RETAKE_PASSWORD_ERROR = 335; //重置密码错误
        public static final int RETAKE_OLD_PASSWORD_ERROR = 336; //旧密码错误
        public static final int ACCOUNT_PASSWORD_RETRY_ERROR = 337; //密码错误达到上限
        public static final int PASSWORD_RETRY_INTERVAL_ERROR = 338; //太频繁的重试
        
        public static final int APARTMENT_DEL_ERROR = 343; //删除绑定设备错误
        public static final int APARTMENT_DEVICE_ID_ERROR1 = 344; //无效的deviceid
        
        public static final int OPENLOCK_NO_PERMIT = 353; //无开锁权限
        public static final int OPENLOCK_TIMEOUT = 354; //无法发起开锁请求
        
        
        
        
        //未知错误
        public static final int UNKNOWN = 264;
        //鉴权失败
        public static final int AUTH_FAILURE = 265;
        //系统错误
        public static final int SYSTEM_ERROR = 273;
        //连接超时
        public static final int RESPONSE_TIMEOUT = 274;
        //社区服务异常
        public static final int COMMUNITY_ERROR = 275;
        //无此设备或设备不在线
        public static final int NO_DEVICE_OR_OFFLINE = 276;
              
        //无数据
        public static final int NORMAL_NO_DATA = 283;
        //数据错误
        public static final int NORMAL_DATA_ERROR = 284;
        //数据格式错误
        public static final int DATA_FORMAT_ERROR = 285;
        //数据不存在
        public static final int DATA_NOT_FOUND = 286;
        //增加失败，重复操作
        public static final int ADD_FAIL_EXISTS = 287;
        //删除失败，重复操作
        public static final int DELETE_FAIL_NOT_EXISTS = 288;
        //户名必须
        public static final int UPDATE_NEED_ID = 289;
        //户名不存在
        public static final int UPDATE_ID_NOT_FOUND = 290;
        //数据库操作失败
        public static final int DB_OP_ERROR = 291;
        //更新无权限
        public static final int UPDATE_PERMISSION_DENIED = 292;
        
        
        //用户已绑定
        public static final int USER_ALREADY_BOUND = 303;
        //用户未绑定
        public static final int USER_NOT_BOUND = 304;
        //文件上传失败
        public static final int FILE_UPLOAD_FAIL = 305;
        //报警密码错误
        public static final int ALARM_PASSWORD_ERROR = 306;
        //邀请码未到过期时间
        public static final int INVITATION_UNEXPIRED = 307;
        //布撤防功能未开启
        public static final int DEPLOY_DEFENCE_NOT_OPEN = 308;
        //布防正在报警
        public static final int DEPLOY_ALARMING = 309;
        //布防密码错误
        public static final int DEPLOY_PASSWORD_ERROR = 310;
        //布防超时
        public static final int DEPLOY_TIMEOUT = 311;
        //布防未知错误
        public static final int DEPLOY_UNKNOWN_ERROR = 312;

    }
    
    /**
     * Maps each local code to a string resource id and is filled once by the static block below. A
     * code without an entry falls through to the "Unknow code" text. The map is public and
     * mutable, so an added entry is seen by both toDisplayText and describeCode.
     */
    public static Map<Integer, Integer> messages = new HashMap<Integer, Integer>();
    
    static {
        // Success is mapped too, so describeCode(1) returns the success string rather than the
        // unknown-code text.
        messages.put(ErrorCode.SUCCESS, R.string.success);
        messages.put(ErrorCode.NO_USER, R.string.no_user);
        messages.put(ErrorCode.NO_ACTIVE_USER, R.string.no_active_user);
        messages.put(ErrorCode.ACTIVE_USER, R.string.active_user);
        // FILE_CHECK_FILE is put again further down with the same resource, and HashMap.put just
        // replaces the value, so the map is unchanged.
        messages.put(ErrorCode.FILE_CHECK_FILE, R.string.file_check_file);
        
        messages.put(ErrorCode.FAILED, R.string.failed);
        messages.put(ErrorCode.EXTRAS_ERROR, R.string.error_extras);
        messages.put(ErrorCode.NULL_BUNDLE, R.string.null_bundle);
        // DB_NO_DATA and DB_NO_DATA_SECOND share one resource, so the two codes display the same
        // text.
        messages.put(ErrorCode.DB_NO_DATA, R.string.db_no_data);
        messages.put(ErrorCode.DB_NO_DATA_SECOND, R.string.db_no_data);
        messages.put(ErrorCode.QN_UPLOAD_ERROR, R.string.qn_upload_error);
        
        messages.put(ErrorCode.NO_EXIST_SDCARD, R.string.no_exist_sdcard);
        messages.put(ErrorCode.DOWNLOAD_ERROR, R.string.download_error);
        messages.put(ErrorCode.FILE_CHECK_FILE, R.string.file_check_file);
        
        // These keys are exactly the codes fromNetworkError can return, so each of them has
        // display text.
        messages.put(ErrorCode.RESPONSE_UNKNOWN_ERROR, R.string.response_unknown_error);
        messages.put(ErrorCode.NETWORK_ERROR, R.string.response_network_error);
        messages.put(ErrorCode.SERVER_ERROR, R.string.response_server_error);
        messages.put(ErrorCode.AUTH_FAILURE_ERROR, R.string.response_auth_failure_error);
        messages.put(ErrorCode.PARSE_ERROR, R.string.response_parse_error);
        messages.put(ErrorCode.NO_CONNECTION_ERROR, R.string.response_no_connection_error);
        messages.put(ErrorCode.TIMEOUT_ERROR, R.string.response_time_error);
        messages.put(ErrorCode.SYSERROR_ERROR, R.string.response_sys_error);
        
        messages.put(ErrorCode.VERSION_NOT_FIND, R.string.response_version_not_find);
        messages.put(ErrorCode.VERSION_INVALID_URL, R.string.response_version_invalid_url);
        messages.put(ErrorCode.VERSION_CANCEL, R.string.response_version_cancel);
        messages.put(ErrorCode.VERSION_SOCKET_EXCEPTION, R.string.response_version_socket_exception);
        messages.put(ErrorCode.VERSION_FILE_NOT_FOUND, R.string.response_version_file_not_found);
        messages.put(ErrorCode.VERSION_CONNECTION_EXCEPTION, R.string.response_version_weiju_connection_exception);
        
        // When an error response is attached, toDisplayText uses this resource as a String.format
        // template filled with mDetail.
        messages.put(SystemErrorCode.UNKNOWN, R.string.response_sys_error_unknown);
        messages.put(SystemErrorCode.AUTH_FAILURE, R.string.response_sys_error_auth_fail);
        messages.put(SystemErrorCode.NORMAL_NO_DATA, R.string.response_sys_error_normal_no_data);
        messages.put(SystemErrorCode.NORMAL_DATA_ERROR, R.string.response_sys_error_normal_data_err); 
        messages.put(SystemErrorCode.DATA_FORMAT_ERROR, R.string.response_sys_error_normal_data_format_err);
        messages.put(SystemErrorCode.DATA_NOT_FOUND, R.string.response_sys_error_normal_data_no_no_find);
        messages.put(SystemErrorCode.ADD_FAIL_EXISTS, R.string.response_sys_error_normal_add_fail_already_in_db);
        messages.put(SystemErrorCode.DELETE_FAIL_NOT_EXISTS, R.string.response_sys_error_normal_del_fail_no_in_db);
        messages.put(SystemErrorCode.UPDATE_NEED_ID, R.string.response_sys_error_normal_update_fail_need_id);
        messages.put(SystemErrorCode.UPDATE_ID_NOT_FOUND, R.string.response_sys_error_normal_update_fail_no_find_id);
        messages.put(SystemErrorCode.DB_OP_ERROR, R.string.response_sys_error_normal_db_op_err);
        messages.put(SystemErrorCode.UPDATE_PERMISSION_DENIED, R.string.response_sys_error_normal_update_permition_deny);
        messages.put(SystemErrorCode.SYSTEM_ERROR, R.string.response_sys_error_system_error);
        messages.put(SystemErrorCode.RESPONSE_TIMEOUT, R.string.response_sys_error_response_timeout);
        messages.put(SystemErrorCode.COMMUNITY_ERROR, R.string.response_sys_error_community_error);
        messages.put(SystemErrorCode.NO_DEVICE_OR_OFFLINE, R.string.response_sys_error_no_dev_or_dev_offline);
        
        messages.put(SystemErrorCode.USER_ALREADY_BOUND, R.string.response_sys_error_user_already_binded);
        messages.put(SystemErrorCode.USER_NOT_BOUND, R.string.response_sys_error_user_not_binded);
        messages.put(SystemErrorCode.FILE_UPLOAD_FAIL, R.string.response_sys_error_file_upload_fail);
        messages.put(SystemErrorCode.ALARM_PASSWORD_ERROR, R.string.response_sys_error_alarm_password_error);
        messages.put(SystemErrorCode.INVITATION_UNEXPIRED, R.string.response_sys_error_invitation_unexpired);
        messages.put(SystemErrorCode.DEPLOY_DEFENCE_NOT_OPEN, R.string.response_sys_error_deploy_defence_not_open);
        messages.put(SystemErrorCode.DEPLOY_ALARMING, R.string.response_sys_error_deploy_alarming);
        messages.put(SystemErrorCode.DEPLOY_PASSWORD_ERROR, R.string.response_sys_error_deploy_password_error);
        messages.put(SystemErrorCode.DEPLOY_TIMEOUT, R.string.response_sys_error_deploy_timeout);
        messages.put(SystemErrorCode.DEPLOY_UNKNOWN_ERROR, R.string.response_sys_error_deploy_unknown_error);

        messages.put(SystemErrorCode.PHONE_NUM_ERROR, R.string.response_sys_error_phonenum_error);
        messages.put(SystemErrorCode.ACCOUNT_REGISTERED, R.string.response_sys_error_account_registered);
        messages.put(SystemErrorCode.REG_PARAM_ERROR   , R.string.response_sys_error_reg_param_error);
        messages.put(SystemErrorCode.LOGIN_NO_ACCOUNT  , R.string.response_sys_error_login_noacc);
        messages.put(SystemErrorCode.LOGIN_PASSWORD_ERROR, R.string.response_sys_error_login_pwd_error);
        messages.put(SystemErrorCode.LOGIN_NOT_BOUND    , R.string.response_sys_error_login_no_bind);
        messages.put(SystemErrorCode.LOGOUT_FAIL        , R.string.response_sys_error_logout_fail);
        messages.put(SystemErrorCode.UPDATE_REPEAT      , R.string.response_sys_error_update_repeat);
        messages.put(SystemErrorCode.UPDATE_PARAM_ERROR , R.string.response_sys_error_update_param_error);
        messages.put(SystemErrorCode.RETAKE_PASSWORD_ERROR , R.string.response_sys_error_retake_password_error);
        messages.put(SystemErrorCode.RETAKE_OLD_PASSWORD_ERROR, R.string.response_sys_error_retake_password_oldpwd_error);
        messages.put(SystemErrorCode.ACCOUNT_PASSWORD_RETRY_ERROR, R.string.response_sys_error_account_pwd_retry_error);
        messages.put(SystemErrorCode.PASSWORD_RETRY_INTERVAL_ERROR, R.string.response_sys_error_account_pwd_retry_interval_error);
        
        messages.put(SystemErrorCode.RELATE_PARAM_ERROR , R.string.response_sys_error_relate_param_error);
        messages.put(SystemErrorCode.RELATE_TOKEN_ERROR , R.string.response_sys_error_relate_token_error);
        messages.put(SystemErrorCode.MCODE_INTERVAL_ERROR, R.string.response_sys_error_mcode_interval_error);
        
        messages.put(SystemErrorCode.APARTMENT_DEL_ERROR, R.string.response_sys_error_apartment_del_error);
        messages.put(SystemErrorCode.APARTMENT_DEVICE_ID_ERROR1, R.string.response_sys_error_apartment_device_id_error1);
       
        messages.put(SystemErrorCode.OPENLOCK_NO_PERMIT, R.string.response_sys_error_openlock_nopermit);
        messages.put(SystemErrorCode.OPENLOCK_TIMEOUT, R.string.response_sys_error_openlock_timeout);
    
    }
    
    /**
     * Constructor
     * 
     * @param code
     *            the code
     */
    public ResultException(int code) {
        // Description and detail start as empty strings, so for ResultException(515) toDisplayText
        // appends "()" rather than "(null)".
        super();
        mCode = code;
        
        mErrorResponse = null;
        
        mDescription = "";
        mDetail = "";
    }
    
    /**
     * Construct with error description
     * 
     * @param description
     */
    public ResultException(int code, String description) {
        // With code EXTRAS_ERROR the description given here is shown in parentheses after the
        // resource text; for other codes it is only kept for getDescription.
        super();
        mCode = code;
        
        mErrorResponse = null;
        
        mDescription = description;
        mDetail = "";
    }

    public ResultException(int showCode, Object response,String description) {
        super();
        mCode = showCode;
        // instanceof is false for null and for any other type, so in those cases mErrorResponse
        // stays null and mDetail is set to "".
        if (response instanceof ErrorResponse) {
            mErrorResponse = (ErrorResponse) response;
        }
        mDescription = description;
        // The server's raw error code string becomes the detail. If showCode is
        // SystemErrorCode.UNKNOWN, toDisplayText formats that string into the unknown-error
        // message.
        mDetail = mErrorResponse != null ? mErrorResponse.getErrorCode() : "";
    }

    /**
     * Is valid code
     * 
     * @param code
     * @return
     */
    public static boolean isValidCode(int code) {
        // Accepts 1 through 255 (0x100 is 256): SUCCESS and the three user-state codes pass, while
        // every other ErrorCode and every SystemErrorCode fails. For example, 4 is valid and 256
        // is not.
        return code >= ErrorCode.SUCCESS && code < 0x100;
    }
    
    /**
     * Check if validated
     * 
     * @return The check result
     */
    public boolean isValid() {
        // Same 1–255 test as isValidCode, applied to this instance's current code, which setCode
        // may have changed.
        return 0 < mCode && mCode < 0x100;
    }
    
    /**
     * Get the error code
     * 
     * @return The code
     */
    public int getCode() {
        return mCode;
    }
    
    /**
     * Get the detail error
     * 
     * @return The detail error
     */
    public String getDetail() {
        return mDetail;
    }
    
    public String getDescription() {
        return mDescription;
    }
    
    /**
     * Set the error code
     * 
     * @param code
     */
    public void setCode(int code) {
        // Changes which messages entry toDisplayText picks; mDetail and mErrorResponse are not
        // recomputed.
        this.mCode = code;
    }
    
    /**
     * Set the detail error
     * 
     * @param detail
     */
    public void setDetail(String detail) {
        this.mDetail = detail;
    }
    
    /**
     * Set the description
     * 
     * @param description
     */
    public void setDescription(String description) {
        this.mDescription = description;
    }
    
    
    /**
     * Resource lookup goes through the application instance, so before it exists the method
     * returns "". A code without a messages entry returns the "Unknow code" text.
     */
    public String toDisplayText() {
        String text = "";
        
        if (WeijuApplication.getInstance() == null) {
            return text;
        }        
        
        // Both conditions are needed: without an attached response, UNKNOWN takes the plain branch
        // below and its resource text is returned unformatted.
        if (mErrorResponse != null && mCode == SystemErrorCode.UNKNOWN) {
            text = String.format(WeijuApplication.getInstance().getApplicationContext().getResources().getString(messages.get(SystemErrorCode.UNKNOWN))
                    , mDetail);
            
        } else if (messages.containsKey(mCode)) {
            // A mapped code uses its resource text directly. EXTRAS_ERROR also gets the
            // description in parentheses, e.g. description "id" gives the resource text followed
            // by "(id)".
            text = WeijuApplication.getInstance().getApplicationContext().getResources().getString(messages.get(mCode));

            if (mCode == ErrorCode.EXTRAS_ERROR) {
                text += "(" + mDescription + ")";

            }

        } else {
            // This returns at once and skips the null guard, e.g. code 769 gives "Unknow code =
            // 769".
            text = "Unknow code = " + String.valueOf(mCode);

            return text;
        }
        
        if (text == null) {
            text = "";
        }
        
        return text;
        
    }
        
    /**
     * Does the same lookup as toDisplayText, but by code alone: no String.format for UNKNOWN and
     * no EXTRAS_ERROR suffix, so the UNKNOWN resource comes back as stored.
     */
    public static String describeCode(int code) {
        String text = "";
        if (WeijuApplication.getInstance() == null) {
            return text;

        }
        
        if (messages.containsKey(code)) {
            text = WeijuApplication.getInstance().getApplicationContext().getResources().getString(messages.get(code));

        } else {
            text = "Unknow code = " + String.valueOf(code);
            
            return text;
        }
        
        return text;
    }

    /**
     * Each ErrorType maps to the ErrorCode of the same name in 256–263. A null or unlisted type
     * fails every == test and stays at RESPONSE_UNKNOWN_ERROR, 256.
     */
    public static int fromNetworkError(ErrorType errorType) {
        int code = ErrorCode.RESPONSE_UNKNOWN_ERROR;

        if (errorType == ErrorType.NETWORK_ERROR) {
            code = ErrorCode.NETWORK_ERROR;
        } else if (errorType == ErrorType.SERVER_ERROR) {
            code = ErrorCode.SERVER_ERROR;
        } else if (errorType == ErrorType.AUTH_FAILURE_ERROR) {
            code = ErrorCode.AUTH_FAILURE_ERROR;
        } else if (errorType == ErrorType.PARSE_ERROR) {
            code = ErrorCode.PARSE_ERROR;
        } else if (errorType == ErrorType.NO_CONNECTION_ERROR) {
            code = ErrorCode.NO_CONNECTION_ERROR;
        } else if (errorType == ErrorType.TIMEOUT_ERROR) {
            code = ErrorCode.TIMEOUT_ERROR;
        } else if (errorType == ErrorType.SYSERROR_ERROR) {
            code = ErrorCode.SYSERROR_ERROR;
        }
        
        return code;

    }

    /**
     * Anything that is not an ErrorResponse, and any error string not listed below, yields UNKNOWN
     * 264. The literal-first equals calls also accept a null error string.
     */
    public static int fromResponse(Object response) {
        int code = SystemErrorCode.UNKNOWN;
        if (response instanceof ErrorResponse) {
            String err = ((ErrorResponse) response).getErrorCode();
            // "-2" and "1" both log the user out through the application instance before returning
            // AUTH_FAILURE, so the caller's session ends as a side effect.
            if ("-2".equals(err)) {
                code = SystemErrorCode.AUTH_FAILURE;
                WeijuApplication.getInstance().logout();
            } else if ("1".equals(err)) {
                code = SystemErrorCode.AUTH_FAILURE;
                WeijuApplication.getInstance().logout();
            } else if ("-3".equals(err)) {
                // "-3" gives the same AUTH_FAILURE code without the logout, so display text cannot
                // tell it apart from the two cases above.
                code = SystemErrorCode.AUTH_FAILURE;
            } else if ("2001".equals(err)){ code = SystemErrorCode.NORMAL_NO_DATA ;
            } else if ("2002".equals(err)){ code = SystemErrorCode.NORMAL_DATA_ERROR ;
            } else if ("2003".equals(err)){ code = SystemErrorCode.DATA_FORMAT_ERROR ;
            } else if ("2004".equals(err)){ code = SystemErrorCode.DATA_NOT_FOUND ;
            } else if ("2102".equals(err)){ code = SystemErrorCode.ADD_FAIL_EXISTS ;
            } else if ("2103".equals(err)){ code = SystemErrorCode.DELETE_FAIL_NOT_EXISTS ;
            } else if ("2104".equals(err)){ code = SystemErrorCode.UPDATE_NEED_ID ;
            } else if ("2105".equals(err)){ code = SystemErrorCode.UPDATE_ID_NOT_FOUND ;
            } else if ("2106".equals(err)){ code = SystemErrorCode.DB_OP_ERROR ;
            } else if ("2107".equals(err)){ code = SystemErrorCode.UPDATE_PERMISSION_DENIED ;
            } else if ("10001".equals(err)){ code = SystemErrorCode.SYSTEM_ERROR ;
            } else if ("10002".equals(err)){ code = SystemErrorCode.RESPONSE_TIMEOUT ;
            } else if ("10003".equals(err)){ code = SystemErrorCode.COMMUNITY_ERROR ;
            } else if ("10010".equals(err)){ code = SystemErrorCode.NO_DEVICE_OR_OFFLINE ;
            } 
            
            else if ("20102".equals(err)){ code = SystemErrorCode.USER_ALREADY_BOUND ;}
            else if ("20103".equals(err)){ code = SystemErrorCode.USER_NOT_BOUND ;}
            else if ("20104".equals(err)){ code = SystemErrorCode.FILE_UPLOAD_FAIL ;}
            else if ("20105".equals(err)){ code = SystemErrorCode.ALARM_PASSWORD_ERROR ;}
            else if ("20106".equals(err)){ code = SystemErrorCode.INVITATION_UNEXPIRED ;}
            else if ("20107".equals(err)){ code = SystemErrorCode.DEPLOY_DEFENCE_NOT_OPEN ;}
            else if ("20108".equals(err)){ code = SystemErrorCode.DEPLOY_ALARMING ;}
            else if ("20109".equals(err)){ code = SystemErrorCode.DEPLOY_PASSWORD_ERROR ;}
            else if ("20110".equals(err)){ code = SystemErrorCode.DEPLOY_TIMEOUT ;}
            else if ("20111".equals(err)){ code = SystemErrorCode.DEPLOY_UNKNOWN_ERROR ;}
            
            
            else if ("20200".equals(err)){ code = SystemErrorCode.PHONE_NUM_ERROR ;}
            else if ("20201".equals(err)){ code = SystemErrorCode.ACCOUNT_REGISTERED ;}
            else if ("20202".equals(err)){ code = SystemErrorCode.REG_PARAM_ERROR ;}
            else if ("20203".equals(err)){ code = SystemErrorCode.LOGIN_NO_ACCOUNT ;}
            else if ("20204".equals(err)){ code = SystemErrorCode.LOGIN_PASSWORD_ERROR ;}
            else if ("20205".equals(err)){ code = SystemErrorCode.LOGIN_NOT_BOUND ;}
            else if ("20206".equals(err)){ code = SystemErrorCode.LOGOUT_FAIL ;}
            else if ("20207".equals(err)){ code = SystemErrorCode.UPDATE_REPEAT ;}
            else if ("20208".equals(err)){ code = SystemErrorCode.UPDATE_PARAM_ERROR ;}
            
            else if ("20212".equals(err)){ code = SystemErrorCode.RETAKE_PASSWORD_ERROR ;}
            else if ("20213".equals(err)){ code = SystemErrorCode.RETAKE_OLD_PASSWORD_ERROR ;}
            else if ("20214".equals(err)){ code = SystemErrorCode.ACCOUNT_PASSWORD_RETRY_ERROR ;}
            else if ("20215".equals(err)){ code = SystemErrorCode.PASSWORD_RETRY_INTERVAL_ERROR ;}
            
            else if ("20209".equals(err)){ code = SystemErrorCode.RELATE_PARAM_ERROR ;}
            else if ("20210".equals(err)){ code = SystemErrorCode.RELATE_TOKEN_ERROR ;}                
            else if ("20211".equals(err)){ code = SystemErrorCode.MCODE_INTERVAL_ERROR ;}

            else if ("20313".equals(err)){ code = SystemErrorCode.APARTMENT_DEL_ERROR ;} 
            else if ("20314".equals(err)){ code = SystemErrorCode.APARTMENT_DEVICE_ID_ERROR1 ;} 
            
            else if ("20401".equals(err)){ code = SystemErrorCode.OPENLOCK_NO_PERMIT ;} 
            else if ("20402".equals(err)){ code = SystemErrorCode.OPENLOCK_TIMEOUT ;} 

            
                    
        }
        
        
        // Each literal is tested once, so the order of the branches does not change the result;
        // for example, "20209" returns RELATE_PARAM_ERROR 332 even though it is tested after
        // 20212–20215.
        return code;
    }
       
    /**
     * Holds a value from ErrorCode or SystemErrorCode and selects which messages entry
     * toDisplayText shows.
     */
    private int mCode;
    /**
     * Holds the server's raw error code string when built from an ErrorResponse; otherwise it is
     * "" unless setDetail changes it.
     */
    private String mDetail;
    /**
     * Used in display text only for EXTRAS_ERROR; for other codes it is just returned by
     * getDescription.
     */
    private String mDescription;
    /**
     * Non-null only when the three-argument constructor received an ErrorResponse; together with
     * code UNKNOWN it switches toDisplayText to the formatted message.
     */
    private ErrorResponse mErrorResponse;


    
}
