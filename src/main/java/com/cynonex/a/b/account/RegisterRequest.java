/*
 * Builds a registration call. The constructor fills in username, password and verification code
 * and sets auth type 2 with the code at once. Setters add optional profile fields, and execute
 * attaches RegisterCallback so the password replaces the code after success.
 */
package com.cynonex.a.b.account;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.SessionManager;
import com.cynonex.api.response.account.AccountInfo;

public class RegisterRequest extends ApiRequest<AccountInfo> {
    public RegisterRequest(String account, String password, String mcode){
        this.password = password;
        putParam(ParamKeys.accUsername, account);
        putParam(ParamKeys.accPassword, password);
        // 注册时需要使用手机验证码鉴权
        putParam(ParamKeys.mcode, mcode);
        // Auth info changes at construction, not at execute, so just creating this request
        // replaces whatever auth info was held before.
        SessionManager.getInstance().updateAuthInfo(2, mcode);
    }

    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ACCOUNT_REG;
    }

    @Override
    protected Class<AccountInfo> getResponseClass() {
        return AccountInfo.class;
    }

    @Override
    public void execute() {
        addDataCallback(new RegisterCallback(this));
        super.execute();
    }

    public void setNickname(String nickname){
        putParam(ParamKeys.accNickname, nickname);
    }

    public void setAccount(String account){
        putParam(ParamKeys.accPhoneNum, account);
    }

    public void setPhone(String phoneNum){
        putParam(ParamKeys.accPortrait, phoneNum);
    }

    public void setType(int sex){
        // Only 0, 1 and 2 are sent; for example, setType(3) or setType(-1) adds no parameter and
        // reports nothing.
        if (sex >= 0 && sex <= 2) {
            putParam(ParamKeys.accSex, String.valueOf(sex));
        }
    }

    /**
     * Package-private so that RegisterCallback can read it when the reply arrives.
     */
    String password;
}
