/*
 * Holds the screen names, event ids and enum values that AnalyticsTracker sends as given, so
 * changing a value changes what is sent. Screen names go to the start/end pairs, the MODULE_ and
 * EVENT_ strings are event ids for trackEvent, and enum constant names become event_type values
 * through toString.
 */
package com.fenvinex.ezhan.resident.tracking;

public class EventConstants {
	/**
	 * Each screen name goes to both halves of a start/end pair, so the same constant must be used
	 * in both calls.
	 */
	public static final String REGISTER_VERIFICATION_SCREEN = "register_verification_screen";
    public static final String REGISTER_PASSWORD_SCREEN = "register_password_screen";

    public static final String ACCOUNT_DETAIL_SCREEN = "account_detail_screen";
    public static final String ACCOUNT_APARTMENT_SCREEN = "account_apartment_screen";
    public static final String ACCOUNT_CHANGEPHONE_PASSWORD_SCREEN = "account_changephone_password_screen";
    public static final String ACCOUNT_CHANGEPHONE_VERIFICATION_SCREEN = "account_changephone_verification_screen";
    public static final String ACCOUNT_CHANGEPASSWORD_SCREEN = "account_changepassword_screen";
    public static final String ACCOUNT_LINKED_SCREEN = "account_linked_screen";

    public static final String HOME_SECURITY_SCREEN = "home_security_screen";
    public static final String HOME_LIFE_SCREEN = "home_life_screen";
    public static final String HOME_DISCOVERY_SCREEN = "home_discovery_screen";

    public static final String SECURITY_MONITORLIST_SCREEN = "security_monitorlist_screen";
    public static final String SECURITY_MONITORFULL_SCREEN = "security_monitorfull_screen";

    public static final String SECURITY_RECORD_ARRIVE_SCREEN = "security_record_arrive_screen";
    public static final String SECURITY_RECORD_ARRIVE_LIST_SCREEN = "security_record_arrive_list_screen";
    public static final String SECURITY_RECORD_CALL_SCREEN = "security_record_call_screen";
    public static final String SECURITY_RECORD_CALL_LIST_SCREEN = "security_record_call_list_screen";
    public static final String SECURITY_RECORD_ALARM_SCREEN = "security_record_alarm_screen";
    public static final String SECURITY_RECORD_ALARM_LIST_SCREEN = "security_record_alarm_list_screen";

    public static final String LIFE_BULLETIN_LIST_SCREEN = "life_bulletin_list_screen";
    public static final String LIFE_BULLETIN_DETAIL_SCREEN = "life_bulletin_detail_screen";
    public static final String LIFE_BILL_SCREEN = "life_bill_screen";
    public static final String LIFE_REPAIR_LIST_SCREEN = "life_repair_list_screen";
    public static final String LIFE_REPAIR_SUBMIT_SCREEN = "life_repair_submit_screen";
    public static final String LIFE_REPAIR_DETAIL_SCREEN = "life_repair_detail_screen";
    public static final String LIFE_YELLOWPAGE_SCREEN = "life_yellowpage_screen";

    //session time out
    public static final int SESSION_TIMEOUT = 60;

    public static final String DISCOVER_INVITATION_SCREEN = "discover_invitation_screen";
    public static final String DISCOVER_INVITATION_USAGE_SCREEN = "discover_invitation_usage_screen";
    public static final String DISCOVER_ALBUM_SCREEN = "discover_album_screen";
    public static final String DISCOVER_FACEADD_SCREEN = "discover_faceadd_screen";

    public static final String COMMON_SCANNING_SCREEN = "common_scanning_screen";
    public static final String COMMON_QRCODE_SCREEN = "common_qrcode_screen";
    public static final String COMMON_APARTMENT_ADD_SCREEN = "common_apartment_add_screen";
    public static final String COMMON_APARTMENT_INVITE_SCREEN = "common_apartment_invite_screen";
    public static final String COMMON_SETTING_SCREEN = "common_setting_screen";
    public static final String COMMON_CALL_INCOMING_SCREEN = "common_call_incoming_screen";

    /**
     * Event ids used as the first argument of trackEvent; the EVENT_ entries among them are used
     * the same way.
     */
    public static final String MODULE_REGISTER = "register";
    public static final String MODULE_LOGIN = "login";
    public static final String MODULE_BIND = "bind";
    public static final String MODULE_ALARM = "alarm";
    public static final String MODULE_MONITOR = "monitor";
    public static final String MODULE_UNLOCK = "unlock";
    public static final String MODULE_ALBUM = "album";
    public static final String MODULE_APARTMENT = "apartment";
    public static final String MODULE_SETTING = "setting";
    public static final String MODULE_FEEDBACK = "feedback";
    public static final String MODULE_REPAIR = "repair";
    public static final String MODULE_INVITATION = "invitation";
    public static final String MODULE_ELEVATOR = "elevator";
    public static final String MODULE_BULLETIN = "bulletin";
    public static final String EVENT_ARRIVED = "arrived";
    public static final String MODULE_SHOPWINDOW = "shopwindow";
    public static final String MODULE_LIFEWEB = "lifeweb";
    public static final String EVENT_SIP_REGISTER_FAILED = "sip_register_failed";
    public static final String EVENT_SIP_P2P_STATUS = "sip_p2p_status";
    /**
     * The map key under which trackEvent puts the event_type value, and the only key it ever sets.
     */
    public static final String KEY_EVENT_TYPE = "event_type";

    /**
     * Welcome and login screen names, used by the Activity-taking start/end methods.
     */
    public static final String WELCOME_SCREEN = "welcome_screen";
    public static final String LOGIN_SCREEN = "login_screen";
    public static final String LOGIN_PHONENUMBER_SCREEN = "login_phonenumber_screen";
    public static final String LOGIN_VERIFICATION_SCREEN = "login_verification_screen";
    public static final String LOGIN_FORGETPASSWORD_SCREEN = "login_forgetpassword_screen";

    /**
     * Used by trackLogin. The toString of a constant, such as login_phone, is the event_type sent,
     * so renaming a constant changes the reported value.
     */
    public enum LoginType {
        login_phone,
        login_qq,
        login_weixin
    }

    /**
     * Used by trackAlarmMode under the "alarm" id.
     */
    public enum HomeModeAction {
        set_athome,
        set_awayhome,
        set_night,
        set_off
    }

    /**
     * Used by trackUnlock under the "unlock" id; all six names are sent as they are.
     */
    public enum UnlockType {
        call_unlock,
        monitor_unlock,
        waveakey_unlock,
        qrcode_unlock,
        waveakey_unlock_local_error,
        waveakey_unlock_net_error
    }

    /**
     * Used by trackRepairAction under the "repair" id.
     */
    public enum RepairAction {
        urge,
        evaluation
    }

    /**
     * Used by trackInvitation under the "invitation" id.
     */
    public enum InvitationAction {
        add_invitation,
        del_invitation,
        share_qq_invitation,
        share_weixin_invitation
    }

    /**
     * The single value that trackBulletin sends under "bulletin".
     */
    public enum LikeAction {
        like
    }

    /**
     * The single value that trackAlbum sends under "album".
     */
    public enum DeleteAction {
        delete
    }
}
