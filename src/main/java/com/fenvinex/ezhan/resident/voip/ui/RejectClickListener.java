/*
 * Handles the reject button of the call-update dialog. It logs the denial and calls
 * MonitorFullScreenActivity.acceptCallUpdate with false for the activity that the dialog holds.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.view.View;

import com.fenvinex.ezhan.resident.utils.FileLogger;

class RejectClickListener implements View.OnClickListener {
    final MonitorFullScreenActivity.CallUpdateDialog dialog;

    RejectClickListener(MonitorFullScreenActivity.CallUpdateDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        FileLogger.logInfo(MonitorFullScreenActivity.TAG, "Call Update Denied");
        MonitorFullScreenActivity.acceptCallUpdate(this.dialog.activity, false);
    }
}
