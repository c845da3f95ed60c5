/*
 * A fixed set of reasons a monitoring session ended, compared by reference with ==. The private
 * constructor means only the four static instances exist, and toString returns the label each was
 * built with.
 */
package com.fenvinex.ezhan.resident.voip.ui;

/**
 * 退出监控的原因，超时 or 自己点击退出
 *
 */
public class ExitReason
{
    //初始状态
    public static ExitReason NONE = new ExitReason("None");
    //自己退出
    public static ExitReason SELF_STOP = new ExitReason("SelfStop");
    //请求开启监控，超过限定时长
    public static ExitReason TIMEOUT = new ExitReason("Timeout");
    //设备正在被使用
    public static ExitReason DEVICE_BUSY = new ExitReason("DeviceBusy");

    private String reason;

    private ExitReason(String reason)
    {
        this.reason = reason;
    }

    public String toString()
    {
        return reason;
    }
}
