/*
 * Receives registration state changes from the VoIP core and posts a RegistrationRunnable to the
 * activity's call status view. Posting through the view runs the label update on the UI thread,
 * whatever thread the core calls back on. SettingActivity adds this listener in onResume and
 * removes it in onPause.
 */
package com.fenvinex.ezhan.resident.settings;

import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreListenerBase;
import com.cynonex.voip.core.CynonexVoipProxyConfig;

class RegistrationListener extends CynonexVoipCoreListenerBase {
    final SettingActivity settingActivity;

    RegistrationListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void registrationState(CynonexVoipCore core, CynonexVoipProxyConfig proxyConfig, CynonexVoipCore.RegistrationState registrationState, String s) {
        settingActivity.callStatusView.post(new RegistrationRunnable(this, registrationState));
    }
}
