/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

/**
 * The engine core: accounts (proxy configs + auth infos), registration, calls and chat. The
 * stand-in has no SIP network; it keeps the state and reports every change to the listeners on the
 * main thread (see {@link #iterate()}).
 */
public interface CynonexVoipCore {
    enum RegistrationState { RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed }

    enum GlobalState { GlobalOff, GlobalStartup, GlobalOn, GlobalShutdown }

    enum EcCalibratorStatus { InProgress, Done, Failed, DoneNoEcho }

    void addListener(CynonexVoipCoreListener listener);
    void removeListener(CynonexVoipCoreListener listener);

    /** Runs the events that are due, on the calling thread (the app calls it on the main thread). */
    void iterate();
    void destroy();

    // accounts and registration
    CynonexVoipProxyConfig createProxyConfig(String identity, String proxy, String route, boolean enableRegister) throws CynonexVoipCoreException;
    void addProxyConfig(CynonexVoipProxyConfig cfg) throws CynonexVoipCoreException;
    void removeProxyConfig(CynonexVoipProxyConfig cfg);
    CynonexVoipProxyConfig[] getProxyConfigList();
    void setDefaultProxyConfig(CynonexVoipProxyConfig cfg);
    CynonexVoipProxyConfig getDefaultProxyConfig();
    void clearProxyConfigs();
    void addAuthInfo(CynonexVoipAuthInfo info);
    CynonexVoipAuthInfo findAuthInfo(String username, String realm, String domain);
    void removeAuthInfo(CynonexVoipAuthInfo info);
    void clearAuthInfos();
    void updateSipRandomPort();
    void setNetworkReachable(boolean reachable);
    boolean isNetworkReachable();

    // calls
    CynonexVoipCallParams createDefaultCallParameters();
    CynonexVoipCall inviteAddressWithParams(CynonexVoipAddress to, CynonexVoipCallParams params) throws CynonexVoipCoreException;
    void acceptCallWithParams(CynonexVoipCall call, CynonexVoipCallParams params) throws CynonexVoipCoreException;
    void terminateCall(CynonexVoipCall call);
    void terminateAllCalls();
    int updateCall(CynonexVoipCall call, CynonexVoipCallParams params);
    void deferCallUpdate(CynonexVoipCall call) throws CynonexVoipCoreException;
    void acceptCallUpdate(CynonexVoipCall call, CynonexVoipCallParams params) throws CynonexVoipCoreException;
    CynonexVoipCall getCurrentCall();
    CynonexVoipCall[] getCalls();
    int getCallsNb();
    boolean isInConference();
    void terminateConference();
    int getConferenceSize();

    /**
     * Stand-in only: a call from a door station arriving from the network (the one way an incoming
     * call enters this stand-in). from is "sip:user@domain" or just the user, e.g. "T1001" (then the
     * default account's domain is used). The call is listed at once and IncomingReceived is
     * reported on the main thread.
     */
    CynonexVoipCall deliverIncomingCall(String from, String displayName, boolean video);

    // media
    boolean isSpeakerEnabled();
    void enableSpeaker(boolean enable);
    boolean isMicMuted();
    void muteMic(boolean mute);
    void enableVideo(boolean capture, boolean display);
    boolean isVideoEnabled();
    int getVideoDevice();
    int setVideoDevice(int id);
    void setVideoWindow(Object window);
    void setPreviewWindow(Object surface);
    boolean needsEchoCalibration();
    PayloadType[] getAudioCodecs();
    void enablePayloadType(PayloadType pt, boolean enable) throws CynonexVoipCoreException;

    // messages
    CynonexVoipChatRoom getOrCreateChatRoom(String sipUri);
    CynonexVoipInfoMessage createInfoMessage();
}
