package com.cynonex.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * String fields start as "" so a missing key reads as empty, but an explicit JSON null still sets
 * null because Gson writes over the initializer. The int fields default to 0.
 */
public class FuncItem {

    /**
     * 功能ID
     */
    @SerializedName("func_id")
    private int funcId;

    /**
     * 功能类型
     */
    @SerializedName("func_type")
    private int funcType;

    /**
     * 功能名称
     */
    @SerializedName("func_name")
    private String funcName = "";

    /**
     * 功能描述
     */
    @SerializedName("func_description")
    private String funcDescription = "";

    /**
     * 链接
     */
    @SerializedName("func_url")
    private String funcUrl = "";

    /**
     * 图标
     */
    @SerializedName("func_icon")
    private String funcIcon = "";

    /**
     * 功能ID
     */
    public int getFuncId ()
    {
        return funcId;
    }

    /**
     * 设置 功能ID
     * 
     * @param funcId 功能ID
     */
    public void setFuncId (int funcId)
    {
        this.funcId = funcId;
    }

    /**
     * 功能类型
     */
    public int getFuncType ()
    {
        return funcType;
    }

    /**
     * 设置 功能类型
     * 
     * @param funcType 功能类型
     */
    public void setFuncType (int funcType)
    {
        this.funcType = funcType;
    }

    /**
     * 功能名称
     */
    public String getFuncName ()
    {
        return funcName;
    }

    /**
     * 设置 功能名称
     * 
     * @param funcName 功能名称
     */
    public void setFuncName (String funcName)
    {
        this.funcName = funcName;
    }

    /**
     * 功能描述
     */
    public String getFuncDescription ()
    {
        return funcDescription;
    }

    /**
     * 设置 功能描述
     * 
     * @param funcDescription 功能描述
     */
    public void setFuncDescription (String funcDescription)
    {
        this.funcDescription = funcDescription;
    }

    /**
     * 链接
     */
    public String getFuncUrl ()
    {
        return funcUrl;
    }

    /**
     * 设置 链接
     * 
     * @param funcUrl 链接
     */
    public void setFuncUrl (String funcUrl)
    {
        this.funcUrl = funcUrl;
    }

    /**
     * 图标
     */
    public String getFuncIcon ()
    {
        return funcIcon;
    }

    /**
     * 设置 图标
     * 
     * @param funcIcon 图标
     */
    public void setFuncIcon (String funcIcon)
    {
        this.funcIcon = funcIcon;
    }
}
