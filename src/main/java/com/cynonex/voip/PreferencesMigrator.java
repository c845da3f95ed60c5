/*
 * Moves settings from the legacy default SharedPreferences into AppSettings and the core. migrate
 * copies the global flags, rebuilds each account from its indexed keys, then wipes the legacy
 * preferences. hasLegacyAccounts tells whether there is anything to migrate. The echo-calibration
 * helpers and migrateRemoteProvisioning each apply their changes only under the conditions they
 * check.
 */
package com.cynonex.voip;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreException;
import com.cynonex.voip.mediastream.Log;

public class PreferencesMigrator {

	private SharedPreferences prefs;
	private Resources resources;
	private AppSettings appSettings;
	
	public PreferencesMigrator(Context context) {
		appSettings = AppSettings.getInstance();
		resources = context.getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	
	public boolean shouldRunEchoCalibration() {
		CynonexVoipCore evCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
		// True only when a core exists, calibration was never completed, the core reports no need
		// for it and calibration is enabled.
		return (evCore != null && !appSettings.hasCompletedEchoCalibration() && !evCore.needsEchoCalibration() && appSettings.isEchoCalibrationEnabled());
	}
	
	public void disableEchoCalibration() {
		CynonexVoipCore evCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
		if (evCore != null && !evCore.needsEchoCalibration()) {
			appSettings.setEchoCalibrationEnabled(false);
		}
	}

	public boolean hasLegacyAccounts() {
		// -1 marks an absent key, so even a stored count of 0 counts as legacy data.
		int nbAccounts = prefs.getInt(PreferenceKeys.ACCOUNT_COUNT, -1);
		return (nbAccounts != -1);
	}
	
	public void migrate() {
		// Existing accounts and the cache are cleared first, so migrated accounts replace them
		// rather than adding to them.
		appSettings.clearAccounts();
		appSettings.clearAccountCache();
		appSettings.setKeepAliveEnabled(getPrefBoolean(PreferenceKeys.KEEP_ALIVE, true));
		appSettings.setVideoEnabled(Boolean.valueOf(getPrefBoolean(PreferenceKeys.VIDEO_ENABLED, false)));
		appSettings.setRegistration(getPrefBoolean(PreferenceKeys.REGISTER_ENABLED, true), false);
		appSettings.setServerAddress(getPrefString(PreferenceKeys.SERVER, null));
		// Defaults to the current Log state, so an absent key leaves logging as it is.
		appSettings.setLogEnabled(getPrefBoolean(PreferenceKeys.LOG_ENABLED, Log.isLogEnabled));
		appSettings.setStunEnabled(getPrefBoolean(PreferenceKeys.STUN, true));
		appSettings.setIceEnabled(getPrefBoolean(PreferenceKeys.ICE, false));
		appSettings.setSrtpEnabled(getPrefBoolean(PreferenceKeys.SRTP, false));
		appSettings.setTransport(getPrefString(PreferenceKeys.TRANSPORT, null));
		appSettings.setRemoteProvisioningUrl(getPrefString(PreferenceKeys.REMOTE_PROVISIONING, null));
		
		// Accounts must be migrated before the legacy preferences are cleared, since
		// migrateAccount reads them; the reverse order would yield only defaults.
		migrateAccounts();
		clearLegacyPreferences();
	}

	public void migrateRemoteProvisioning() {
		String current = appSettings.getSettingsStore().getString("app", "remote_provisioning", null);
		String newer = appSettings.getRemoteProvisioningUrl();
		
		// Copies only a non-empty old value into an unset new one, then nulls and syncs the old
		// entry, so a second run does nothing.
		if (current != null && current.length() > 0 && newer == null) {
			appSettings.setRemoteProvisioningUrl(current);
			appSettings.getSettingsStore().setString("app", "remote_provisioning", null);
			appSettings.getSettingsStore().sync();
		}
	}
	
	private void migrateAccounts() {
		CynonexVoipCore evCore = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
		// Requires a live core: evCore is used directly here.
		evCore.clearAuthInfos();
		evCore.clearProxyConfigs();
		
		// The count defaults to 1 when absent. For example, count 3 with default index 2 migrates
		// accounts 0, 1 and 2, and marks only account 2 as default.
		for (int i=0; i<prefs.getInt(PreferenceKeys.ACCOUNT_COUNT, 1); i++) {
			migrateAccount(i, i == getPrefInt(PreferenceKeys.DEFAULT_ACCOUNT_INDEX, 0));
		}
	}
	
	private void migrateAccount(int index, boolean isDefaultAccount) {
		// Index 0 uses the bare key; other indexes append the number, e.g. index 2 reads
		// USERNAME_PREFIX + "2".
		String index_str = (index == 0) ? "" :  String.valueOf(index);
		String username = getPrefString(PreferenceKeys.USERNAME_PREFIX + index_str, null);
		String displayname = getPrefString(PreferenceKeys.DISPLAY_NAME_PREFIX + index_str, null);
		String passwd = getPrefString(PreferenceKeys.PASSWORD_PREFIX + index_str, null);
		String domain = getPrefString(PreferenceKeys.DOMAIN_PREFIX + index_str, null);
		// The account is skipped without a non-empty username or without a password; display name
		// and domain may still be null.
		if (username != null && username.length() > 0 && passwd != null) {

			String proxy = getPrefString(PreferenceKeys.PROXY_PREFIX + index_str, null);
			// The realm key has no index, so every account reads the same value.
			String realm = getPrefString(PreferenceKeys.REALM, null);

			AppSettings.AccountBuilder builder = new AppSettings.AccountBuilder(CynonexVoipManager.getEVCore())
			.setUsername(username)
			.setDisplayName(displayname)
			.setDomain(domain)
			.setPassword(passwd)
			.setProxy(proxy)
			.setRealm(realm);
			if (getPrefBoolean(PreferenceKeys.AUTO_REGISTER_PREFIX + index_str, false)) {
				builder.setAutoRegister(true);
			}

			// A failed register is printed and swallowed, and the default account is still set
			// below.
			try {
				builder.register();
			} catch (CynonexVoipCoreException e) {
				e.printStackTrace();
			}
			
			if (isDefaultAccount) {
				appSettings.setDefaultAccount(index);
			}
		} 
	}
	

	
	private void clearLegacyPreferences() {
		SharedPreferences.Editor editor = prefs.edit();
		// clear removes every key in the default preferences, not only the migrated ones; commit
		// writes synchronously.
		editor.clear();
		editor.commit();
	}
	
	private String getResourceString(int key) {
		return resources.getString(key);
	}
	
	/**
	 * The key is taken from a string resource and then looked up in the legacy preferences.
	 */
	private boolean getResourceBoolean(int key, boolean default_value) {
		return prefs.getBoolean(resources.getString(key), default_value);
	}
	private boolean getPrefBoolean(String key, boolean default_value) {
		return prefs.getBoolean(key, default_value);
	}
	private String getResourceStringOrDefault(int key, String default_value) {
		return prefs.getString(resources.getString(key), default_value);
	}
	
	private int getResourceInt(int key, int default_value) {
		return prefs.getInt(resources.getString(key), default_value);
	}
	
	private int getPrefInt(String key, int default_value) {
		return prefs.getInt(key, default_value);
	}
	
	private String getPrefString(String key, String default_value) {
		return prefs.getString(key,default_value);
	}
}
