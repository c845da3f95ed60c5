/*
 * Records whether the proximity sensor reads nearby for each timestamped event and notifies the
 * manager. Accuracy changes are ignored.
 */
package com.cynonex.voip;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ProximitySensorListener implements SensorEventListener {

    @Override
    public void onSensorChanged(SensorEvent event) {
	// Ignore events without a timestamp
	if (event.timestamp != 0) {
	    CynonexVoipManager.sLastProximitySensorValueNearby = CynonexVoipManager.isProximitySensorNearby(event);
	    CynonexVoipManager.proximityNearbyChanged();
	}
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
