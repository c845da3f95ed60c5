/*
 * Static logger that mirrors each message to logcat and, once a directory is set, appends it to a
 * per-day text file. Two flags gate it: enabled, from setEnabled, controls all output, and
 * initialized, set only by initLogDir with a non-empty directory, also allows file writes.
 * writeLine reopens the file whenever the day stamp changes, and each newly opened file starts
 * with a block of device and app-version details. setEnabled and initLogDir may be called in
 * either order, but file output needs both.
 */
package com.cynonex.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ApiLog {

    private static boolean enabled = false;
    private static boolean initialized = false;


    private static FileOutputStream logStream = null;
    /**
     * Starts empty, so the first writeLine never matches today's stamp and opens the file. After
     * that it holds the yyyyMMdd stamp of the open file.
     */
    private static String currentDate = "";
    private static String logDir = null;
    private static Context context = null;


    public static void setEnabled(boolean enabled) {
        ApiLog.enabled = enabled;
    }


    /**
     * 配置log目录
     * @param context context
     * @param dir log目录，如果为空，则不进行log的输出
     *
     */
    public static void initLogDir(Context context,String dir){
        // An empty or null dir leaves earlier settings as they were, so file logging stays off if
        // it was never configured.
        if(!TextUtils.isEmpty(dir)) {
            initialized = true;
            ApiLog.context = context;
            ApiLog.logDir = dir;
        }
    }

    public static String formatDayStamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return format.format(new Date());
    }

    private static String formatTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(new Date());
    }

    /**
     * Closes any open file and opens evapi-<yyyyMMdd>.log under logDir in append mode, so restarts
     * on the same day add to one file. currentDate is updated before the file opens and before
     * logDeviceInfo runs, so the nested writeLine calls do not rotate again. If opening fails, the
     * date stays updated with a null stream, and lines are dropped until the next day.
     */
    public static void rotateLogFile(){
        if(logDir == null )
            return;
        try {
            if (logStream != null) {
                logStream.close();
                logStream = null;
            }
            File dir = new File(logDir);
            if (! dir.exists() ) {
                 dir.mkdirs();
            }
            currentDate = formatDayStamp();
            File logFile = new File(dir + File.separator + "evapi" + "-" + currentDate + ".log");
            logStream  =  new FileOutputStream(logFile, true);

            // print device info
            logDeviceInfo();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so rotation and writes from several threads do not interleave. The lock is
     * re-entrant, which lets logDeviceInfo call back in during rotation.
     */
    private static synchronized void writeLine(String line) {
        if(! initialized ) {
            return;
        }

        if(! currentDate.equals(formatDayStamp())) {
            rotateLogFile();
        }

        try {
            // Each line gets a second-resolution timestamp prefix and a CRLF ending; getBytes uses
            // the platform default charset.
            String logLine = formatTimestamp() + " " + line + "\r\n";
            if(logStream != null) {
                logStream.write(logLine.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private static void logDeviceInfo(){
        writeLine("=================== Phone Info =====================");
        // Dumps every declared field of Build by reflection. A field whose value is null, or that
        // cannot be read with a null receiver, throws and is skipped silently.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                writeLine(field.getName() + ":" + field.get(null).toString());
            } catch (Exception e){
            }
        }

        if(context != null) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("ELOG", "an error occured when collect package info", e);
            }
            if (info != null) {
                String versionName = info.versionName == null ? "null" : info.versionName;
                String versionCode = info.versionCode + "";
                writeLine("app version name:" + versionName);
                writeLine("app version code:" + versionCode);
            }
        }
        writeLine("====================================================");
    }

    public static void logInfo(String tag, String message) {
        // Every log method follows this pattern: nothing is written anywhere unless enabled is
        // true, and the file copy also needs initialized.
        if(enabled) {
            Log.i(tag, message);
            writeLine(tag + " : " + message);
        }
    }

    public static void logDebugWithException(String tag, String message, Exception ex){
        if(enabled) {
            Log.d(tag, message,ex);
            writeLine(tag + " : " + message+" Exception : "+Log.getStackTraceString(ex));
        }
    }


    public static void logError(String tag, String message) {
        if(enabled) {
            Log.e(tag, message);
            writeLine(tag + " : " + message);
        }
    }

    public static void logErrorWithThrowable(String tag,String message,Throwable tr){
        if(enabled){
            Log.e(tag,message,tr);
            writeLine(tag + " : " + message+" Exception : "+Log.getStackTraceString(tr));
        }

    }

    public static void logException(String tag,Throwable tr){
        if(enabled){
            Log.e(tag,Log.getStackTraceString(tr));
            writeLine(tag+ " :  Exception : "+Log.getStackTraceString(tr));
        }

    }

    public static void logInfoTagged(String tag, String message) {
        if(enabled) {
            Log.i(tag, message);
            writeLine(tag + " : " + message);
        }
    }

    public static void logVerbose(String tag, String message) {
        if(enabled) {
            Log.v(tag, message);
            writeLine(tag + " : " + message);
        }
    }

    public static void logWarn(String tag, String message) {
        if(enabled) {
            Log.w(tag, message);
            writeLine(tag + " : " + message);
        }
    }


    public static void logWtf(String tag, String message) {
        if(enabled) {
            Log.wtf(tag, message);
            writeLine(tag + " : " + message);
        }
    }


}
