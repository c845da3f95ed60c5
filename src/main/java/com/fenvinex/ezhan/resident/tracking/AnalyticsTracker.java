/*
 * Turns app screens and user actions into calls on the com.umeng.analytics classes, using the
 * names, event ids and enum values in EventConstants, and builds a JSON description of the device.
 * One shared instance is used, and init must run before any track method because trackEvent passes
 * the Context stored there. Screen methods come in start/end pairs that pass the same name. An
 * Activity-taking start calls g.b(activity) then g.a(name), and its end reverses this with
 * g.b(name) then g.a(activity). Action methods all go through trackEvent, which sends either a
 * bare event id or the id with one event_type value.
 */
package com.fenvinex.ezhan.resident.tracking;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenvinex.ezhan.resident.AppConfig;
import com.umeng.analytics.g;

import java.util.HashMap;

import org.json.JSONObject;

public class AnalyticsTracker {

    public final static String TAG = AnalyticsTracker.class
            .getSimpleName();

    /**
     * Built on the first getInstance call and reused afterwards. Because it is static, it keeps
     * the Context from init for the life of the process.
     */
    private static AnalyticsTracker instance = null;

    /**
     * Null until init runs; every trackEvent call passes it on.
     */
    private Context context;

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Returns a JSON string with a "mac" key and a "device_id" key, or null if reading any of the
     * system values throws.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            String device_id = tm.getDeviceId();
            String mac = wm.getConnectionInfo().getMacAddress();
            // Stored before mac is reused below, so "mac" keeps the Wi-Fi value. A null value
            // removes the key instead of writing null.
            json.put("mac", mac);

            // device_id takes the first non-empty value from the telephony device id, the Wi-Fi
            // MAC, then ANDROID_ID. For example, an empty device id with a non-empty MAC gives a
            // device_id equal to that MAC.
            if(!TextUtils.isEmpty(device_id)) {
                mac = device_id;
            }

            if(TextUtils.isEmpty(mac)) {
                mac = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", mac);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Stores the Context that trackEvent uses, then makes four library calls with fixed values and
     * AppConfig.getEnabled(). Call it once, before any tracking.
     */
    public void init(Context context) {
        this.context = context;
        // SESSION_TIMEOUT is 60 and is widened to long for this call.
        g.a((long) EventConstants.SESSION_TIMEOUT);
        g.e(AppConfig.getEnabled());
        g.d(false);
        com.umeng.analytics.a_2.a(false);
    }

    /**
     * Takes any Context and no screen name, unlike the Activity-based resume methods below.
     */
    public void onResume(Context context) {
        g.e(context);
    }

    /**
     * A null eventType sends only eventId with the context; otherwise a one-entry map {event_type:
     * eventType} goes with it. For example, trackLogin(LoginType.login_qq) sends id "login" with
     * {event_type: "login_qq"}, because an enum's toString returns the constant name.
     */
    private void trackEvent(String eventId, String eventType) {
        if(eventType == null) {
            g.b(context, eventId);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put(EventConstants.KEY_EVENT_TYPE, eventType);
            g.a(context, eventId, map);
        }
    }

    /**
     * Order matters: on start the Activity call comes before the name, and endWelcomeScreen
     * mirrors this with the name first.
     */
    public void startWelcomeScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.WELCOME_SCREEN);
    }

    /**
     * Must pass the same constant as startWelcomeScreen so the two name calls match.
     */
    public void endWelcomeScreen(Activity Activity) {
        g.b(EventConstants.WELCOME_SCREEN);
        g.a(Activity);
    }

    /**
     * Same start pattern for "login_screen"; pair it with endLoginScreen on the same Activity.
     */
    public void startLoginScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.LOGIN_SCREEN);
    }

    public void endLoginScreen(Activity Activity) {
        g.b(EventConstants.LOGIN_SCREEN);
        g.a(Activity);
    }

    /**
     * Reports "login_phonenumber_screen", and endLoginPhoneScreen closes the same name.
     */
    public void startLoginPhoneScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.LOGIN_PHONENUMBER_SCREEN);
    }

    public void endLoginPhoneScreen(Activity Activity) {
        g.b(EventConstants.LOGIN_PHONENUMBER_SCREEN);
        g.a(Activity);
    }

    public void startLoginVerificationScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.LOGIN_VERIFICATION_SCREEN);
    }

    public void endLoginVerificationScreen(Activity Activity) {
        g.b(EventConstants.LOGIN_VERIFICATION_SCREEN);
        g.a(Activity);
    }

    /**
     * Start half for "login_forgetpassword_screen", which endLoginForgetPasswordScreen ends.
     */
    public void startLoginForgetPasswordScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.LOGIN_FORGETPASSWORD_SCREEN);
    }

    public void endLoginForgetPasswordScreen(Activity Activity) {
        g.b(EventConstants.LOGIN_FORGETPASSWORD_SCREEN);
        g.a(Activity);
    }

    /**
     * Makes the same g.b(activity) call that opens every Activity-taking start method, but without
     * a screen name.
     */
    public void pauseActivity(Activity Activity) {
        g.b(Activity);
    }

    /**
     * Makes the same g.a(activity) call that closes every Activity-taking end method.
     */
    public void resumeActivity(Activity Activity) {
        g.a(Activity);
    }

    /**
     * Name-only form: no Activity call is made, only g.a with "register_verification_screen", and
     * endRegisterVerificationScreen passes the same name to g.b.
     */
    public void startRegisterVerificationScreen() {
        g.a(EventConstants.REGISTER_VERIFICATION_SCREEN);
    }

    public void endRegisterVerificationScreen() {
        g.b(EventConstants.REGISTER_VERIFICATION_SCREEN);
    }

    public void startRegisterPasswordScreen() {
        g.a(EventConstants.REGISTER_PASSWORD_SCREEN);
    }

    public void endRegisterPasswordScreen() {
        g.b(EventConstants.REGISTER_PASSWORD_SCREEN);
    }

    /**
     * Always sends id "register" with event_type "phone".
     */
    public void trackRegister() {
        trackEvent(EventConstants.MODULE_REGISTER, "phone");
    }

    /**
     * The enum's constant name becomes the event_type, for example login_weixin.
     */
    public void trackLogin(EventConstants.LoginType eventType) {
        trackEvent(EventConstants.MODULE_LOGIN, eventType.toString());
    }

    /**
     * Account screens follow the same Activity-taking start/end pattern as the login screens.
     */
    public void startAccountDetailScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.ACCOUNT_DETAIL_SCREEN);
    }

    public void endAccountDetailScreen(Activity Activity) {
        g.b(EventConstants.ACCOUNT_DETAIL_SCREEN);
        g.a(Activity);
    }

    public void startAccountApartmentScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.ACCOUNT_APARTMENT_SCREEN);
    }

    public void endAccountApartmentScreen(Activity Activity) {
        g.b(EventConstants.ACCOUNT_APARTMENT_SCREEN);
        g.a(Activity);
    }

    public void pauseAccountActivity(Activity Activity) {
        g.b(Activity);
    }

    public void resumeAccountActivity(Activity Activity) {
        g.a(Activity);
    }

    /**
     * Name-only pair for "account_changephone_password_screen"; no Activity call is made.
     */
    public void startAccountChangePhonePasswordScreen() {
        g.a(EventConstants.ACCOUNT_CHANGEPHONE_PASSWORD_SCREEN);
    }

    public void endAccountChangePhonePasswordScreen() {
        g.b(EventConstants.ACCOUNT_CHANGEPHONE_PASSWORD_SCREEN);
    }

    public void startAccountChangePhoneVerificationScreen() {
        g.a(EventConstants.ACCOUNT_CHANGEPHONE_VERIFICATION_SCREEN);
    }

    public void endAccountChangePhoneVerificationScreen() {
        g.b(EventConstants.ACCOUNT_CHANGEPHONE_VERIFICATION_SCREEN);
    }

    public void startAccountChangePasswordScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.ACCOUNT_CHANGEPASSWORD_SCREEN);
    }

    public void endAccountChangePasswordScreen(Activity Activity) {
        g.b(EventConstants.ACCOUNT_CHANGEPASSWORD_SCREEN);
        g.a(Activity);
    }

    public void startAccountLinkedScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.ACCOUNT_LINKED_SCREEN);
    }

    public void endAccountLinkedScreen(Activity Activity) {
        g.b(EventConstants.ACCOUNT_LINKED_SCREEN);
        g.a(Activity);
    }

    /**
     * The four apartment actions share the id "apartment" and differ only in event_type:
     * change_nick, change_portrait, logout and login.
     */
    public void trackChangeNick() {
        trackEvent(EventConstants.MODULE_APARTMENT, "change_nick");
    }

    public void trackChangePortrait(Activity Activity) {
        trackEvent(EventConstants.MODULE_APARTMENT, "change_portrait");
    }

    public void trackLogout() {
        trackEvent(EventConstants.MODULE_APARTMENT, "logout");
    }

    public void trackApartmentLogin() {
        trackEvent(EventConstants.MODULE_APARTMENT, "login");
    }

    /**
     * Common screens, including the incoming-call screen, use the Activity-taking pattern.
     */
    public void startCommonScanningScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.COMMON_SCANNING_SCREEN);
    }

    public void endCommonScanningScreen(Activity Activity) {
        g.b(EventConstants.COMMON_SCANNING_SCREEN);
        g.a(Activity);
    }

    public void startCommonApartmentAddScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.COMMON_APARTMENT_ADD_SCREEN);
    }

    public void endCommonApartmentAddScreen(Activity Activity) {
        g.b(EventConstants.COMMON_APARTMENT_ADD_SCREEN);
        g.a(Activity);
    }

    public void startCommonApartmentInviteScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.COMMON_APARTMENT_INVITE_SCREEN);
    }

    public void endCommonApartmentInviteScreen(Activity Activity) {
        g.b(EventConstants.COMMON_APARTMENT_INVITE_SCREEN);
        g.a(Activity);
    }

    public void startCommonSettingScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.COMMON_SETTING_SCREEN);
    }

    public void endCommonSettingScreen(Activity Activity) {
        g.b(EventConstants.COMMON_SETTING_SCREEN);
        g.a(Activity);
    }

    public void startCommonQrcodeScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.COMMON_QRCODE_SCREEN);
    }

    public void endCommonQrcodeScreen(Activity Activity) {
        g.b(EventConstants.COMMON_QRCODE_SCREEN);
        g.a(Activity);
    }

    public void startCommonCallIncomingScreen(Activity activity) {
        g.b(activity);
        g.a(EventConstants.COMMON_CALL_INCOMING_SCREEN);
    }

    public void endCommonCallIncomingScreen(Activity activity) {
        g.b(EventConstants.COMMON_CALL_INCOMING_SCREEN);
        g.a(activity);
    }

    /**
     * pauseCommonActivity, pauseSecurityActivity, pauseSecurityRecordActivity and
     * pauseLifeActivity make the same single g.b(activity) call as pauseActivity, and their resume
     * counterparts match resumeActivity.
     */
    public void pauseCommonActivity(Activity Activity) {
        g.b(Activity);
    }

    public void resumeCommonActivity(Activity Activity) {
        g.a(Activity);
    }

    /**
     * The three home screens are name-only pairs, so start and end each make a single call.
     */
    public void startHomeSecurityScreen() {
        g.a(EventConstants.HOME_SECURITY_SCREEN);
    }

    public void endHomeSecurityScreen() {
        g.b(EventConstants.HOME_SECURITY_SCREEN);
    }

    public void startHomeLifeScreen() {
        g.a(EventConstants.HOME_LIFE_SCREEN);
    }

    public void endHomeLifeScreen() {
        g.b(EventConstants.HOME_LIFE_SCREEN);
    }

    public void startHomeDiscoveryScreen() {
        g.a(EventConstants.HOME_DISCOVERY_SCREEN);
    }

    public void endHomeDiscoveryScreen() {
        g.b(EventConstants.HOME_DISCOVERY_SCREEN);
    }

    /**
     * Security monitor screens use the Activity-taking pattern: g.b(activity), then g.a with
     * "security_monitorlist_screen".
     */
    public void startSecurityMonitorListScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.SECURITY_MONITORLIST_SCREEN);
    }

    public void endSecurityMonitorListScreen(Activity Activity) {
        g.b(EventConstants.SECURITY_MONITORLIST_SCREEN);
        g.a(Activity);
    }

    public void startSecurityMonitorFullScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.SECURITY_MONITORFULL_SCREEN);
    }

    public void endSecurityMonitorFullScreen(Activity Activity) {
        g.b(EventConstants.SECURITY_MONITORFULL_SCREEN);
        g.a(Activity);
    }

    public void pauseSecurityActivity(Activity Activity) {
        g.b(Activity);
    }

    public void resumeSecurityActivity(Activity Activity) {
        g.a(Activity);
    }

    /**
     * Record screens come as name-only pairs, with one pair for each record kind and one for each
     * list.
     */
    public void startSecurityRecordArriveScreen() {
        g.a(EventConstants.SECURITY_RECORD_ARRIVE_SCREEN);
    }

    public void endSecurityRecordArriveScreen() {
        g.b(EventConstants.SECURITY_RECORD_ARRIVE_SCREEN);
    }

    public void startSecurityRecordArriveListScreen() {
        g.a(EventConstants.SECURITY_RECORD_ARRIVE_LIST_SCREEN);
    }

    public void endSecurityRecordArriveListScreen() {
        g.b(EventConstants.SECURITY_RECORD_ARRIVE_LIST_SCREEN);
    }

    public void startSecurityRecordCallScreen() {
        g.a(EventConstants.SECURITY_RECORD_CALL_SCREEN);
    }

    public void endSecurityRecordCallScreen() {
        g.b(EventConstants.SECURITY_RECORD_CALL_SCREEN);
    }

    public void startSecurityRecordCallListScreen() {
        g.a(EventConstants.SECURITY_RECORD_CALL_LIST_SCREEN);
    }

    public void endSecurityRecordCallListScreen() {
        g.b(EventConstants.SECURITY_RECORD_CALL_LIST_SCREEN);
    }

    public void startSecurityRecordAlarmScreen() {
        g.a(EventConstants.SECURITY_RECORD_ALARM_SCREEN);
    }

    public void endSecurityRecordAlarmScreen() {
        g.b(EventConstants.SECURITY_RECORD_ALARM_SCREEN);
    }

    public void startSecurityRecordAlarmListScreen() {
        g.a(EventConstants.SECURITY_RECORD_ALARM_LIST_SCREEN);
    }

    public void endSecurityRecordAlarmListScreen() {
        g.b(EventConstants.SECURITY_RECORD_ALARM_LIST_SCREEN);
    }

    /**
     * Example: HomeModeAction.set_night sends id "alarm" with event_type "set_night".
     */
    public void trackAlarmMode(EventConstants.HomeModeAction eventType) {
        trackEvent(EventConstants.MODULE_ALARM, eventType.toString());
    }

    public void pauseSecurityRecordActivity(Activity Activity) {
        g.b(Activity);
    }

    public void resumeSecurityRecordActivity(Activity Activity) {
        g.a(Activity);
    }

    /**
     * Bulletin list and detail use name-only pairs, while the bill and yellow-page screens below
     * take an Activity.
     */
    public void startLifeBulletinListScreen() {
        g.a(EventConstants.LIFE_BULLETIN_LIST_SCREEN);
    }

    public void endLifeBulletinListScreen() {
        g.b(EventConstants.LIFE_BULLETIN_LIST_SCREEN);
    }

    public void startLifeBulletinDetailScreen() {
        g.a(EventConstants.LIFE_BULLETIN_DETAIL_SCREEN);
    }

    public void endLifeBulletinDetailScreen() {
        g.b(EventConstants.LIFE_BULLETIN_DETAIL_SCREEN);
    }

    public void startLifeBillScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.LIFE_BILL_SCREEN);
    }

    public void endLifeBillScreen(Activity Activity) {
        g.b(EventConstants.LIFE_BILL_SCREEN);
        g.a(Activity);
    }

    public void startLifeYellowpageScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.LIFE_YELLOWPAGE_SCREEN);
    }

    public void endLifeYellowpageScreen(Activity Activity) {
        g.b(EventConstants.LIFE_YELLOWPAGE_SCREEN);
        g.a(Activity);
    }

    public void pauseLifeActivity(Activity Activity) {
        g.b(Activity);
    }

    public void resumeLifeActivity(Activity Activity) {
        g.a(Activity);
    }

    public void startLifeRepairListScreen() {
        g.a(EventConstants.LIFE_REPAIR_LIST_SCREEN);
    }

    public void endLifeRepairListScreen() {
        g.b(EventConstants.LIFE_REPAIR_LIST_SCREEN);
    }

    public void startLifeRepairSubmitScreen() {
        g.a(EventConstants.LIFE_REPAIR_SUBMIT_SCREEN);
    }

    public void endLifeRepairSubmitScreen() {
        g.b(EventConstants.LIFE_REPAIR_SUBMIT_SCREEN);
    }

    public void startLifeRepairDetailScreen() {
        g.a(EventConstants.LIFE_REPAIR_DETAIL_SCREEN);
    }

    public void endLifeRepairDetailScreen() {
        g.b(EventConstants.LIFE_REPAIR_DETAIL_SCREEN);
    }

    /**
     * Sends id "repair" with event_type "urge" or "evaluation".
     */
    public void trackRepairAction(EventConstants.RepairAction eventType) {
        trackEvent(EventConstants.MODULE_REPAIR, eventType.toString());
    }

    /**
     * A null type takes trackEvent's bare-id branch, so only "shopwindow" is sent.
     */
    public void trackShopwindow() {
        trackEvent(EventConstants.MODULE_SHOPWINDOW, null);
    }

    /**
     * Sends only the id "lifeweb", with no event_type.
     */
    public void trackLifeWeb(Activity Activity) {
        trackEvent(EventConstants.MODULE_LIFEWEB, null);
    }

    /**
     * Discover screens use the Activity-taking pattern, and each end must repeat its start's name
     * constant.
     */
    public void startDiscoverInvitationScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.DISCOVER_INVITATION_SCREEN);
    }

    public void endDiscoverInvitationScreen(Activity Activity) {
        g.b(EventConstants.DISCOVER_INVITATION_SCREEN);
        g.a(Activity);
    }

    public void startDiscoverInvitationUsageScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.DISCOVER_INVITATION_USAGE_SCREEN);
    }

    public void endDiscoverInvitationUsageScreen(Activity Activity) {
        g.b(EventConstants.DISCOVER_INVITATION_USAGE_SCREEN);
        g.a(Activity);
    }

    public void startDiscoverAlbumScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.DISCOVER_ALBUM_SCREEN);
    }

    public void endDiscoverAlbumScreen(Activity Activity) {
        g.b(EventConstants.DISCOVER_ALBUM_SCREEN);
        g.a(Activity);
    }

    public void startDiscoverFaceAddScreen(Activity Activity) {
        g.b(Activity);
        g.a(EventConstants.DISCOVER_FACEADD_SCREEN);
    }

    public void endDiscoverFaceAddScreen(Activity Activity) {
        g.b(EventConstants.DISCOVER_FACEADD_SCREEN);
        g.a(Activity);
    }

    /**
     * Example: InvitationAction.share_qq_invitation sends id "invitation" with event_type
     * "share_qq_invitation".
     */
    public void trackInvitation(EventConstants.InvitationAction eventType) {
        trackEvent(EventConstants.MODULE_INVITATION, eventType.toString());
    }

    /**
     * Sends the bare id "elevator", with no event_type.
     */
    public void trackElevator(Activity Activity) {
        trackEvent(EventConstants.MODULE_ELEVATOR, null);
    }

    /**
     * DeleteAction has one value, so this always sends "album" with event_type "delete".
     */
    public void trackAlbum(EventConstants.DeleteAction eventType) {
        trackEvent(EventConstants.MODULE_ALBUM, eventType.toString());
    }

    /**
     * LikeAction has one value, so event_type is always "like".
     */
    public void trackBulletin(EventConstants.LikeAction eventType) {
        trackEvent(EventConstants.MODULE_BULLETIN, eventType.toString());
    }

    /**
     * UnlockType values ending in _error are sent under the same "unlock" id as the others.
     */
    public void trackUnlock(EventConstants.UnlockType eventType) {
        trackEvent(EventConstants.MODULE_UNLOCK, eventType.toString());
    }

    /**
     * Takes a free-form type string; null behaves exactly like trackArrivedNoDetail.
     */
    public void trackArrived(String eventType) {
        trackEvent(EventConstants.EVENT_ARRIVED, eventType);
    }

    public void trackArrivedNoDetail() {
        trackEvent(EventConstants.EVENT_ARRIVED, null);
    }

    /**
     * The caller's string becomes event_type under "sip_register_failed", and null sends the bare
     * id.
     */
    public void trackSipRegisterFailed(String eventType) {
        trackEvent(EventConstants.EVENT_SIP_REGISTER_FAILED, eventType);
    }

    /**
     * The caller's string becomes event_type under "sip_p2p_status".
     */
    public void trackSipP2pStatus(String eventType) {
        trackEvent(EventConstants.EVENT_SIP_P2P_STATUS, eventType);
    }
}
