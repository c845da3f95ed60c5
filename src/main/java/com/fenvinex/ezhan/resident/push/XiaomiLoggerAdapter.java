/*
 * Routes the Xiaomi push SDK's log output into the app's logs under PushCoordinator's tag. Tags
 * and plain messages go to FileLogger as info, while messages carrying a Throwable go to the
 * Android error log with the stack trace.
 */
package com.fenvinex.ezhan.resident.push;

import android.util.Log;

import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;

class XiaomiLoggerAdapter implements LoggerInterface {
    final PushCoordinator owner;

    XiaomiLoggerAdapter(PushCoordinator owner) {
        this.owner = owner;
    }

    @Override
    public void setTag(String tag) {
        FileLogger.logInfo(owner.TAG, "log_tag:" + tag);
    }

    @Override
    public void log(String content, Throwable t) {
        Log.e(owner.TAG, "log_content:" + content, t);
    }

    @Override
    public void log(String content) {
        FileLogger.logInfo(owner.TAG, "log_content:" + content);
    }
}
