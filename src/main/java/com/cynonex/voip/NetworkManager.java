/*
 * Relays connectivity-change broadcasts to the VoIP manager as a single shared receiver, passing
 * the ConnectivityManager and the no-connectivity flag. Broadcasts that arrive before the manager
 * exists are dropped.
 */
package com.cynonex.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkManager extends BroadcastReceiver {

	public static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	
	private static NetworkManager instance = null;
	
	public static NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing extra defaults to false, so it is treated as connectivity present.
		Boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		if (CynonexVoipManager.isInstanciated()) {
			CynonexVoipManager.getInstance().connectivityChanged(cm, noConnectivity);
		}
	}

}
