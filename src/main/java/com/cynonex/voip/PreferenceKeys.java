/*
 * String constants only, with a private constructor so no instance exists. Keys without _PREFIX
 * name one value for the whole app; the _PREFIX keys follow the per-account rule in the class
 * comment, with account 0 using the bare key.
 */
package com.cynonex.voip;

/** Keys of the legacy shared preferences read by PreferencesMigrator; *_PREFIX keys get the account index appended (none for account 0). */
final class PreferenceKeys {
    static final String ACCOUNT_COUNT = "account_count";
    static final String DEFAULT_ACCOUNT_INDEX = "default_account";
    static final String USERNAME_PREFIX = "username";
    static final String DISPLAY_NAME_PREFIX = "display_name";
    static final String PASSWORD_PREFIX = "password";
    static final String DOMAIN_PREFIX = "domain";
    static final String PROXY_PREFIX = "proxy";
    static final String AUTO_REGISTER_PREFIX = "auto_register";
    static final String REALM = "realm";
    static final String KEEP_ALIVE = "keep_alive";
    static final String VIDEO_ENABLED = "video_enabled";
    static final String REGISTER_ENABLED = "register_enabled";
    static final String SERVER = "server";
    static final String LOG_ENABLED = "log_enabled";
    static final String STUN = "stun";
    static final String ICE = "ice";
    static final String SRTP = "srtp";
    static final String TRANSPORT = "transport";
    static final String REMOTE_PROVISIONING = "remote_provisioning";

    /**
     * Private, so the class only serves as a holder of constants.
     */
    private PreferenceKeys() {
    }
}
