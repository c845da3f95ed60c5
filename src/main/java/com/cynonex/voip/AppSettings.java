/*
 * Keeps the VoIP settings as text in a Store under "section.key" keys, with booleans saved as "1"
 * or "0" and ints as decimal text. Each setter of a stored value writes the map and then calls
 * sync, which saves to shared preferences only after attach has given the store a context. The
 * account methods instead work on the proxy configs and auth infos of the core from
 * CynonexVoipManager. AccountBuilder collects one account's fields before adding its credentials
 * and config to a core.
 */
package com.cynonex.voip;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynonex.voip.core.CynonexVoipAddress;
import com.cynonex.voip.core.CynonexVoipAuthInfo;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreException;
import com.cynonex.voip.core.CynonexVoipCoreFactory;
import com.cynonex.voip.core.CynonexVoipProxyConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's VoIP settings. Values live in a sectioned store (section + key), kept in the
 * "cynonex_voip" shared preferences once the manager has a context; the SIP accounts themselves
 * are the core's proxy configs and auth infos.
 */
public class AppSettings {
    private static final String APP = "app";
    private static final String SIP = "sip";
    private static final String VIDEO = "video";
    private static final String SOUND = "sound";
    private static final String NET = "net";

    /**
     * Created on the first getInstance call; getInstance is synchronized, so two threads calling
     * it first still get one instance.
     */
    private static AppSettings instance;

    /**
     * This is the single store that every caller reaches through getSettingsStore and the private
     * helpers below.
     */
    private final Store store = new Store();

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private AppSettings() {
    }

    /**
     * May return null; each account method checks for that and then does nothing or returns 0, -1
     * or null.
     */
    private static CynonexVoipCore core() {
        return CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
    }

    /** The settings store; "section.key" entries, saved by sync(). */
    public Store getSettingsStore() {
        return store;
    }

    /**
     * Only the exact text "1" reads true; "0", "true" or any other stored text reads false, and
     * only a missing key gives def.
     */
    private boolean getBool(String section, String key, boolean def) {
        String v = store.getString(section, key, null);
        return v == null ? def : "1".equals(v);
    }

    private void setBool(String section, String key, boolean value) {
        // Because sync runs right after, each setter rewrites all saved entries, not just this
        // one.
        store.setString(section, key, value ? "1" : "0");
        store.sync();
    }

    private int getInt(String section, String key, int def) {
        String v = store.getString(section, key, null);
        try {
            // Text that isn't a decimal int, such as "abc" or "", returns def instead of throwing.
            return v == null ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void setInt(String section, String key, int value) {
        store.setString(section, key, String.valueOf(value));
        store.sync();
    }

    private void setString(String section, String key, String value) {
        // A null value deletes the key, so later reads fall back to their default.
        store.setString(section, key, value);
        store.sync();
    }

    // ---------------------------------------------------------------- accounts

    public int getAccountCount() {
        CynonexVoipCore core = core();
        // Counts the core's proxy configs, and reports 0 accounts when there is no core.
        return core == null ? 0 : core.getProxyConfigList().length;
    }

    /** Removes the account at index, with its credentials; the core unregisters it. */
    public void deleteAccount(int index) {
        CynonexVoipCore core = core();
        if (core == null) {
            return;
        }
        CynonexVoipProxyConfig[] cfgs = core.getProxyConfigList();
        // An out-of-range index is ignored without error.
        if (index < 0 || index >= cfgs.length) {
            return;
        }
        CynonexVoipProxyConfig cfg = cfgs[index];
        // The credentials are found by the config's identity, realm and domain and are removed
        // before the config; if none match, only the config is removed.
        CynonexVoipAuthInfo auth = core.findAuthInfo(cfg.getIdentity(), cfg.getRealm(), cfg.getDomain());
        if (auth != null) {
            core.removeAuthInfo(auth);
        }
        core.removeProxyConfig(cfg);
    }

    public int getDefaultAccountIndex() {
        CynonexVoipCore core = core();
        if (core == null || core.getDefaultProxyConfig() == null) {
            return -1;
        }
        CynonexVoipProxyConfig[] cfgs = core.getProxyConfigList();
        for (int i = 0; i < cfgs.length; i++) {
            // Matches by reference (==), not equals(), so only the same object as the core's
            // default yields its index; otherwise the result is -1.
            if (cfgs[i] == core.getDefaultProxyConfig()) {
                return i;
            }
        }
        return -1;
    }

    public void setDefaultAccount(int index) {
        CynonexVoipCore core = core();
        if (core == null) {
            return;
        }
        CynonexVoipProxyConfig[] cfgs = core.getProxyConfigList();
        if (index >= 0 && index < cfgs.length) {
            core.setDefaultProxyConfig(cfgs[index]);
        }
    }

    /** The SIP user name of the account at index, or null. */
    public String getAccountUsername(int index) {
        CynonexVoipCore core = core();
        if (core == null) {
            return null;
        }
        CynonexVoipProxyConfig[] cfgs = core.getProxyConfigList();
        if (index < 0 || index >= cfgs.length) {
            return null;
        }
        // The identity string is parsed into an address and only its user name part is returned;
        // if parsing gives null, this method returns null too.
        CynonexVoipAddress id = CynonexVoipCoreFactory.instance().createCynonexVoipAddress(cfgs[index].getIdentity());
        return id == null ? null : id.getUserName();
    }

    public void clearAccounts() {
        CynonexVoipCore core = core();
        if (core != null) {
            // Only the core's lists are cleared; the default domain in the store stays until
            // clearAccountCache is called.
            core.clearProxyConfigs();
            core.clearAuthInfos();
        }
    }

    /** Forgets the account data kept outside the core (the default domain). */
    public void clearAccountCache() {
        setString(SIP, "default_domain", null);
    }

    public void setDefaultDomain(String domain) {
        setString(SIP, "default_domain", domain);
    }

    public String getDefaultDomain() {
        return store.getString(SIP, "default_domain", null);
    }

    // ---------------------------------------------------------------- logs

    public boolean isDebugEnabled() {
        return getBool(APP, "debug", false);
    }

    public void setDebugEnabled(boolean enabled) {
        setBool(APP, "debug", enabled);
    }

    public void setLogEnabled(boolean enabled) {
        // Writes the same "debug" key as setDebugEnabled, so there is no separate log flag.
        setDebugEnabled(enabled);
    }

    public boolean isPeriodicLogEnabled() {
        return getBool(APP, "periodic_log", false);
    }

    public String getLogCollectionPath() {
        // Has no default, so it returns null until setLogDirectory has stored a path.
        return store.getString(APP, "log_collection_path", null);
    }

    public void setLogDirectory(String path) {
        setString(APP, "log_collection_path", path);
    }

    public int getLogCollectionMaxSize() {
        // The default is 10 * 1024 * 1024 = 10485760 bytes when the key is missing or not a
        // number.
        return getInt(APP, "log_collection_max_size", 10 * 1024 * 1024);
    }

    public void setLogFileMaxSize(int size) {
        setInt(APP, "log_collection_max_size", size);
    }

    public boolean isLogCollectionEnabled() {
        return getBool(APP, "log_collection", false);
    }

    public void setLogToFileEnabled(boolean enabled) {
        setBool(APP, "log_collection", enabled);
    }

    // ---------------------------------------------------------------- video

    public boolean isVideoEnabled() {
        // Video counts as on until a value is stored.
        return getBool(VIDEO, "enabled", true);
    }

    public void setVideoEnabled(boolean enabled) {
        setBool(VIDEO, "enabled", enabled);
        // The value is stored even when there is no core; when there is one, the same value is
        // passed for both arguments of enableVideo.
        CynonexVoipCore core = core();
        if (core != null) {
            core.enableVideo(enabled, enabled);
        }
    }

    public void setPreferredVideoSize(String size) {
        setString(VIDEO, "size", size);
    }

    public void setInitiateVideoCall(boolean initiate) {
        setBool(VIDEO, "automatically_initiate", initiate);
    }

    public void setAutoStartVideo(boolean start) {
        setBool(VIDEO, "automatically_start", start);
    }

    /**
     * automatically_accept is a different key from automatically_accept_requests below, which is
     * the key shouldAutoAcceptVideo reads.
     */
    public void setAutoAcceptVideo(boolean accept) {
        setBool(VIDEO, "automatically_accept", accept);
    }

    public void setAutoAcceptVideoRequests(boolean accept) {
        setBool(VIDEO, "automatically_accept_requests", accept);
    }

    /** Whether a remote request to add video is accepted without asking. */
    public boolean shouldAutoAcceptVideo() {
        return getBool(VIDEO, "automatically_accept_requests", false);
    }

    public void setUserAgentName(String name) {
        setString(APP, "user_agent_name", name);
    }

    public void setUserAgentId(String id) {
        setString(APP, "user_agent_id", id);
    }

    // ---------------------------------------------------------------- echo

    public void setEchoCancellation(boolean enabled) {
        setBool(SOUND, "echocancellation", enabled);
    }

    public int getEchoDelay() {
        // Returns 0 when no delay was stored or the stored text is not a number.
        return getInt(SOUND, "ec_delay", 0);
    }

    public void setEchoCalibration(int delayMs) {
        setInt(SOUND, "ec_delay", delayMs);
    }

    public boolean hasCompletedEchoCalibration() {
        // Done means an ec_delay entry exists whatever its text, so a stored 0 also counts as
        // calibrated.
        return store.getString(SOUND, "ec_delay", null) != null;
    }

    public boolean isEchoCalibrationEnabled() {
        return getBool(SOUND, "ec_calibration", true);
    }

    public void setEchoCalibrationEnabled(boolean enabled) {
        setBool(SOUND, "ec_calibration", enabled);
    }

    // ---------------------------------------------------------------- network

    public void setKeepAliveEnabled(boolean enabled) {
        setBool(SIP, "keepalive", enabled);
    }

    public void setRegistration(boolean enabled, boolean applyNow) {
        setBool(SIP, "register", enabled);
    }

    public void setServerAddress(String server) {
        setString(SIP, "server", server);
    }

    public void setStunEnabled(boolean enabled) {
        setBool(NET, "stun", enabled);
    }

    public void setIceEnabled(boolean enabled) {
        setBool(NET, "ice", enabled);
    }

    public void setSrtpEnabled(boolean enabled) {
        setBool(NET, "srtp", enabled);
    }

    public void setTransport(String transport) {
        setString(SIP, "transport", transport);
    }

    public void setRemoteProvisioningUrl(String url) {
        // Uses the literal section "misc", so the stored key is "misc.config-uri".
        setString("misc", "config-uri", url);
    }

    public String getRemoteProvisioningUrl() {
        return store.getString("misc", "config-uri", null);
    }

    /** Sectioned key/value store; kept in shared preferences once attached to a context. */
    public static class Store {
        /**
         * Holds every setting in memory under "section.key" keys; each access goes through a
         * synchronized method, since HashMap itself is not thread-safe.
         */
        private final Map<String, String> values = new HashMap<String, String>();
        /**
         * Null until attach; until then sync writes nothing, and changes live only in memory.
         */
        private SharedPreferences prefs;

        synchronized void attach(Context context) {
            prefs = context.getSharedPreferences("cynonex_voip", Context.MODE_PRIVATE);
            // Saved entries are merged only for keys not already in memory, so values set before
            // attach override saved ones, and non-String entries are skipped. For example, memory
            // "video.enabled"="0" with saved "video.enabled"="1" and "sip.server"="x" keeps "0"
            // and adds "sip.server".
            for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
                if (!values.containsKey(e.getKey()) && e.getValue() instanceof String) {
                    values.put(e.getKey(), (String) e.getValue());
                }
            }
        }

        public synchronized String getString(String section, String key, String def) {
            // The key is section + "." + key, so ("sound", "ec_delay") becomes "sound.ec_delay"; a
            // missing key returns def.
            String v = values.get(section + "." + key);
            return v == null ? def : v;
        }

        public synchronized void setString(String section, String key, String value) {
            // Null removes the entry, so the map never holds null values.
            if (value == null) {
                values.remove(section + "." + key);
            } else {
                values.put(section + "." + key, value);
            }
        }

        public synchronized void sync() {
            if (prefs == null) {
                return;
            }
            // The editor is cleared first, so keys removed from the map also disappear from the
            // preferences; apply() writes the result asynchronously.
            SharedPreferences.Editor editor = prefs.edit().clear();
            for (Map.Entry<String, String> e : values.entrySet()) {
                editor.putString(e.getKey(), e.getValue());
            }
            editor.apply();
        }
    }

    /** Builds one SIP account (auth info + proxy config) and adds it to the core, which registers it. */
    public static class AccountBuilder {
        /**
         * May be null, in which case saveNewAccount throws instead of adding anything.
         */
        private final CynonexVoipCore core;
        private String username;
        private String displayName;
        private String domain;
        private String password;
        private String proxy;
        private String realm;
        /**
         * Kept as text and parsed to an int only when saving.
         */
        private String expires;
        private boolean enableRegister = true;

        public AccountBuilder(CynonexVoipCore core) {
            this.core = core;
        }

        public AccountBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public AccountBuilder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public AccountBuilder setProxy(String proxy) {
            this.proxy = proxy;
            return this;
        }

        public AccountBuilder setRealm(String realm) {
            this.realm = realm;
            return this;
        }

        public AccountBuilder setExpires(String expires) {
            this.expires = expires;
            return this;
        }

        public AccountBuilder setAutoRegister(boolean enable) {
            this.enableRegister = enable;
            return this;
        }

        private String identity() {
            String uri = "sip:" + username + "@" + domain;
            return displayName == null || displayName.length() == 0 ? uri : "\"" + displayName + "\" <" + uri + ">";
        }

        private int expiresSeconds() throws CynonexVoipCoreException {
            try {
                // A value like "3600" gives 3600, while "1h" or null turns the
                // NumberFormatException into a CynonexVoipCoreException that names the value.
                return Integer.parseInt(expires);
            } catch (NumberFormatException e) {
                throw new CynonexVoipCoreException("Bad expires: " + expires);
            }
        }

        /** Adds the account as a new one and makes it the default. */
        public void saveNewAccount() throws CynonexVoipCoreException {
            // Checked before any add call, so a failed check adds nothing.
            if (core == null || username == null || username.length() == 0 || domain == null || domain.length() == 0) {
                throw new CynonexVoipCoreException("Account needs a core, a user name and a domain");
            }
            CynonexVoipProxyConfig cfg = core.createProxyConfig(identity(), proxy, null, enableRegister);
            // Expires and realm are set only when given; otherwise the config keeps what
            // createProxyConfig gave it.
            if (expires != null) {
                cfg.setExpires(expiresSeconds());
            }
            if (realm != null) {
                cfg.setRealm(realm);
            }
            // Credentials are added before the config, and password and realm may be null.
            core.addAuthInfo(CynonexVoipCoreFactory.instance().createAuthInfo(username, password, realm, domain));
            core.addProxyConfig(cfg);
            // A newly saved account always becomes the default, replacing any earlier default.
            core.setDefaultProxyConfig(cfg);
        }

        /** Saves the account, replacing an account with the same user and domain. */
        public void save() throws CynonexVoipCoreException {
            // Checked before the old account is removed, so a bad value keeps it.
            if (expires != null) {
                // The result is discarded; the call only throws early for an unparsable expires.
                expiresSeconds();
            }
            // With a null core no account is removed, and saveNewAccount then throws.
            if (core != null) {
                for (CynonexVoipProxyConfig cfg : core.getProxyConfigList()) {
                    CynonexVoipAddress id = CynonexVoipCoreFactory.instance().createCynonexVoipAddress(cfg.getIdentity());
                    // Matching uses user name and domain only, so an account with another display
                    // name or proxy is still replaced, and every matching config is removed.
                    if (id != null && id.getUserName().equals(username) && id.getDomain().equals(domain)) {
                        core.removeProxyConfig(cfg);
                    }
                }
            }
            saveNewAccount();
        }

        /** Saves the account with registration on. */
        public void register() throws CynonexVoipCoreException {
            // Sets the flag on the builder itself, so it stays on for later saves.
            enableRegister = true;
            save();
        }
    }
}
