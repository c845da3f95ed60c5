package com.cynonex.voip;

import com.cynonex.voip.core.CynonexVoipCallParams;
import com.cynonex.voip.core.CynonexVoipCore;

/**
 * Process-wide singleton that holds the media mode and fills in outgoing call params according to
 * it.
 */
public class CallMediaPolicy {
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_AUDIO_ONLY = 1;
	public static final int MODE_VIDEO = 2;
	private int mode = MODE_DEFAULT;

	private static CallMediaPolicy instance;

	private CallMediaPolicy() {
	}

	public int getMode() {
		return mode;
	}

	public static final synchronized CallMediaPolicy getInstance() {
		if (instance == null) {
			instance = new CallMediaPolicy();
		}

		return instance;
	}

	public void applyCallParams(CynonexVoipCore evCore, CynonexVoipCallParams outParams) {
		if (outParams == null)
			return;
		// Any mode other than MODE_AUDIO_ONLY, including MODE_DEFAULT, turns video on with audio
		// bandwidth 0. Only MODE_AUDIO_ONLY turns video off and sets audio bandwidth to 40.
		if (mode != MODE_AUDIO_ONLY) {
			outParams.setVideoEnabled(true);
			outParams.setAudioBandwidth(0);
		} else {
			outParams.setVideoEnabled(false);
			outParams.setAudioBandwidth(40);
		}
	}
	
	public boolean isNotVideoMode() {
		return mode != MODE_VIDEO;
	}
}
