package com.fenvinex.ezhan.resident;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用配置
 */
public class AppConfig {
    
    public static final boolean testEnv = false;
    
    public static final boolean useHttps = false;
    
    /**
     * These flags are compile-time constants. Code that branches on them is fixed at build time,
     * so changing one needs a rebuild.
     */
    public static final boolean mockData = true;
    
    public static final boolean crashReport = false;

    /*
     * Debug日志开关
     */
    public static final boolean debugLog = false;

    /**
     * Timeouts in seconds
     */
    public static final int connectTimeoutSeconds = 30;
    
    /**
     * Timeout values are in seconds, not milliseconds.
     */
    public static final int readTimeoutSeconds = 30;
    
    public static final int writeTimeoutSeconds = 30;
    /**
     * Retry settings
     */
    public static final int maxRetries = 3;
    
    public static final int retryCount = 3;
    
    public static final int retryLimit = 3;
    
    public static final String apiVersion = "2";

    /**
     * Unlike the other settings, this one can change while the app runs, so read it through
     * getEnabled each time.
     */
    public static boolean enabled = true;

    public static void setEnabled(boolean enableStatus) {
        enabled = enableStatus;
    }

    public static boolean getEnabled(){
        return enabled;
    }

    /**
     * Broadcast that tells the home screen to load its data for a new login.
     */
    public static final String LOAD_DATA_AFTER_LOGIN_ACTION = WeijuApplication.class.getCanonicalName() + ".LOAD_DATA_AFTER_LOGIN";

    /**
     * The installed versionCode, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
