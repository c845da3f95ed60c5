/*
 * Runs the monitor-device sync for MonitorFullScreenActivity and shows the result on its
 * common-use button. When a loader finishes, it is destroyed and its result is routed by id. On
 * success, the synced list is searched for the activity's deviceId, and the button's tag and icon
 * are set from that device's common-use flag. On failure, an error toast may be shown.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.MonitorDevice;
import com.fenvinex.ezhan.resident.task.MonitorDeviceSyncTask;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.util.List;

class CommonUseLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final MonitorFullScreenActivity activity;

    CommonUseLoaderCallbacks(MonitorFullScreenActivity monitorFullScreenActivity) {
        this.activity = monitorFullScreenActivity;
    }

    public void onLoadFinished(Loader x0, Object x1) {
        handleLoadFinished(x0, (ResultException) x1);
    }

    public Loader<ResultException> onCreateLoader(int id, Bundle args) {
        // Ids 323 and 324 both build a MonitorDeviceSyncTask from the given args; any other id
        // gets no loader (null).
        if (id == 323) {
            return new MonitorDeviceSyncTask(this.activity, args);
        }
        return id == 324 ? new MonitorDeviceSyncTask(this.activity, args) : null;
    }

    public void onLoaderReset(Loader loader) {
    }

    public void handleLoadFinished(Loader<ResultException> loader, ResultException resultException) {
        if (this != null) {
            // Destroying the loader first means a later initLoader with the same id starts a new
            // sync instead of returning this finished one.
            this.activity.getLoaderManager().destroyLoader(loader.getId());
            switch (loader.getId()) {
                case 323:
                    // The casts hold because onCreateLoader builds a MonitorDeviceSyncTask for
                    // both ids.
                    handleListResult((MonitorDeviceSyncTask) loader, resultException);
                    return;
                case 324:
                    handleAltListResult((MonitorDeviceSyncTask) loader, resultException);
                    return;
                default:
                    return;
            }
        }
    }

    private void handleListResult(MonitorDeviceSyncTask task, ResultException resultException) {
        // A null or empty device list leaves the button unchanged. On failure, the toast text
        // comes from the task's own result field, not from the resultException argument.
        if (resultException.isValid()) {
            if (task.monitorDevices != null && task.monitorDevices.size() > 0) {
                updateFavoriteIcon(task.monitorDevices, this.activity.deviceId);
            }
            return;
        }
        showErrorToast(task.result);
    }

    private void handleAltListResult(MonitorDeviceSyncTask task, ResultException resultException) {
        if (resultException.isValid()) {
            if (task.monitorDevices != null && task.monitorDevices.size() > 0) {
                updateFavoriteIcon(task.monitorDevices, this.activity.deviceId);
            }
            return;
        }
        showErrorToast(task.result);
    }

    private void showErrorToast(ResultException re) {
        // When AppConfig.getEnabled() returns false, failures show no toast.
        if (AppConfig.getEnabled()) {
            ToastUtils.showText(this.activity, re.toDisplayText());
        }
    }

    private void updateFavoriteIcon(List<MonitorDevice> monitorList, long deviceId) {
        MonitorDevice device = null;
        // The first match wins: with monitor ids [5, 9, 9] and deviceId 9, the entry at index 1 is
        // used. With no match, the button is left untouched.
        for (int i = 0; i < monitorList.size(); i++) {
            if (monitorList.get(i).getMonitorId() == deviceId) {
                device = monitorList.get(i);
                break;
            }
        }
        if (device == null) {
            return;
        }
        if (device.getIncommonUse()) {
            // Tag 85 goes with the highlighted icon, and 84 below goes with the plain one.
            // setCompoundDrawables uses the drawable's own bounds, so each icon is sized to its
            // minimum width and height before being placed at the left.
            this.activity.commonUseButton.setTag(R.id.tag_first, Integer.valueOf(85));
            Drawable commonUseIcon2 = this.activity.getResources().getDrawable(R.drawable.ic_monitor_in_common_use_h);
            commonUseIcon2.setBounds(0, 0, commonUseIcon2.getMinimumWidth(), commonUseIcon2.getMinimumHeight());
            this.activity.commonUseButton.setCompoundDrawables(commonUseIcon2, null, null, null);
            return;
        }
        this.activity.commonUseButton.setTag(R.id.tag_first, Integer.valueOf(84));
        Drawable commonUseIcon = this.activity.getResources().getDrawable(R.drawable.ic_monitor_in_common_use);
        commonUseIcon.setBounds(0, 0, commonUseIcon.getMinimumWidth(), commonUseIcon.getMinimumHeight());
        this.activity.commonUseButton.setCompoundDrawables(commonUseIcon, null, null, null);
    }
}
