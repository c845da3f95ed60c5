/*
 * Account update call for ACCOUNT_UPDATE. Callers use only the setters for the fields they want to
 * send; each setter adds one request parameter, and the reply is parsed as EmptyAccount.
 */
package com.cynonex.a.b.account;

import com.cynonex.api.ApiEndpoint;
import com.cynonex.api.ApiRequest;
import com.cynonex.api.ParamKeys;
import com.cynonex.api.response.account.EmptyAccount;

public class UpdateRequest extends ApiRequest<EmptyAccount> {
    @Override
    protected ApiEndpoint getMethodType() {
        return ApiEndpoint.ACCOUNT_UPDATE;
    }

    @Override
    protected Class<EmptyAccount> getResponseClass() {
        return EmptyAccount.class;
    }

    public void setAccount(String account){
        putParam(ParamKeys.accPhoneNum, account);
    }

    /**
     * The credential goes under the same password key that the constructors of RegisterRequest and
     * VerifyPasswordRequest use.
     */
    public void setCredential(String credential){
        putParam(ParamKeys.accPassword, credential);
    }

    public void setName(String name){
        putParam(ParamKeys.accNickname, name);
    }

    public void setSecret(String secret){
        putParam(ParamKeys.accPortrait, secret);
    }

    /**
     * Integer setters send the decimal text of the value with no range check, so setStatus(1)
     * sends "1" and setStatus(-5) sends "-5".
     */
    public void setStatus(int status){
        putParam(ParamKeys.accSex, String.valueOf(status));
    }

    public void setEmail(String email){
        putParam(ParamKeys.wxGuid, email);
    }

    public void setIdCard(String idCard){
        putParam(ParamKeys.wxNickname, idCard);
    }

    public void setAddress(String address){
        putParam(ParamKeys.wxPortrait, address);
    }

    public void setGender(int gender){
        putParam(ParamKeys.wxSex, String.valueOf(gender));
    }

    public void setBirthday(String birthday){
        putParam(ParamKeys.qqGuid, birthday);
    }

    public void setHeadImage(String headImage){
        putParam(ParamKeys.qqNickname, headImage);
    }

    public void setRemark(String remark){
        putParam(ParamKeys.qqPortrait, remark);
    }

    public void setAge(int age){
        putParam(ParamKeys.qqSex, String.valueOf(age));
    }
}
