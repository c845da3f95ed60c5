/*
 * Reads JSON strings kept in the main settings under fixed keys and parses each one into its
 * response type. Every getter follows the same steps: SettingsStore.getMainSetting returns an
 * Object, the getter casts it to String, and the type's fromJson builds the result. A value stored
 * under one of these keys as anything other than a String makes the cast throw ClassCastException.
 */
package com.fenvinex.ezhan.resident.settings;

import android.content.Context;

import com.cynonex.api.response.FuncPage;
import com.cynonex.api.response.account.AppLinks;
import com.cynonex.api.response.account.PushConfig;
import com.cynonex.api.response.account.ServerAddress;
import com.cynonex.api.response.account.SipServer;
import com.cynonex.api.response.account.StorageServer;
import com.cynonex.api.response.account.WaveInfo;

/**
 * 配置访问辅助类。
 */
public class ConfigStore {

    /**
     * Holds the about-page URL; SettingActivity checks the result for null and for an empty URL
     * before using it.
     */
    public static AppLinks getAppMisc(Context context) {
        String misc = (String) SettingsStore.getMainSetting(context, "key.app.misc");
        return AppLinks.fromJson(misc);
    }

    public static WaveInfo getWaves(Context context) {
        String value = (String) SettingsStore.getMainSetting(context, "key.waves");
        return WaveInfo.fromJson(value);
    }

    /**
     * SettingActivity uses this, together with the active user, to save the SIP account when the
     * call status row is tapped.
     */
    public static SipServer getSipServerInfo(Context context) {
        String value = (String) SettingsStore.getMainSetting(context, "key.server.info.sip");
        return SipServer.fromJson(value);
    }

    public static StorageServer getStorageServerInfo(Context context) {
        String value = (String) SettingsStore.getMainSetting(context, "key.server.info.storage");
        return StorageServer.fromJson(value);
    }

    public static ServerAddress getCloudServerInfo(Context context) {
        String value = (String) SettingsStore.getMainSetting(context, "key.server.info.cloud");
        return ServerAddress.fromJson(value);
    }

    public static PushConfig getPushServerInfo(Context context) {
        String value = (String) SettingsStore.getMainSetting(context, "key.server.info.push");
        return PushConfig.fromJson(value);
    }

    /**
     * The life and discovery lists share the FuncPage type but use separate keys, so each is
     * stored and read on its own.
     */
    public static FuncPage getLifeList(Context context) {
        String value = (String) SettingsStore.getMainSetting(context, "key.life.list");
        return FuncPage.fromJson(value);
    }

    public static FuncPage getDiscoveryList(Context context) {
        String value = (String) SettingsStore.getMainSetting(context, "key.discovery.list");
        return FuncPage.fromJson(value);
    }

}
