/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

/** One SIP call. Calls compare by identity. */
public interface CynonexVoipCall {
    enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning,
        Pausing, Paused, Resuming, PausedByRemote, UpdatedByRemote, CallUpdatedByRemote, Updating, Error, CallEnd,
        CallReleased
    }

    State getState();
    CallDirection getDirection();
    CynonexVoipAddress getRemoteAddress();
    /** Null until the remote side's media offer/answer is known. */
    CynonexVoipCallParams getRemoteParams();
    CynonexVoipCallParams getCurrentParamsCopy();
    void sendInfoMessage(CynonexVoipInfoMessage info);
    void takeSnapshot(String path);
    long getRemoteSessionId();
    CynonexVoipCallLog getCallLog();
    ErrorInfo getErrorInfo();
    Object getUserData();
    void setUserData(Object data);
    boolean isInConference();
    /** Seconds since the call was answered. */
    int getDuration();
    int getLocalNattype();
    int getRemoteNattype();
    int getLocalSipPort();
}
