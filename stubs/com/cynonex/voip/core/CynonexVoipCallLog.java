/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

public interface CynonexVoipCallLog {
    enum CallStatus { Success, Aborted, Missed, Declined }

    enum CallRtpP2pStatus { RtpP2pNone, RtpP2pNat, RtpP2pNic }

    CallStatus getStatus();
    CallRtpP2pStatus getRtpP2pStatus();
    String getCallId();
    /** Start of the call, in ms since the epoch. */
    long getTimestamp();
    /** Seconds between answer and end. */
    int getCallDuration();
    long getCallRtpAudioSendPacket();
    long getCallRtpAudioRecvPacket();
    long getCallRtpVideoSendPacket();
    long getCallRtpVideoRecvPacket();
}
