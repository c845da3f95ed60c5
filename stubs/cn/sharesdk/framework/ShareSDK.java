/*
 * Stand-in for the ShareSDK entry point: hands out the stand-in platforms (QQ, WeChat), which
 * sign no one in and share nothing (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
    private static final HashMap<String, HashMap<String, Object>> devInfo =
            new HashMap<String, HashMap<String, Object>>();
    private static Context appContext;

    public static synchronized void initSDK(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Settings for one platform; kept, though nothing here connects to the platform. */
    public static synchronized void setPlatformDevInfo(String platformName, HashMap<String, Object> info) {
        devInfo.put(platformName, info == null ? null : new HashMap<String, Object>(info));
    }

    public static Platform getPlatform(Context context, String platformName) {
        return getPlatform(platformName);
    }

    /** The platform of that name, or null for a name this build doesn't know. */
    public static synchronized Platform getPlatform(String platformName) {
        Platform platform = platforms.get(platformName);
        if (platform == null) {
            if (QQ.NAME.equals(platformName)) {
                platform = new QQ();
            } else if (Wechat.NAME.equals(platformName)) {
                platform = new Wechat();
            } else {
                return null;
            }
            platforms.put(platformName, platform);
        }
        return platform;
    }
}
