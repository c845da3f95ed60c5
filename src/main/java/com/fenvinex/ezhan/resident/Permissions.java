/*
 * Holds two custom permission name constants, both in this app's own package permission namespace.
 */
package com.fenvinex.ezhan.resident;

public final class Permissions {
    /**
     * 权限字符串
     */
    public static final class Permission {
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.fenvinex.ezhan.resident.permission.MIPUSH_RECEIVE";
        public static final String JPUSH_MESSAGE_PERMISSION = "com.fenvinex.ezhan.resident.permission.JPUSH_MESSAGE";
    }
}
