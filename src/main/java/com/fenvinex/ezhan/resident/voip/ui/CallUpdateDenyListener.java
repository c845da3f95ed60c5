/*
 * Click handler for the deny control of a remote call-update prompt. It logs the choice and tells
 * the in-call activity to refuse the update through handleCallUpdate(false).
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.view.View;

import com.fenvinex.ezhan.resident.utils.FileLogger;

class CallUpdateDenyListener implements View.OnClickListener
{
    CallUpdateDenyListener(InCallActivity.InCallControlsHolder holder)
    {
        this.holder = holder;
    }
    
    final InCallActivity.InCallControlsHolder holder;
    
    public void onClick(View v)
    {
        FileLogger.logInfo(InCallActivity.TAG, "Call Update Denied");
        holder.activity.handleCallUpdate(false);
    }
}
