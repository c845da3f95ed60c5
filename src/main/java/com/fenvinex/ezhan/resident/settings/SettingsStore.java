/*
 * Keeps the app's settings and login state in several private SharedPreferences files:
 * main_settings, guide_settings, version_pref, ui_settings, active_user, active_account and
 * account_other_info. Most put/get pairs look up a key or prefix constant to choose the stored
 * type and default value. A key they don't recognise writes nothing and reads as null. The guide
 * and UI files hold a marker entry named after the current version code, and the file is cleared
 * when that marker is missing. The active account and user records decide, through
 * ResidentDatabaseSetup, which user and account databases are open. Every write uses commit, which
 * writes synchronously.
 */
package com.fenvinex.ezhan.resident.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.fenvinex.ezhan.resident.Session;
import com.fenvinex.ezhan.resident.db.ResidentDatabaseSetup;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.db.data.DaoManager;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.Md5Utils;
import com.fenvinex.ezhan.resident.voip.CallHelper;

/**
 * Holds only static members, so every call re-opens its preferences file by name through the given
 * Context and shares no in-memory state between calls.
 */
public class SettingsStore {
    /**
     * Guide prefixes are never stored on their own; each is joined with the current version code,
     * so every version has its own set of guide flags.
     */
    public static final String bulletinGuidePrefix      = "key.bulletin.guide.";
    public static final String alarmGuidePrefix         = "key.alarm.guide.";
    public static final String monitorGuidePrefix       = "key.monitor.guide.";

    public static final String versionWaveKey           = "key.version.wave";
    public static final String versionQrcodeKey         = "key.version.qrcode";

    /**
     * Keys held in ui_settings. The three count keys are stored as long values but putUiSetting
     * expects them as Integer.
     */
    public static final String uploadAlbumKey   = "key.ui.upload.album";
    public static final String settingDebugKey  = "key.ui.setting.debug";
    public static final String callAutoAnswerKey = "key.ui.setting.call.autoAnswer";
    public static final String arrivedCountKey = "key.ui.acrrived.count";
    public static final String callCountKey = "key.ui.call.count";
    public static final String alarmCountKey = "key.ui.alarm.count";

    /**
     * Prefixes for account_other_info entries. Each is joined with a token, so every account keeps
     * its own counts.
     */
    public static final String photoGroupCountPrefix = "key.photo.group.count.";
    public static final String photoResCountPrefix = "key.photo.res.count.";
    public static final String photoSupportCountPrefix = "key.photo.support.count.";

    /**
     * Keys in the active_user file. The stored values don't follow these names; saveActiveUser
     * shows which User field goes into which key, and getActiveUser reads them back the same way.
     */
    private static final String userExistsKey           = "key.user.exsit";
    private static final String userIdKey               = "key.user.id";
    private static final String userDeviceIdKey         = "key.user.device.id";
    private static final String userCommunityNameKey    = "key.user.community.name";
    private static final String userCommunityThumbnailKey = "key.user.community.thumbnail";
    private static final String userCommunityIdKey      = "key.user.community.id";
    private static final String userHouseNumberKey      = "key.user.housenumber";
    private static final String userFloorKey            = "key.user.floor";
    private static final String userActiveKey           = "key.user.active";
    private static final String userBindKey             = "key.user.bind";
    private static final String userQrCodeStrKey        = "key.user.qrcodestr";
    private static final String userInviteCodeKey       = "key.user.invitecode";

    /**
     * Public but handled by a prefix match in the main-setting methods. Any key starting with this
     * string reads and writes one shared entry.
     */
    public static final String propertyPhoneNumKey      = "key.property.phonenum";

    /**
     * Name of the preferences file that holds the active account record and its password.
     */
    private static final String activeAccountPrefsName = "active_account";
    private static final String accountActiveKey = "key.account.is.active";
    private static final String accountKeyKey = "key.account.key";
    private static final String accountTokenKey = "key.account.token";
    private static final String accountUsernameKey = "key.account.username";
    private static final String accountNicknameKey = "key.account.nickname";
    private static final String accountPhoneNumberKey = "key.account.phonenumber";
    /**
     * Written only by setActiveAccountPassword. saveActiveAccount does not touch it, so a stored
     * password outlives a new saveActiveAccount call.
     */
    private static final String accountPasswordKey = "key.account.password";
    private static final String accountPortraitKey = "key.account.portrait";
    private static final String accountSexKey = "key.account.sex";
    private static final String accountWxGuidKey = "key.account.wx.guid";
    private static final String accountWxNicknameKey = "key.account.wx.nickname";
    private static final String accountWxPortraitKey = "key.account.wx.portrait";
    private static final String accountQqGuidKey = "key.account.qq.guid";
    private static final String accountQqNicknameKey = "key.account.qq.nickname";
    private static final String accountQqPortraitKey = "key.account.qq.portrait";

    private static final String accountOtherInfoPrefsName = "account_other_info";

    /**
     * Keys handled by putMainSetting/getMainSetting in main_settings. The branch for each key
     * fixes its type, so a key must always be written with the same boxed type.
     */
    public static final String alarmModeKey             = "key.alarm.mode";
    public static final String dvpStatusKey             = "key.dvp.status";
    public static final String elevatorCalledKey        = "key.elevator.called";
    public static final String serverConnectableKey     = "key.server.connectable";
    public static final String dndSwitchKey             = "key.dnd.switch";
    public static final String albumSelectedPathKey     = "key.album.selected.path";
    public static final String refreshSyncKey           = "key.refresh.sync";
    public static final String applicationVersionKey    = "key.application.version";

    public static final String advertisementStartupUrlKey   = "key.advertisement.startup.url";
    public static final String monitorDeviceIdKey       = "key.monitor.device.id";
    public static final String jinboElevatorPasswordKey = "key.jinbo.elevator.password";
    public static final String jinboElevatorTimestampKey = "key.jinbo.elevator.timestamp";
    public static final String discoveryListKey         = "key.discovery.list";
    public static final String lifeListKey              = "key.life.list";
    public static final String appMiscKey               = "key.app.misc";
    public static final String wavesKey                 = "key.waves";
    public static final String serverInfoSipKey         = "key.server.info.sip";
    public static final String serverInfoStorageKey     = "key.server.info.storage";
    public static final String serverInfoCloudKey       = "key.server.info.cloud";
    public static final String serverInfoPushKey        = "key.server.info.push";

    /**
     * The full key is stored, so each suffix gets its own long entry, e.g.
     * "key.album.sync.res.id.42".
     */
    public static final String albumSyncResIdPrefix    = "key.album.sync.res.id.";
    /**
     * Matched by prefix, but the value is stored under the bare prefix, so every nickname key
     * shares one entry.
     */
    public static final String nicknamePrefix           = "key.nickname.";

    public static final String applicationGuidePrefix   = "key.application.guide.";
    public static final String invitationGuidePrefix    = "key.invitation.guide.";
    public static final String homeGuidePrefix          = "key.home.guide.";

    /**
     * Removes every main_settings entry. resetActiveUser calls it, so main settings are wiped each
     * time the user is reset or the account is logged out.
     */
    public static void clearMainSettings(Context context) {
        SharedPreferences settings = context.getSharedPreferences("main_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Chooses the stored type from the key and casts data to it. A wrong boxed type throws
     * ClassCastException, and null data in an Integer, Long or Boolean branch throws
     * NullPointerException on unboxing. Exact-key checks run before the two prefix checks at the
     * end. An unrecognised key still commits an empty edit. key must be non-null, because the
     * startsWith test dereferences it.
     */
    public static void putMainSetting(Context context, String key, Object data) {
        SharedPreferences settings = context.getSharedPreferences("main_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (alarmModeKey.equals(key)) {
            editor.putInt(alarmModeKey, (Integer)data);
        } else if (key.startsWith(propertyPhoneNumKey)) {
            // The whole prefix is the stored name, so "key.property.phonenum.2" and
            // "key.property.phonenum" overwrite each other.
            editor.putString(propertyPhoneNumKey, (String)data);
        } else if (dvpStatusKey.equals(key)) {
            editor.putBoolean(dvpStatusKey, (Boolean)data);
        } else if (elevatorCalledKey.equals(key)) {
            editor.putBoolean(elevatorCalledKey, (Boolean)data);
        } else if (serverConnectableKey.equals(key)) {
            editor.putBoolean(serverConnectableKey, (Boolean)data);
        } else if (dndSwitchKey.equals(key)) {
            editor.putBoolean(dndSwitchKey, (Boolean)data);
        } else if (albumSelectedPathKey.equals(key)) {
            editor.putString(albumSelectedPathKey, (String)data);
        } else if (refreshSyncKey.equals(key)) {
            editor.putBoolean(refreshSyncKey, (Boolean)data);
        } else if (applicationVersionKey.equals(key)) {
            editor.putInt(applicationVersionKey, (Integer)data);
        } else if (advertisementStartupUrlKey.equals(key)) {
            editor.putString(advertisementStartupUrlKey, (String)data);
        } else if (monitorDeviceIdKey.equals(key)) {
            editor.putLong(monitorDeviceIdKey, (Long)data);
        } else if (jinboElevatorTimestampKey.equals(key)) {
            editor.putLong(jinboElevatorTimestampKey, (Long)data);
        } else if (jinboElevatorPasswordKey.equals(key)) {
            editor.putString(jinboElevatorPasswordKey, (String)data);
        } else if (discoveryListKey.equals(key)) {
            editor.putString(discoveryListKey, (String)data);
        } else if (lifeListKey.equals(key)) {
            editor.putString(lifeListKey, (String)data);
        } else if (appMiscKey.equals(key)) {
            editor.putString(appMiscKey, (String) data);
        } else if (wavesKey.equals(key)) {
            editor.putString(wavesKey, (String)data);
        } else if (serverInfoSipKey.equals(key)) {
            editor.putString(serverInfoSipKey, (String)data);
        } else if (serverInfoStorageKey.equals(key)) {
            editor.putString(serverInfoStorageKey, (String)data);
        } else if (serverInfoCloudKey.equals(key)) {
            editor.putString(serverInfoCloudKey, (String)data);
        } else if (serverInfoPushKey.equals(key)) {
            editor.putString(serverInfoPushKey, (String)data);
        } else if (key.startsWith(albumSyncResIdPrefix)) {
            // Unlike the other prefix branches, this one keeps the caller's full key.
            editor.putLong(key, (Long)data);
        } else if (key.startsWith(nicknamePrefix)) {
            // The value goes under nicknamePrefix itself, not under key, which matches how
            // getMainSetting reads it back.
            editor.putString(nicknamePrefix, (String)data);
        }

        editor.commit();
    }

    /**
     * Returns a boxed value whose type depends on the key, and the caller must cast it to match
     * putMainSetting. A null context or an unrecognised key yields null. Defaults differ by key:
     * serverConnectable reads true, applicationVersion and monitorDeviceId read -1, and the rest
     * read 0, false or "".
     */
    public static Object getMainSetting(Context context, String key) {
        Object data = null;
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences("main_settings", Context.MODE_PRIVATE);
            if (alarmModeKey.equals(key)) {
                data = settings.getInt(alarmModeKey, 0);
            } else if (key.startsWith(propertyPhoneNumKey)) {
                // Every key with this prefix reads the same single entry.
                data = settings.getString(propertyPhoneNumKey, "");
            } else if (dvpStatusKey.equals(key)) {
                data = settings.getBoolean(dvpStatusKey, false);
            } else if (elevatorCalledKey.equals(key)) {
                data = settings.getBoolean(elevatorCalledKey, false);
            } else if (serverConnectableKey.equals(key)) {
                // The default is true, so until false is stored the server is reported as
                // connectable.
                data = settings.getBoolean(serverConnectableKey, true);
            } else if (dndSwitchKey.equals(key)) {
                data = settings.getBoolean(dndSwitchKey, false);
            } else if (albumSelectedPathKey.equals(key)) {
                data = settings.getString(albumSelectedPathKey, "");
            } else if (refreshSyncKey.equals(key)) {
                data = settings.getBoolean(refreshSyncKey, false);
            } else if (applicationVersionKey.equals(key)) {
                data = settings.getInt(applicationVersionKey, -1);
            } else if (advertisementStartupUrlKey.equals(key)) {
                data = settings.getString(advertisementStartupUrlKey, "");
            } else if (monitorDeviceIdKey.equals(key)) {
                data = settings.getLong(monitorDeviceIdKey, -1);
            } else if (jinboElevatorTimestampKey.equals(key)) {
                data = settings.getLong(jinboElevatorTimestampKey, 0);
            } else if (jinboElevatorPasswordKey.equals(key)) {
                data = settings.getString(jinboElevatorPasswordKey, "");
            } else if (discoveryListKey.equals(key)) {
                data = settings.getString(discoveryListKey, "");
            } else if (lifeListKey.equals(key)) {
                data = settings.getString(lifeListKey, "");
            } else if (appMiscKey.equals(key)) {
                data = settings.getString(appMiscKey, "");
            } else if (wavesKey.equals(key)) {
                data = settings.getString(wavesKey, "");
            } else if (serverInfoSipKey.equals(key)) {
                data = settings.getString(serverInfoSipKey, "");
            } else if (serverInfoStorageKey.equals(key)) {
                data = settings.getString(serverInfoStorageKey, "");
            } else if (serverInfoCloudKey.equals(key)) {
                data = settings.getString(serverInfoCloudKey, "");
            } else if (serverInfoPushKey.equals(key)) {
                data = settings.getString(serverInfoPushKey, "");
            } else if (key.startsWith(albumSyncResIdPrefix)) {
                data = settings.getLong(key, 0);
            } else if (key.startsWith(nicknamePrefix)) {
                // With no nickname saved, this falls back to the device model string from
                // Build.MODEL.
                data = settings.getString(nicknamePrefix, Build.MODEL);
            }
        }

        return data;
    }

    /**
     * Reads a per-version guide flag; with version code 57 and homeGuidePrefix the key is
     * "key.home.guide.57". The default is true, so a guide counts as unseen until putGuideSetting
     * stores false. An unrecognised prefix returns null, but the version check above still runs
     * first.
     */
    public static Object getGuideSetting(Context context, String prefix) {
        Object data = null;
        SharedPreferences settings = context.getSharedPreferences("guide_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Guide flags are reset whenever the app version changes
        if (!settings.contains(String.valueOf(AppConfig.getVersionCode(context)))) {
            // The first commit applies the clear, and the second commit stores the marker, so
            // later calls for this version skip the reset.
            editor.clear();
            editor.commit();
            editor.putBoolean(String.valueOf(AppConfig.getVersionCode(context)), true);
            editor.commit();
        }
        if (applicationGuidePrefix.equals(prefix)) {
            // Every branch builds the key the same way; only an exact match on one of the six
            // prefixes gives a non-null result.
            data = settings.getBoolean(prefix + String.valueOf(AppConfig.getVersionCode(context)), true);
        } else if (invitationGuidePrefix.equals(prefix)) {
            data = settings.getBoolean(prefix + String.valueOf(AppConfig.getVersionCode(context)), true);
        } else if (homeGuidePrefix.equals(prefix)) {
            data = settings.getBoolean(prefix + String.valueOf(AppConfig.getVersionCode(context)), true);
        } else if (bulletinGuidePrefix.equals(prefix)) {
            data = settings.getBoolean(prefix + String.valueOf(AppConfig.getVersionCode(context)), true);
        } else if (alarmGuidePrefix.equals(prefix)) {
            data = settings.getBoolean(prefix + String.valueOf(AppConfig.getVersionCode(context)), true);
        } else if (monitorGuidePrefix.equals(prefix)) {
            data = settings.getBoolean(prefix + String.valueOf(AppConfig.getVersionCode(context)), true);
        }
        return data;
    }

    /**
     * Writes a guide flag for the current version. data must be a Boolean. If the version marker
     * is missing, the file is cleared and committed, and the marker is then saved in the same
     * final commit as the flag.
     */
    public static void putGuideSetting(Context context, String prefix, Object data) {
        SharedPreferences settings = context.getSharedPreferences("guide_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (!settings.contains(String.valueOf(AppConfig.getVersionCode(context)))) {
            editor.clear();
            editor.commit();
            editor.putBoolean(String.valueOf(AppConfig.getVersionCode(context)), true);
        }
        // Each test asks whether the constant begins with the given prefix. Passing a constant
        // itself selects its own branch, and a shorter string selects the first constant, in this
        // order, that starts with it. The key written is still prefix plus version code.
        if (applicationGuidePrefix.startsWith(prefix)) {
            editor.putBoolean(prefix + String.valueOf(AppConfig.getVersionCode(context)), (Boolean)data);
        } else if (invitationGuidePrefix.startsWith(prefix)) {
            editor.putBoolean(prefix + String.valueOf(AppConfig.getVersionCode(context)), (Boolean)data);
        } else if (homeGuidePrefix.startsWith(prefix)) {
            editor.putBoolean(prefix + String.valueOf(AppConfig.getVersionCode(context)), (Boolean)data);
        } else if (bulletinGuidePrefix.startsWith(prefix)) {
            editor.putBoolean(prefix + String.valueOf(AppConfig.getVersionCode(context)), (Boolean)data);
        } else if (alarmGuidePrefix.startsWith(prefix)) {
            editor.putBoolean(prefix + String.valueOf(AppConfig.getVersionCode(context)), (Boolean)data);
        } else if (monitorGuidePrefix.startsWith(prefix)) {
            editor.putBoolean(prefix + String.valueOf(AppConfig.getVersionCode(context)), (Boolean)data);
        }

        editor.commit();
    }

    /**
     * Stores a string under the caller's type name in version_pref. This is a free-form map and no
     * key list is checked.
     */
    public static void putVersion(Context context, String type, String version) {
        SharedPreferences settings = context.getSharedPreferences("version_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(type, version);
        editor.commit();
    }

    /**
     * Returns "" when nothing was stored for type.
     */
    public static String getVersion(Context context, String type) {
        SharedPreferences settings = context.getSharedPreferences("version_pref", Context.MODE_PRIVATE);
        return settings.getString(type, "");
    }

    /**
     * Clears ui_settings, including its version marker, so the next getUiSetting clears the file
     * again and writes a new marker.
     */
    public static void clearUiSettings(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ui_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Uses the same version-marker reset as getGuideSetting, then reads by key. callAutoAnswer
     * reads as an Integer with default 0, the three counts read as Long with default 0, the two
     * flags read false, and an unknown key returns null.
     */
    public static Object getUiSetting(Context context, String key) {
        Object data = null;
        SharedPreferences settings = context.getSharedPreferences("ui_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // UI settings are reset whenever the app version changes
        if (!settings.contains(String.valueOf(AppConfig.getVersionCode(context)))) {
            editor.clear();
            editor.commit();
            editor.putBoolean(String.valueOf(AppConfig.getVersionCode(context)), true);
            editor.commit();
        }
        if (uploadAlbumKey.equals(key)) {
            data = settings.getBoolean(key, false);
        } else if (settingDebugKey.equals(key)) {
            data = settings.getBoolean(key, false);
        } else if (callAutoAnswerKey.equals(key)) {
            // Stored as int. It is the only non-boolean, non-count value in this file.
            data = settings.getInt(key, 0);
        } else if (arrivedCountKey.equals(key)) {
            data = settings.getLong(key, 0);
        } else if (callCountKey.equals(key)) {
            data = settings.getLong(key, 0);
        } else if (alarmCountKey.equals(key)) {
            data = settings.getLong(key, 0);
        }

        return data;
    }

    /**
     * Does not check the version marker. A value written before the first getUiSetting of a new
     * version is wiped when that getUiSetting clears the file. An unknown key commits an empty
     * edit.
     */
    public static void putUiSetting(Context context, String key, Object data) {
        SharedPreferences settings = context.getSharedPreferences("ui_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (uploadAlbumKey.equals(key)) {
            editor.putBoolean(key, (Boolean)data);
        } else if (settingDebugKey.equals(key)) {
            editor.putBoolean(key, (Boolean)data);
        } else if (callAutoAnswerKey.equals(key)) {
            editor.putInt(key, (Integer)data);
        } else if (arrivedCountKey.equals(key)) {
            // Unboxes and then widens, e.g. Integer 3 becomes 3L. Passing a Long here throws
            // ClassCastException, even though getUiSetting returns these counts as Long.
            editor.putLong(key, (long)(Integer)data);
        } else if (callCountKey.equals(key)) {
            editor.putLong(key, (long)(Integer)data);
        } else if (alarmCountKey.equals(key)) {
            editor.putLong(key, (long)(Integer)data);
        }

        editor.commit();
    }

    /**
     * Only the exists flag is cleared; the old user fields stay in the file, but getActiveUser
     * ignores them.
     */
    public static void resetActiveUser(Context context) {
        SharedPreferences settings = context.getSharedPreferences("active_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(userExistsKey, false);
        editor.commit();

        // Must follow the commit above, because selectUserDatabase reads active_user; with no user
        // it switches to the default database name.
        selectUserDatabase(context);

        // Wipes main and UI settings along with the user, so per-user values don't carry over to
        // the next user.
        clearMainSettings(context);
        clearUiSettings(context);
    }

    /**
     * A null user is the same as a reset. Otherwise every field is written in one commit and the
     * exists flag is set. This does not switch databases; selectUserDatabase must be called
     * afterwards for the database to follow the new user.
     */
    public static void saveActiveUser(Context context, User user) {
        if (user == null) {
            resetActiveUser(context);
        } else {
            SharedPreferences settings = context.getSharedPreferences("active_user", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(userExistsKey, true);
            editor.putInt(userIdKey, user.getUserId());
            // Mapping used here and mirrored in getActiveUser: name goes to userDeviceIdKey,
            // idCard to the community-name key, address to the thumbnail key, room to the
            // community-id key, phone to the house-number key, community to the floor key,
            // verified to the active key, owner to the bind key, avatar to the qrcode key and
            // token to the invite-code key.
            editor.putString(userDeviceIdKey, user.getName());
            editor.putString(userCommunityNameKey, user.getIdCard());
            editor.putString(userCommunityThumbnailKey, user.getAddress());
            editor.putString(userCommunityIdKey, user.getRoom());
            editor.putString(userHouseNumberKey, user.getPhone());
            editor.putString(userFloorKey, user.getCommunity());
            editor.putBoolean(userActiveKey, user.getVerified());
            editor.putBoolean(userBindKey, user.getOwner());
            editor.putString(userQrCodeStrKey, user.getAvatar());
            editor.putString(userInviteCodeKey, user.getToken());
            editor.commit();
        }
    }

    /**
     * Builds a new User on each call from active_user, or returns null when the exists flag is
     * false or absent. Missing strings read as "", the id reads as 0, and verified and owner
     * default to true.
     */
    public static User getActiveUser(Context context) {
        User activeUser = null;
        SharedPreferences settings = context.getSharedPreferences("active_user", Context.MODE_PRIVATE);
        boolean exist = settings.getBoolean(userExistsKey, false);
        if (!exist) {
            activeUser = null;
        } else {
            activeUser = new User();
            activeUser.setUserId(settings.getInt(userIdKey, 0));
            activeUser.setName(settings.getString(userDeviceIdKey, ""));
            activeUser.setIdCard(settings.getString(userCommunityNameKey, ""));
            activeUser.setRoom(settings.getString(userCommunityIdKey, ""));
            activeUser.setAddress(settings.getString(userCommunityThumbnailKey, ""));
            activeUser.setPhone(settings.getString(userHouseNumberKey, ""));
            activeUser.setCommunity(settings.getString(userFloorKey, ""));
            // Both booleans default to true, unlike the other boolean reads in this file.
            activeUser.setVerified(settings.getBoolean(userActiveKey, true));
            activeUser.setOwner(settings.getBoolean(userBindKey, true));
            activeUser.setAvatar(settings.getString(userQrCodeStrKey, ""));
            activeUser.setToken(settings.getString(userInviteCodeKey, ""));
        }

        return activeUser;
    }

    /**
     * Needs both an active account and an active user to pick a per-user database; otherwise it
     * falls back to DaoManager.DEFAULT_DB_NAME.
     */
    public static void selectUserDatabase(Context context) {
        Account account = getActiveAccount(context);
        User user = getActiveUser(context);
        if (account == null || user == null) {
            ResidentDatabaseSetup.setUserDatabase(context, DaoManager.DEFAULT_DB_NAME);
        } else {
            // The name is Md5Utils.md5 of token, "_" and user name; token "t1" with name "n" gives
            // the input "t1_n".
            ResidentDatabaseSetup.setUserDatabase(context, Md5Utils.md5(account.getToken() + "_" + user.getName()));
        }
    }

    /**
     * The account database name depends only on the account token.
     */
    public static void selectAccountDatabase(Context context) {
        Account account = getActiveAccount(context);
        if (account == null) {
            ResidentDatabaseSetup.setAccountDatabase(context, "account_account.db_user");
        } else {
            // Token "abc" gives "account_abc_user". With no active account, the fixed name
            // "account_account.db_user" is used instead.
            ResidentDatabaseSetup.setAccountDatabase(context, "account_" + account.getToken() + "_user");
        }
    }

    /**
     * The order matters. The inactive flag is committed first, so selectAccountDatabase picks the
     * fallback name, and resetActiveUser's selectUserDatabase sees no account and chooses the
     * default database. Session and VoIP accounts are cleared last. The stored account fields, the
     * password and account_other_info are left in place.
     */
    public static void logoutAccount(Context context) {
        SharedPreferences settings = context.getSharedPreferences(activeAccountPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(accountActiveKey, false);
        editor.commit();

        selectAccountDatabase(context);
        resetActiveUser(context);
        Session.clear();
        CallHelper.getInstance().removeAllAccounts();
    }

    /**
     * account must be non-null. One commit sets the active flag and every field. Databases are not
     * switched here; selectAccountDatabase and selectUserDatabase must run afterwards to follow
     * the new account.
     */
    public static void saveActiveAccount(Context context, Account account) {
        SharedPreferences settings = context.getSharedPreferences(activeAccountPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(accountActiveKey, true);
        // Mapping mirrored by getActiveAccount: token goes to accountKeyKey, phone to
        // accountTokenKey, email to the username key, avatar to the phone-number key, address to
        // the portrait key, birthday, region and city to the three wx keys, and country, language
        // and remark to the three qq keys.
        editor.putString(accountKeyKey, account.getToken());
        editor.putString(accountTokenKey, account.getPhone());
        editor.putString(accountUsernameKey, account.getEmail());
        editor.putString(accountNicknameKey, account.getNickname());
        editor.putString(accountPhoneNumberKey, account.getAvatar());
        editor.putString(accountPortraitKey, account.getAddress());
        // A null gender is stored as 0, because putInt cannot take null.
        editor.putInt(accountSexKey, account.getGender() != null ? account.getGender() : 0);
        editor.putString(accountWxGuidKey, account.getBirthday());
        editor.putString(accountWxNicknameKey, account.getRegion());
        editor.putString(accountWxPortraitKey, account.getCity());
        editor.putString(accountQqGuidKey, account.getCountry());
        editor.putString(accountQqNicknameKey, account.getLanguage());
        editor.putString(accountQqPortraitKey, account.getRemark());
        editor.commit();
    }

    /**
     * Returns a new Account on each call, or null with a warning in the file log when context is
     * null or no account is active.
     */
    public static Account getActiveAccount(Context context) {
        Account activeAccount = null;
        if (context == null) {
            FileLogger.logWarn("account", "get active account error, context equal null.");
        } else {
            SharedPreferences settings = context.getSharedPreferences(activeAccountPrefsName, Context.MODE_PRIVATE);
            // Only the flag decides; after logout the old fields are still stored but are not
            // returned.
            boolean isActive = settings.getBoolean(accountActiveKey, false);
            if (!isActive) {
                FileLogger.logWarn("account", "get active account error, no exist active account.");
            } else {
                activeAccount = new Account();
                activeAccount.setToken(settings.getString(accountKeyKey, ""));
                activeAccount.setPhone(settings.getString(accountTokenKey, ""));
                activeAccount.setEmail(settings.getString(accountUsernameKey, ""));
                activeAccount.setNickname(settings.getString(accountNicknameKey, ""));
                activeAccount.setAvatar(settings.getString(accountPhoneNumberKey, ""));
                activeAccount.setAddress(settings.getString(accountPortraitKey, ""));
                activeAccount.setGender(settings.getInt(accountSexKey, 0));
                activeAccount.setBirthday(settings.getString(accountWxGuidKey, ""));
                activeAccount.setRegion(settings.getString(accountWxNicknameKey, ""));
                activeAccount.setCity(settings.getString(accountWxPortraitKey, ""));
                activeAccount.setCountry(settings.getString(accountQqGuidKey, ""));
                activeAccount.setLanguage(settings.getString(accountQqNicknameKey, ""));
                activeAccount.setRemark(settings.getString(accountQqPortraitKey, ""));
            }
        }

        return activeAccount;
    }

    /**
     * Reads the entry that saveActiveAccount fills from account.getAvatar(). It ignores the active
     * flag and returns "" if nothing was ever saved.
     */
    public static String getActivePhoneNumber(Context context) {
        SharedPreferences settings = context.getSharedPreferences(activeAccountPrefsName, Context.MODE_PRIVATE);
        return settings.getString(accountPhoneNumberKey, "");
    }

    /**
     * Key is prefix plus token, e.g. photoGroupCountPrefix with token "abc" gives
     * "key.photo.group.count.abc". data must be an Integer. An unknown prefix commits an empty
     * edit.
     */
    public static void putAccountOtherInfo(Context context, String prefix, String token, Object data) {
        SharedPreferences settings = context.getSharedPreferences(accountOtherInfoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (photoGroupCountPrefix.equals(prefix)) {
            editor.putInt(prefix + token, (Integer) data);
        } else if (photoResCountPrefix.equals(prefix)) {
            editor.putInt(prefix + token, (Integer) data);
        } else if (photoSupportCountPrefix.equals(prefix)) {
            editor.putInt(prefix + token, (Integer) data);
        }

        editor.commit();
    }

    /**
     * Returns an Integer, 0 when unset, or null for an unknown prefix. The stored values are not
     * cleared by logout or user reset.
     */
    public static Object getAccountOtherInfo(Context context, String prefix, String token) {
        Object data = null;
        SharedPreferences settings = context.getSharedPreferences(accountOtherInfoPrefsName, Context.MODE_PRIVATE);
        if (photoGroupCountPrefix.equals(prefix)) {
            data = settings.getInt(prefix + token, 0);
        } else if (photoResCountPrefix.equals(prefix)) {
            data = settings.getInt(prefix + token, 0);
        } else if (photoSupportCountPrefix.equals(prefix)) {
            data = settings.getInt(prefix + token, 0);
        }

        return data;
    }

    public static String getActiveAccountPassword(Context context, String phoneNumber) {
        SharedPreferences settings = context.getSharedPreferences(activeAccountPrefsName, Context.MODE_PRIVATE);
        // The password is returned only when phoneNumber equals the stored value from
        // getActivePhoneNumber; a null or different number gives "".
        if (!getActivePhoneNumber(context).equals(phoneNumber)) {
            return "";
        }

        return settings.getString(accountPasswordKey, "");
    }

    /**
     * Writes the password only when phoneNumber matches the stored value; otherwise an empty edit
     * is committed. Neither path checks the active flag.
     */
    public static void setActiveAccountPassword(Context context, String phoneNumber, String password) {
        SharedPreferences settings = context.getSharedPreferences(activeAccountPrefsName, Context.MODE_PRIVATE);
        String account = getActivePhoneNumber(context);
        SharedPreferences.Editor editor = settings.edit();
        if (account.equals(phoneNumber)) {
            editor.putString(accountPasswordKey, password);
        }

        editor.commit();
    }
}
