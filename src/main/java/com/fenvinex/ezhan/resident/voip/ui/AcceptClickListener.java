/*
 * Handles the accept button of the call-update dialog. It logs the acceptance and calls
 * MonitorFullScreenActivity.acceptCallUpdate with true for the activity that the dialog holds.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.view.View;

import com.fenvinex.ezhan.resident.utils.FileLogger;

class AcceptClickListener implements View.OnClickListener {
    final MonitorFullScreenActivity.CallUpdateDialog dialog;

    AcceptClickListener(MonitorFullScreenActivity.CallUpdateDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        FileLogger.logInfo(MonitorFullScreenActivity.TAG, "Call Update Accepted");
        MonitorFullScreenActivity.acceptCallUpdate(this.dialog.activity, true);
    }
}
