/*
 * Keeps one process-wide current session that holds the account key, device id, token, community
 * id and a UUID derived from device identifiers. Every constructor call replaces the static
 * instance, so start and clear work by building a new Session under LOCK, and getInstance reads it
 * under the same lock. A new session starts in CREATED_TOKEN_LOADED and counts as opened only
 * after open(); close() moves it to CLOSED.
 */
package com.fenvinex.ezhan.resident;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.utils.FileLogger;

import java.io.Serializable;
import java.util.UUID;

/**
 * 应用会话类
 */
public class Session implements Serializable {
    
    private static final long serialVersionUID = 1L;
    /**
     * TAG
     */
    static private final String TAG = Session.class.getCanonicalName();
    
    /**
     * 多线程控制
     */
    static private final Object LOCK = new Object();
    
    // 对象属性
    // ////////////////////
    /**
     * 当前会话
     */
    static private Session instance = null;
    
    /**
     * UUID number.
     */
    private String uuid;
    
    /**
     * 会话参数
     */
    private String token;
    private String deviceId;
    private String communityId;
    
    private String accountKey;
    
    /**
     * 当前状态
     */
    private SessionState state;
    
    /**
     * 构造函数
     * 
     * @param accountKey
     *            账户标识
     * @param device_id
     *            设备标识
     * @param token
     *            token
     * @param communityId
     *            社区标识
     */
    public Session(String accountKey, String device_id, String token, String communityId) {
        super();
        
        // 初始化属性
        this.deviceId = device_id;
        this.token = token;
        this.communityId = communityId;
        this.accountKey = accountKey;
        // The UUID is recomputed from device identifiers on every construction, so even clear()
        // queries the telephony service and secure settings.
        this.uuid = generateUuid();
        
        // 设置类状态
        this.state = SessionState.CREATED_TOKEN_LOADED;
        // Publishes itself as the current session at once, replacing whatever instance was there
        // before.
        Session.instance = this;
        // A token with content is logged as "***"; a null or empty token is logged as it is.
        FileLogger.logInfo(TAG, "EvSession " + "create " + "  accountKey = " + accountKey + ", deviceID = " + device_id
                + ", token = " + (token == null || token.length() == 0 ? token : "***")
                + ", communityID = " + communityId);
        
    }
    
    /**
     * 打开会话
     */
    public void open() {
        // 设置标记状态
        this.state = SessionState.OPENED;
        
    }
    
    /**
     * 判断会话是否已经打开
     * 
     * @return 是否打开
     */
    public boolean isOpened() {
        // A fresh or cleared session reports false here until open() is called on it.
        return (this.state == SessionState.OPENED);
    }
    
    /**
     * 关闭会话
     */
    public void close() {
        // Only the state changes; a closed session stays the current instance until another
        // Session is constructed.
        this.state = SessionState.CLOSED;
    }
    
    /**
     * 启动会话服务
     * 
     * @param account
     *            账户, 为null时清空会话
     * @param user
     *            用户, 可为null
     */
    static final public void start(Account account, User user) {
        // 终止老会话
        if (account == null) {
            // A null account resets to an empty-string session rather than null, so getInstance
            // keeps returning an object afterwards.
            Session.clear();
        } else {
            
            // 启动新会话
            synchronized (Session.LOCK) {
                if (user == null) {
                    // Arguments fill the constructor in order accountKey, deviceId, token,
                    // communityId: the account's token, the user's name or "", the account's
                    // phone, then the user's room or "".
                    new Session(account.getToken(), "", account.getPhone(), "");
                } else {
                    
                    new Session(account.getToken(), user.getName(), account.getPhone(), user.getRoom());
                }
            }
            
            
        }
        
    }
    
    static final public void clear() {
        synchronized (Session.LOCK) {
            // The new all-empty session becomes the instance through the constructor itself;
            // nothing else needs assigning here.
            new Session("", "", "", "");
            
        }
        
    }
    
    /**
     * Get current available session
     * 
     * @return Session
     */
    static final public Session getInstance() {
        synchronized (Session.LOCK) {
            // Null until the first Session has been constructed anywhere in the process.
            return Session.instance;
        }
    }
    
    /**
     * Get UUID
     */
    public static String generateUuid() {
        // Reads the identifiers through the application singleton, so the application must already
        // exist when a Session is built.
        TelephonyManager tm = (TelephonyManager)WeijuApplication.getInstance().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        
        // Concatenating with "" turns a null identifier into the text "null", so hashCode below is
        // never called on null.
        String imei = "" + tm.getDeviceId();
        String imsi = "" + tm.getSimSerialNumber();
        String androidId = "" + Settings.Secure.getString(WeijuApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        
        // The Android ID hash fills the high 64 bits; the low 64 bits combine the imei hash
        // shifted into the upper 32 bits with the imsi hash ORed in.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)imei.hashCode() << 32) | imsi.hashCode());
        
        return deviceUuid.toString();
        
    }
    
    // 自动获取方法
    // ///////////////////////////////////
    /**
     * @return token
     */
    public String getToken() {
        return token;
    }
    
    /**
     * @param token
     *            Set token
     */
    public void setToken(String token) {
        this.token = token;
    }
    
    /**
     * @return communityId
     */
    public String getCommunityId() {
        return communityId;
    }
    
    
    /**
     * @return deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }
    
    
    /**
     * @return uuid
     */
    public String getUuid() {
        return uuid;
    }
    
    public String getAccountKey() {
        return accountKey;
    }
    
}
