/*
 * Reads device, network, screen, audio, task and package state from Android system services and
 * builds identifier strings from it. Each method is static and independent: it fetches the service
 * it needs from the passed Context on every call and keeps no state, so calls may come in any
 * order. formatResourceName alone depends on the community id held by the Session singleton.
 */
package com.fenvinex.ezhan.resident.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenvinex.ezhan.resident.Session;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceUtils {

    /**
     * Hashes three values into a UUID. The ANDROID_ID hash fills the high 64 bits, and the device
     * id hash fills the upper half of the low 64 bits. The SIM serial hash is OR'd in and Java
     * sign-extends it, so a negative serial hash also sets every upper bit.
     */
    public static String getDeviceUuid(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Prefixing "" turns a null result into the text "null", so hashCode never runs on null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // With an ANDROID_ID hash of 5, the UUID string starts 00000000-0000-0005.
        UUID deviceUuid = new UUID(
                androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }


    public static boolean isNetworkConnected(Context context){
        ConnectivityManager connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network, as when nothing is up, gives false rather than throwing.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected(Context context){
        ConnectivityManager connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context){
        ConnectivityManager connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Any connected non-Wi-Fi type counts here, so Ethernet also returns true.
        return  networkInfo != null && networkInfo.isConnected() && networkInfo.getType() != ConnectivityManager.TYPE_WIFI;
    }

    public static int getNetworkType(Context context){
        ConnectivityManager connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Gives the TYPE_ constant of the connected active network, or -1 when none is connected.
        return networkInfo != null && networkInfo.isConnected() ? networkInfo.getType() : -1;
    }

    public static void unlockAndWakeScreen(Context context){
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard lock object is not kept, so nothing here can re-enable the keyguard
        // afterwards.
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; the immediate release then leaves
        // the normal screen timeout in charge.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wl.acquire();
        wl.release();
    }

    public static boolean isRingerNormal(Context context){
        AudioManager audioManager =(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public static boolean isAppInBackground(Context context) {
        if (context == null) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is fetched. The app counts as in the background when that
        // task's top activity belongs to another package, and an empty list gives false.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

        if ((!taskList.isEmpty()) &&
                (!taskList.get(0).topActivity.getPackageName().equals(context.getPackageName()))) {
            return true;
        }

        return false;
    }

    public static String getAppVersionName(Context context){
        // Stays null if the lookup fails; the manifest versionName itself may also be null.
        String versionName = null;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public static String getCurrentProcessName(Context context){
        String currentProcessName = null;
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            if(process.pid == pid){
                currentProcessName = process.processName;
                return currentProcessName;
            }
        }
        return currentProcessName;
    }

    public static void cancelNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id with nothing posted has no effect, so the five calls need no prior
        // check.
        notificationManager.cancel(201);
        notificationManager.cancel(202);
        notificationManager.cancel(203);
        notificationManager.cancel(204);
        notificationManager.cancel(205);
    }

    /*
     * Turns underscores into dots, strips the "<community id>." prefix and joins the last
     * part to the rest with an underscore. Returns null if there is no last part.
     */
    public static String formatResourceName(String value){
        String formatString = null;
        if(!TextUtils.isEmpty(value)) {
            String old = value.replace("_", ".");
            String replacement = Session.getInstance().getCommunityId() + ".";
            // Example with community id "c1": "c1_a_b_7" becomes "c1.a.b.7", then "a.b.7", and the
            // split below gives "a.b_7". String.replace drops every occurrence of the id and dot,
            // not only a leading one.
            String newStr = old.replace(replacement, "");
            int lastIndex = newStr.lastIndexOf(".");
            // lastIndex is -1 when there is no dot, and a dot in the final position leaves an
            // empty last part; both give null. A leading dot is allowed and yields "_" plus the
            // tail.
            if(0 <= lastIndex && lastIndex < newStr.length() - 1) {
                String ssid = newStr.substring(0, lastIndex);
                String vtid = newStr.substring(lastIndex + 1);
                formatString = String.format("%s_%s", ssid, vtid);
            }
        }
        return formatString;
    }

    /**
     * device_id prefers the IMEI, then the Wi-Fi MAC, then ANDROID_ID. Any exception, such as a
     * SecurityException from getDeviceId, makes the method return null.
     */
    public static String getDeviceInfoJson(Context context){
        String deviceInfoJson = null;
        try {
            JSONObject deviceInfo = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            String ethernetMac = wm.getConnectionInfo().getMacAddress();
            // JSONObject.put with a null value stores no mapping, so an unknown MAC leaves the
            // "mac" key out.
            deviceInfo.put("mac",ethernetMac);
            if(!TextUtils.isEmpty(imei)){
                // The MAC variable is reused only after "mac" is written, so that key keeps the
                // real address.
                ethernetMac = imei;
            }
            deviceInfo.put("device_id", TextUtils.isEmpty(ethernetMac)
                    ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : ethernetMac);
            deviceInfoJson = deviceInfo.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfoJson;
    }


}
