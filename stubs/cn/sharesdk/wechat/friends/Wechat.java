/*
 * Stand-in for ShareSDK's WeChat platform (see cn.sharesdk.framework.Platform: no sign-in, no
 * share).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
