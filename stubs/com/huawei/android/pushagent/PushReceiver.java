/*
 * Stand-in for the Huawei push agent's receiver type, here only as the holder of the event kinds
 * the app's PushEventReceiver subclass is told about.
 */
package com.huawei.android.pushagent;

public class PushReceiver {

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }
}
