/*
 * Static helpers for the VoIP layer. Two of them check the active network and its mobile subtype,
 * and three build and read SIP addresses through the core factory. The volume-key helper reaches
 * the manager and core through CynonexVoipManager and acts only while a call exists. The class
 * holds no state and cannot be instantiated.
 */
package com.cynonex.voip;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.cynonex.voip.core.CynonexVoipAddress;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** VoIP helpers: connection speed, call lists, SIP address parts, in-call volume keys. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** Wi-Fi, Ethernet and 3G-or-better mobile links count as high bandwidth; 2G and no link do not. */
    public static boolean isHighBandwidthConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Any connected type that is not mobile counts as high bandwidth without a speed check.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        // Only the subtypes listed here count as slow, and an unknown subtype counts as slow too.
        // Example: a mobile link on LTE falls to the default and returns true.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return true;
        }
    }

    public static List<CynonexVoipCall> getCalls(CynonexVoipCore core) {
        // Copied into an ArrayList because Arrays.asList is fixed-size; callers can add to and
        // remove from the result.
        return new ArrayList<CynonexVoipCall>(Arrays.asList(core.getCalls()));
    }

    /** Media have been negotiated: answered and not yet ended. */
    public static boolean isCallEstablished(CynonexVoipCall call) {
        if (call == null) {
            return false;
        }
        // Any state not listed, such as a ringing, outgoing or ended call, falls to the default
        // and gives false.
        switch (call.getState()) {
            case Connected:
            case StreamsRunning:
            case Pausing:
            case Paused:
            case PausedByRemote:
            case Resuming:
            case Updating:
            case UpdatedByRemote:
            case CallUpdatedByRemote:
                return true;
            default:
                return false;
        }
    }

    public static boolean isSipAddress(String uri) {
        // An address counts as valid exactly when the factory can parse it.
        return CynonexVoipCoreFactory.instance().createCynonexVoipAddress(uri) != null;
    }

    /** "sip:1001@example.org" gives "1001"; text that is no SIP address is returned as it is. */
    public static String getUserNameFromUri(String uri) {
        CynonexVoipAddress address = CynonexVoipCoreFactory.instance().createCynonexVoipAddress(uri);
        return address == null ? uri : address.getUserName();
    }

    /** Volume keys during a call set the call volume; returns whether the key was used. */
    public static boolean onKeyVolumeAdjust(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        CynonexVoipManager manager = CynonexVoipManager.getInstance();
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        // Returning false when no call exists lets the system handle the key as usual.
        if (manager == null || core == null || core.getCallsNb() == 0) {
            return false;
        }
        AudioManager am = (AudioManager) manager.mContext.getSystemService(Context.AUDIO_SERVICE);
        // Moves the voice-call stream by one step and shows the system volume panel.
        am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
        return true;
    }
}
