/*
 * Gathers call utilities that sit on top of the VoIP library. It replaces the stored SIP account
 * with a single new one, sends a JSON command to a call's remote party through a SIP chat room,
 * requests a snapshot of the current call into a timestamped file, and keeps the remote party's
 * username and display name in shared preferences. Methods that need the core fetch it on each
 * call and return quietly when the manager, core or call is missing. One static reference is
 * shared: getInstance creates it on first use and the public constructor overwrites it.
 */
package com.fenvinex.ezhan.resident.voip;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cynonex.voip.AppSettings;
import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.core.CynonexVoipAddress;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipChatMessage;
import com.cynonex.voip.core.CynonexVoipChatRoom;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreException;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 视频通话 帮助类
 */
public class CallHelper {
    /**
     * Keys and values of the JSON command messages carried over the SIP chat room; the only pair
     * this class itself sends is KEY_CMD with CMD_CALLLOG_SNAP.
     */
    public static final String KEY_CMD = "cmd";
    public static final String KEY_DEVID = "devid";
    public static final String KEY_FILENAME = "filename";
    public static final String KEY_SNAP_URL = "snap_url";
    public static final String KEY_SIP_NUM = "sip_num";
    public static final String KEY_RESULT = "result";
    public static final String CMD_UNLOCK = "unlock";
    public static final String CMD_MONITOR_SNAP = "monitor_snap";
    public static final String CMD_CALLLOG_SNAP = "calllog_snap";
    public static final String CMD_MONITOR_TIMEOUT = "monitor_timeout";
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAIL = "fail";

    private static final String TAG = CallHelper.class.getCanonicalName();
    private static CallHelper instance = null;

    public static CallHelper getInstance() {
        if (instance == null) {
            instance = new CallHelper();
        }
        return instance;
    }

    /**
     * Also replaces the shared instance, so getInstance returns the most recently constructed
     * helper from then on.
     */
    public CallHelper() {
        instance = this;
    }

    /**
     * Always deletes index 0 and re-reads the count after each deletion, so the loop ends only
     * when the settings report zero accounts; a null settings object leaves everything untouched.
     */
    public void removeAllAccounts() {
        AppSettings settings = AppSettings.getInstance();
        if (settings != null) {
            int countAccounts = settings.getAccountCount();
            while (countAccounts > 0) {
                settings.deleteAccount(0);
                countAccounts = settings.getAccountCount();
            }
        }
    }

    /**
     * An empty number or domain returns before anything is removed, but a missing core returns
     * only after the old accounts have already been deleted.
     */
    public void saveAccount(String sipNum, String displayName, String sipPwd, String sipDomain, int sipPort) {
        if (TextUtils.isEmpty(sipNum) || TextUtils.isEmpty(sipDomain)) {
            return;
        }

        removeAllAccounts();

        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (core == null) {
            FileLogger.logInfo(TAG, "CynonexVoipCore is null, create account failed.");
            return;
        }

        AppSettings settings = AppSettings.getInstance();
        if (settings != null) {
            settings.setDefaultDomain(sipDomain);
        }

        // The expiry is passed as the string "60".
        AppSettings.AccountBuilder accountBuilder = new AppSettings.AccountBuilder(core).setUsername(sipNum).setDomain(sipDomain).setPassword(sipPwd).setDisplayName(displayName).setExpires("60");

        // A proxy is set only for a real non-default port: 5060 is the standard SIP port and zero
        // or less means none was given. For example, domain d with port 5070 gives proxy "d:5070",
        // while port 5060 or 0 sets no proxy.
        if (sipPort > 0 && sipPort != 5060) {
            accountBuilder.setProxy(sipDomain + ":" + String.valueOf(sipPort));
        }

        try {
            accountBuilder.saveNewAccount();
            FileLogger.logInfo(TAG, "saved account, username = " + sipNum + ", domain = " + sipDomain + ", port = " + sipPort);
        } catch (CynonexVoipCoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the remote party to record a call-log snapshot by sending {"cmd":"calllog_snap"} as a
     * text message to sip:user@domain built from the call's remote address. Nothing is sent when
     * the core reports the network unreachable or no chat room is returned.
     */
    public void sendCallLogSnapshot(CynonexVoipCall call) {
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (!CynonexVoipManager.isInstanciated() || core == null || call == null) {
            return;
        }

        CynonexVoipAddress address = call.getRemoteAddress();
        CynonexVoipCore evCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        boolean networkIsUp = false;
        if (evCore != null) {
            networkIsUp = evCore.isNetworkReachable();
        }
        CynonexVoipChatRoom chatRoom = evCore.getOrCreateChatRoom("sip:" + address.getUserName() + "@" + address.getDomain());
        if (chatRoom != null && networkIsUp) {
            JSONObject jsonobj = new JSONObject();
            try {
                jsonobj.put(KEY_CMD, CMD_CALLLOG_SNAP);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            FileLogger.logInfo(TAG, "send : " + jsonobj.toString());
            CynonexVoipChatMessage chatMessage = chatRoom.createCynonexVoipChatMessage(jsonobj.toString());
            // The listener ignores every state change, so whether the message was delivered is not
            // observed.
            chatRoom.sendMessage(chatMessage, new ChatStateListener(this));
        }
    }

    /**
     * Returns the requested snapshot path, or null when there is no manager, core or current call.
     * The path is only handed to the call's takeSnapshot; this method does not check that the file
     * was written.
     */
    public String takeSnapshot() {
        String snapshotFile = null;

        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (!CynonexVoipManager.isInstanciated() || core == null) {
            return snapshotFile;
        }
        CynonexVoipCall call = core.getCurrentCall();
        if (call != null) {
            String snapshotDir = FileStorageUtils.getFenvinexDirectory() + "snapshot/";
            File dir = new File(snapshotDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is the remote display name with path characters replaced, followed by the
            // formatted current time in seconds. For example, display name "A/B" gives
            // "A_B_<time>.jpg"; a null display name yields "null_<time>.jpg" because %s prints
            // null.
            snapshotFile = snapshotDir +
                    String.format("%s_%s.jpg", toFileNamePart(call.getRemoteAddress().getDisplayName()), TimeUtils.formatTime(System.currentTimeMillis() / 1000));
            FileLogger.logInfo(TAG, "snapshot filepath = " + snapshotFile);
            call.takeSnapshot(snapshotFile);
        }

        return snapshotFile;
    }

    /**
     * Replaces '/', '\\' and NUL with '_' so a display name cannot add directories or cut the path
     * short; null passes through unchanged.
     */
    private static String toFileNamePart(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    /**
     * Stored in the private "call_log_pref" preferences; null or a value equal to the stored one
     * skips the write, and commit writes synchronously.
     */
    public void setOtherUsername(String otherUsername) {
        SharedPreferences mSharedPreferences = WeijuApplication.getInstance().getSharedPreferences("call_log_pref", 0);
        if (otherUsername == null || otherUsername.equals(mSharedPreferences.getString("key.call.otherusername", ""))) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("key.call.otherusername", otherUsername);
        editor.commit();
    }

    /**
     * Returns "" until a username has been stored.
     */
    public String getOtherUsername() {
        SharedPreferences mSharedPreferences = WeijuApplication.getInstance().getSharedPreferences("call_log_pref", 0);
        return mSharedPreferences.getString("key.call.otherusername", "");
    }

    /**
     * Same rules as setOtherUsername, under its own key.
     */
    public void setOtherDisplayName(String otherDisplayName) {
        SharedPreferences mSharedPreferences = WeijuApplication.getInstance().getSharedPreferences("call_log_pref", 0);
        if (otherDisplayName == null || otherDisplayName.equals(mSharedPreferences.getString("key.call.otherdisplayname", ""))) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("key.call.otherdisplayname", otherDisplayName);
        editor.commit();
    }

    public String getOtherDisplayName() {
        SharedPreferences mSharedPreferences = WeijuApplication.getInstance().getSharedPreferences("call_log_pref", 0);
        return mSharedPreferences.getString("key.call.otherdisplayname", "");
    }

    /**
     * Two nulls count as the same call and exactly one null as different; otherwise the calls'
     * equals decides.
     */
    public boolean isSameCall(CynonexVoipCall call1, CynonexVoipCall call2) {
        if (call1 == null && call2 == null) {
            return true;
        } else if (call1 != null && call2 != null) {
            return call1.equals(call2);
        }

        return false;
    }

}
