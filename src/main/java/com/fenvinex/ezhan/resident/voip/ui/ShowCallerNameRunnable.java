/*
 * Puts the caller's title into the contact name view when it is neither null nor empty, and keeps
 * the previous text otherwise. It then switches the incoming-call screen to the WAIT_CONNECTED
 * state.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.text.TextUtils;

class ShowCallerNameRunnable implements Runnable
{
    ShowCallerNameRunnable(IncomingCallActivity activity)
    {
        this.activity = activity;
    }
    
    final IncomingCallActivity activity;
    
    public void run()
    {
        if (!TextUtils.isEmpty(activity.title))
        {
            activity.contactNameView.setText(activity.title);
        }
        activity.updateUiState(IncomingCallActivity.UiState.WAIT_CONNECTED, null);
    }
}
