/*
 * Carries one registration state from RegistrationListener to the UI thread. When run, it passes
 * that state to the activity's showCallStatus, which refreshes the status label.
 */
package com.fenvinex.ezhan.resident.settings;

import com.cynonex.voip.core.CynonexVoipCore;

class RegistrationRunnable implements Runnable {
    final RegistrationListener listener;
    final CynonexVoipCore.RegistrationState state;

    RegistrationRunnable(RegistrationListener listener, CynonexVoipCore.RegistrationState state) {
        this.listener = listener;
        this.state = state;
    }

    @Override
    public void run() {
        listener.settingActivity.showCallStatus(state);
    }
}
