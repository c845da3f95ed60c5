/*
 * Click handler for the accept control of a remote call-update prompt. It logs the choice and
 * tells the in-call activity to accept the update through handleCallUpdate(true).
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.view.View;

import com.fenvinex.ezhan.resident.utils.FileLogger;

class CallUpdateAcceptListener implements View.OnClickListener
{
    CallUpdateAcceptListener(InCallActivity.InCallControlsHolder holder)
    {
        this.holder = holder;
    }
    
    final InCallActivity.InCallControlsHolder holder;
    
    public void onClick(View v)
    {
        FileLogger.logInfo(InCallActivity.TAG, "Call Update Accepted");
        holder.activity.handleCallUpdate(true);
    }
}
