package com.cynonex.api.response.account;

import com.cynonex.api.response.FuncPage;
import com.cynonex.api.response.StartAd;
import com.cynonex.api.json.response.account.HouseInfo;
import com.cynonex.api.showwindow.ShowWindowListResponse;
import com.google.gson.annotations.SerializedName;

/**
 * APP配置信息
 */
public class AppConfig {

    /** 用户账户信息 */
    @SerializedName("account_info")
    private AccountInfo accountInfo;

    /** 起屏广告信息 */
    @SerializedName("start_ad")
    private StartAd startAd;

    /** 发现功能列表 */
    @SerializedName("discovery_funcs")
    private FuncPage discoveryFuncs;

    /** 生活模块功能列表 */
    @SerializedName("lifemodules_funcs")
    private FuncPage lifemodulesFuncs;

    /** APP相关链接, 意见反馈等 */
    @SerializedName("appmisc_list")
    private AppLinks appmiscList;

    /** 商家橱窗信息 */
    @SerializedName("shopwindow_list")
    private ShowWindowListResponse shopwindowList;

    /** waves 信息 */
    @SerializedName("waves")
    private WaveInfo waves;

    /** 公寓信息 */
    @SerializedName("apartment_info")
    private HouseInfo apartmentInfo;

    /** 相关服务器信息 */
    @SerializedName("server_info")
    private ServerInfo serverInfo;

    /**
     * 用户账户信息
     *
     * @return accountInfo
     */
    public AccountInfo getAccountInfo ()
    {
        // Each nested object is null when its key is absent from the response, so callers must
        // null-check every getter result.
        return accountInfo;
    }

    /**
     * 设置 用户账户信息
     *
     * @param accountInfo 用户账户信息
     */
    public void setAccountInfo (AccountInfo accountInfo)
    {
        this.accountInfo = accountInfo;
    }

    /**
     * 起屏广告信息
     *
     * @return startAd
     */
    public StartAd getStartAd ()
    {
        return startAd;
    }

    /**
     * 设置 起屏广告信息
     *
     * @param startAd 起屏广告信息
     */
    public void setStartAd (StartAd startAd)
    {
        this.startAd = startAd;
    }

    /**
     * 发现功能列表
     *
     * @return discoveryFuncs
     */
    public FuncPage getDiscoveryFuncs ()
    {
        // Nested FuncPage values parse through this class's Gson, not through FuncPage.fromJson.
        return discoveryFuncs;
    }

    /**
     * 设置 发现功能列表
     *
     * @param discoveryFuncs 发现功能列表
     */
    public void setDiscoveryFuncs (FuncPage discoveryFuncs)
    {
        this.discoveryFuncs = discoveryFuncs;
    }

    /**
     * 生活模块功能列表
     *
     * @return lifemodulesFuncs
     */
    public FuncPage getLifemodulesFuncs ()
    {
        return lifemodulesFuncs;
    }

    /**
     * 设置 生活模块功能列表
     *
     * @param lifemodulesFuncs 生活模块功能列表
     */
    public void setLifemodulesFuncs (FuncPage lifemodulesFuncs)
    {
        this.lifemodulesFuncs = lifemodulesFuncs;
    }

    /**
     * APP相关链接, 意见反馈等
     *
     * @return appmiscList
     */
    public AppLinks getAppmiscList ()
    {
        // Nested parsing also skips the TextUtils empty checks in the sub-types' fromJson methods.
        return appmiscList;
    }

    /**
     * 设置 APP相关链接, 意见反馈等
     *
     * @param appmiscList APP相关链接, 意见反馈等
     */
    public void setAppmiscList (AppLinks appmiscList)
    {
        this.appmiscList = appmiscList;
    }

    /**
     * 商家橱窗信息
     *
     * @return shopwindowList
     */
    public ShowWindowListResponse getShopwindowList ()
    {
        return shopwindowList;
    }

    /**
     * 设置 商家橱窗信息
     *
     * @param shopwindowList 商家橱窗信息
     */
    public void setShopwindowList (ShowWindowListResponse shopwindowList)
    {
        this.shopwindowList = shopwindowList;
    }

    /**
     * waves 信息
     *
     * @return waves
     */
    public WaveInfo getWaves ()
    {
        return waves;
    }

    /**
     * 设置 waves 信息
     *
     * @param waves waves 信息
     */
    public void setWaves (WaveInfo waves)
    {
        this.waves = waves;
    }

    /**
     * 公寓信息
     *
     * @return apartmentInfo
     */
    public HouseInfo getApartmentInfo ()
    {
        return apartmentInfo;
    }

    /**
     * 设置 公寓信息
     *
     * @param apartmentInfo 公寓信息
     */
    public void setApartmentInfo (HouseInfo apartmentInfo)
    {
        this.apartmentInfo = apartmentInfo;
    }

    /**
     * serverInfo holds SIP, storage, cloud and push settings, and each of those can also be null.
     */
    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }
}
