/*
 * Tracks whether a cellular call is active. Ringing or off-hook marks GSM as busy and, if the
 * manager exists, ends every VoIP call. Idle marks GSM as idle again.
 */
package com.cynonex.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cynonex.voip.mediastream.Log;

public class PhoneStateChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		
		// The extra may be null; calling equals on the constants is null-safe, so a null state
		// matches no branch and nothing changes.
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(callState) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(callState)) {
			CynonexVoipManager.setGsmIdle(false);
			if (CynonexVoipManager.isInstanciated() == false) {
				Log.i("GSM call state changed but manager not instantiated");
			} else {
				CynonexVoipManager.getEVCore().terminateAllCalls();
			}
			
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(callState)) {
			CynonexVoipManager.setGsmIdle(true);
		}
	}

}
