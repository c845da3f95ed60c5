/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

public interface CynonexVoipCallParams {
    void setVideoEnabled(boolean enabled);
    boolean getVideoEnabled();
    void enableLowBandwidth(boolean enabled);
    boolean isLowBandwidthEnabled();
    void setAudioBandwidth(int kbits);
}
