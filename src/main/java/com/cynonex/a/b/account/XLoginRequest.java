/*
 * Login call for ACCOUNT_XLOGIN that accepts several kinds of credential. Setters add parameters
 * and remember which token was given. Execute attaches XLoginCallback, blanks the session,
 * installs at most one token as auth info, refreshes the signer and sends the request. The
 * two-argument constructor instead sets the session directly and clears extra info.
 */
package com.cynonex.a.b.account;

import android.text.TextUtils;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.SessionManager;
import com.cynonex.api.response.account.AppConfig;

public class XLoginRequest extends ApiRequest<AppConfig> {
    private static final String TAG = XLoginRequest.class.getCanonicalName();

    /**
     * Execute uses at most one of these three, checked in the order phone, third party, star.
     */
    private String phoneToken = null;
    private String thirdPartyToken = null;
    private String starToken = null;

    /**
     * Session and extra info change as soon as the object is created, before execute is called.
     */
    public XLoginRequest(String key, String token){
        // 清除额外信息并更新会话信息。
        SessionManager.getInstance().setExtraInfo(null);
        SessionManager.getInstance().updateSession(key, token);
    }

    public XLoginRequest(){
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ACCOUNT_XLOGIN;
    }

    @Override
    protected Class<AppConfig> getResponseClass() {
        return AppConfig.class;
    }

    @Override
    public void execute() {
        addDataCallback(new XLoginCallback(this));

        // If both a phone token and a third-party token are set, only the phone token is used, as
        // type 2. The third-party token maps to type 1 and the star token to type 3 with a fixed
        // string.
        if (!TextUtils.isEmpty(phoneToken)) {
            // 手机验证码登陆
            SessionManager.getInstance().updateSession("", "");
            SessionManager.getInstance().updateAuthInfo(2, phoneToken);
        } else if (!TextUtils.isEmpty(thirdPartyToken)) {
               // 第三方账号登陆
            SessionManager.getInstance().updateSession("", "");
            SessionManager.getInstance().updateAuthInfo(1, thirdPartyToken);
        } else if(!TextUtils.isEmpty(starToken)) {
            // STAR认证登录
            SessionManager.getInstance().updateSession("", "");
            SessionManager.getInstance().updateAuthInfo(3, "YOUR_STAR_NET_KEY");
        }
        // Runs on every execute, even when no token was set and the session and auth info were
        // left unchanged.
        SessionManager.getInstance().refreshStartupAd();
        super.execute();
    }

    public void setAccount(String account){
        putParam(ParamKeys.accPhoneNum, account);
    }

    public void setThirdPartyToken(String token){
        // Only stored for execute; unlike the other token setters, it adds no request parameter.
        thirdPartyToken = token;
    }

    /**
     * 设置手机验证码
     * 执行时会将请求的认证方式设置为短信验证码
     * @param token 短信验证码
     */
    public void setPhoneToken(String token){
        putParam(ParamKeys.mcode, token);
        this.phoneToken = token;
    }

    public void setCode(String code){
        putParam(ParamKeys.vendorCode, code);
    }

    public void setStarToken(String token) {
        putParam(ParamKeys.vendorSecret, token);
        this.starToken = token;
    }

    public void setPassword(String password){
        putParam(ParamKeys.deviceId, password);
    }

    public void setType(int type){
        putParam(ParamKeys.width, String.valueOf(type));
    }

    public void setSource(int source){
        putParam(ParamKeys.height, String.valueOf(source));
    }
}
