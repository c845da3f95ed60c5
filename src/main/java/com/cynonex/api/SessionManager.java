/*
 * Keeps the server host and port and the account key and token in memory, backed by SessionStore,
 * which persists them. It also hands out a cached RequestSigner loaded from stored sign keys.
 * getInstance creates one shared instance on first use, and the constructor reads the server
 * settings and credentials from SessionStore. Login status depends on call order: updateSession
 * sets the credentials and drops the flag when they change, and setLoggedIn(true) takes effect
 * only if both are non-empty.
 */
package com.cynonex.api;

import android.text.TextUtils;

public class SessionManager {
  private static SessionManager instance = null;

  private String host = null;
  private int port = 0;
  private String accKey = null;
  private String accToken = null;
  private String extraInfo = null;
  private RequestSigner startupAd = null;
  private boolean loggedIn = false;

  public static SessionManager getInstance() {
    if (instance == null) {
      instance = new SessionManager();
    }
    return instance;
  }

  public SessionManager() {
    loadServerConfig();
    accKey = SessionStore.getInstance().getAccountKey();
    accToken = SessionStore.getInstance().getAccountToken();
    ApiLog.logInfo("WeijuApi", "init session acckey = " + accKey + ", accToken = " + (TextUtils.isEmpty(accToken) ? "" : "***"));
  }

  /**
   * Falls back to a built-in host when no address is stored, and to a built-in port when the
   * stored port is zero or negative. For example, a stored port of 0 yields the default, while
   * 9000 is kept.
   */
  private void loadServerConfig() {
    String cloudAddr = SessionStore.getInstance().getCloudAddress();
    if (TextUtils.isEmpty(cloudAddr)) {
      host = "203.0.113.10";
    } else {
      host = cloudAddr;
    }
    int cloudPort = SessionStore.getInstance().getCloudPort();
    if (cloudPort <= 0) {
      port = 8888;
    } else {
      port = cloudPort;
    }
  }

  public void updateSession(String accKey, String token) {
    ApiLog.logInfo("WeijuApi", "update session info, accKey:" + accKey + ", token:" + (TextUtils.isEmpty(token) ? "" : "***"));
    // A null argument or any change to the key or token clears the flag; resending the same pair
    // leaves an existing login in place.
    if(accKey==null || token==null || !accKey.equals(this.accKey)
            || !token.equals(this.accToken)) {
      loggedIn = false;
    }

    SessionStore.getInstance().saveAccountKey(accKey);
    SessionStore.getInstance().saveAccountToken(token);

    this.accKey = accKey;
    this.accToken = token;
  }

  public void updateAuthInfo(int authId, String key) {
    ApiLog.logInfo("WeijuApi", "update auth info, type:" + authId + ", value:" + (TextUtils.isEmpty(key) ? "" : "***"));
    SessionStore.getInstance().saveSignKey(authId, key);
    // Reloads the signer after saving so that the cached one reflects the new key.
    startupAd = SessionStore.getInstance().loadSignKey();
  }

  public void setLoggedIn(boolean loggedIn) {
    if(loggedIn && !TextUtils.isEmpty(this.accKey) && !TextUtils.isEmpty(this.accToken)) {
      this.loggedIn = true;
    } else {
      this.loggedIn = false;
    }
  }

  public boolean isLoggedIn() {
    return !TextUtils.isEmpty(this.accKey) && !TextUtils.isEmpty(this.accToken) && loggedIn;
  }

  public String getToken () {
    // An empty in-memory token is re-read from the store on each call; getAccKey does the same for
    // the key.
    if (TextUtils.isEmpty(this.accToken)) {
      this.accToken = SessionStore.getInstance().getAccountToken();
      ApiLog.logInfoTagged("WeijuApi", "read token from pref, token = " + (TextUtils.isEmpty(accToken) ? "" : "***"));
    }
    return this.accToken;
  }

  public String getAccKey() {
    if (TextUtils.isEmpty(this.accKey)) {
      this.accKey = SessionStore.getInstance().getAccountKey();
      ApiLog.logInfoTagged("WeijuApi", "read acc key from pref, acc key = " + accKey);
    }
    return accKey;
  }

  public String getExtraInfo() {
    return extraInfo;
  }

  public void setExtraInfo(String extraInfo) {
    // Empty text is stored as null, so getExtraInfo returns either null or non-empty text.
    if(!TextUtils.isEmpty(extraInfo)) {
      this.extraInfo = extraInfo;
    } else {
      this.extraInfo = null;
    }
  }

  public RequestSigner refreshStartupAd() {
    startupAd = SessionStore.getInstance().loadSignKey();
    return startupAd;
  }

  public RequestSigner getStartupAd() {
    // Loads lazily and keeps the first non-null signer; refreshStartupAd forces a reload.
    if(startupAd==null) {
      startupAd = SessionStore.getInstance().loadSignKey();
    }
    return startupAd;
  }

  public void setHost(String host) {
    // An empty host is ignored and the current one kept; an accepted host is also persisted.
    if (!TextUtils.isEmpty(host)) {
      this.host = host;
      SessionStore.getInstance().saveCloudAddress(host);
    }
  }

  public String getHost() {
    if (host == null) {
      loadServerConfig();
    }
    return host;
  }

  public void setPort(int port) {
    // Ports of zero or below are ignored.
    if (port > 0) {
      this.port = port;
      SessionStore.getInstance().saveCloudPort(port);
    }
  }

  public int getPort() {
    if (port == 0) {
      loadServerConfig();
    }
    return port;
  }


}
