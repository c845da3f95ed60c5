/*
 * Mirrors log calls to Android's Log and, while AppConfig.getEnabled() is true, appends
 * timestamped lines to one file per day under logDirectory. Every public log method writes to Log
 * first and then passes its line to writeToFile. writeToFile reopens the stream through
 * rotateLogFile whenever the day string changes, and rotation also writes a header of build and
 * app version details through logPhoneInfo. The static logStream and currentDate are shared by all
 * callers; because currentDate starts empty, the first write of a process always opens the file.
 */
package com.fenvinex.ezhan.resident.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.WeijuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <pre>
 * This class is wrapper of android default Log to add output to a local log file on disk.
 * </pre>
 */
public class FileLogger {
    /**
     * Computed once at class load from the external storage path; later mount changes do not alter
     * it.
     */
    public static String logDirectory = FileStorageUtils.getFenvinexDirectory() + "weiju-log";
    private static FileOutputStream logStream = null;

    /**
     * Day of the open file as yyyyMMdd; empty until the first rotation.
     */
    private static String currentDate = "";

    /**
     * Eight digits, year then month then day, formatted in the default locale.
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(new Date());
    }

    private static String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());

    }

    private static void writeToFile(String log) {

        // Checked here as well because rotateLogFile is public and ungated, and its header lines
        // come through this method.
        if (!AppConfig.getEnabled()) {
            return;
        }

        try {
            if (!currentDate.equals(getCurrentDate())) {
                rotateLogFile();
            }

            // The stream is null after a failed rotation; the line is then dropped without error.
            if (logStream != null) {
                String logInfo = getTimestamp() + " " + log + "\r\n";
                logStream.write(logInfo.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every static field of Build as name:value. Reading a non-static field with a null
     * target, or calling toString on a null value, throws, and the catch skips that field.
     */
    private static void logPhoneInfo() {
        // First, get some general information
        writeToFile("=================== Phone Info =====================");
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                writeToFile(field.getName() + ":" + field.get(null).toString());
            } catch (Exception e) {
                // no need to process
            }
        }

        // try to get version info
        Context appContext = WeijuApplication.getInstance();
        // Null before the application instance exists; the version lines are then left out.
        if (appContext != null) {
            try {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                    String versionCode = packageInfo.versionCode + "";
                    writeToFile("app version name" + ":" + versionName);
                    writeToFile("app version code" + ":" + versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("ELOG", "an error occured when collect package info", e);
            }
        }
        writeToFile("====================================================");
    }

    public static void logInfo(String tag, String msg) {
        if (AppConfig.getEnabled()) {
            Log.i(tag, msg);
            writeToFile(tag + " : " + msg);
        }
    }

    public static void logDebug(String tag, String msg, Exception ex) {
        if (AppConfig.getEnabled()) {
            Log.d(tag, msg, ex);
            writeToFile(tag + " : " + msg + " Exception : " + Log.getStackTraceString(ex));
        }
    }

    public static void logError(String tag, String msg) {
        if (AppConfig.getEnabled()) {
            Log.e(tag, msg);
            writeToFile(tag + " : " + msg);
        }
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable tr) {
        if (AppConfig.getEnabled()) {
            Log.e(tag, msg, tr);
            writeToFile(tag + " : " + msg + " Exception : " + Log.getStackTraceString(tr));
        }
    }

    public static void logException(String tag, Throwable ex) {
        if (AppConfig.getEnabled()) {
            Log.e(tag, Log.getStackTraceString(ex));
            writeToFile(tag + " :  " + "Exception : " + Log.getStackTraceString(ex));
        }
    }

    public static void logInfoMessage(String tag, String message) {
        if (AppConfig.getEnabled()) {
            Log.i(tag, message);
            writeToFile(tag + " : " + message);
        }

    }

    /**
     * Closes the current stream, creates the log directory if needed and opens app-<yyyyMMdd>.log
     * in append mode. A restart on the same day therefore keeps earlier lines and adds a new
     * header.
     */
    public static void rotateLogFile() {
        try {
            if (logStream != null) {
                logStream.close();
                logStream = null;
            }

            File directory = new File(logDirectory);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // currentDate must be set before logPhoneInfo runs; otherwise each header line would
            // see a stale date in writeToFile and rotate again recursively.
            currentDate = getCurrentDate();
            File logFile = new File(directory + File.separator + "app-" + currentDate + ".log");
            logStream = new FileOutputStream(logFile, true);
            logPhoneInfo();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void logVerbose(String tag, String message) {
        if (AppConfig.getEnabled()) {
            Log.v(tag, message);
            writeToFile(tag + " : " + message);
        }
    }


    public static void logWarn(String tag, String message) {
        if (AppConfig.getEnabled()) {
            Log.w(tag, message);
            writeToFile(tag + " : " + message);
        }
    }


    public static void logWtf(String tag, String message) {
        if (AppConfig.getEnabled()) {
            Log.wtf(tag, message);
            writeToFile(tag + " : " + message);
        }
    }


}
