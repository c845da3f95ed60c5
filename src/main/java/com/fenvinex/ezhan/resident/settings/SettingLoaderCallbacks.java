/*
 * Creates and completes the loaders that SettingActivity starts, keyed by integer id.
 * onCreateLoader builds the task for each id and shows a loading indicator for 369, 385 and 389;
 * an unknown id gets a null loader. handleLoadFinished destroys the finished loader and dismisses
 * the matching indicator. For 369 it also writes the version check result into the activity's
 * field and the stored settings.
 */
package com.fenvinex.ezhan.resident.settings;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.BaseLoader;
import com.fenvinex.ezhan.resident.task.NicknameCacheTask;
import com.fenvinex.ezhan.resident.task.VersionTask;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

class SettingLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final SettingActivity settingActivity;

    SettingLoaderCallbacks(SettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The interface is used raw, so data arrives as Object and is cast back to the
        // ResultException the tasks produce.
        ResultException result = (ResultException) data;
        handleLoadFinished(loader, result);
    }

    @Override
    public Loader<ResultException> onCreateLoader(int id, Bundle args) {
        BaseLoader loader = null;
        if (id == 369) {
            LoadingUtils.showLoading(settingActivity, 369);
            loader = new VersionTask(settingActivity, args);
        } else if (id == 385) {
            LoadingUtils.showLoading(settingActivity, 385);
            loader = new NicknameCacheTask(settingActivity, args);
        } else if (id == 386) {
            // Loader 386 starts from onCreate with no loading indicator, so there is none to
            // dismiss when it ends.
            loader = new NicknameCacheTask(settingActivity, args);
        } else if (id == 389) {
            LoadingUtils.showLoading(settingActivity, id);
            loader = new NicknameCacheTask(settingActivity, args);
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void handleLoadFinished(Loader<ResultException> loader, ResultException result) {
        // Destroyed first so a finished result is not delivered again later, for example after a
        // configuration change.
        settingActivity.getLoaderManager().destroyLoader(loader.getId());

        switch (loader.getId()) {
            case 369:
                // Only id 369 is created as a VersionTask, so the cast holds for this case.
                handleVersionCheckResult((VersionTask) loader, result);
                break;

            case 385:
                LoadingUtils.dismissLoading(385);
                break;

            case 389:
                // 缓存清除完成，刷新缓存大小
                LoadingUtils.dismissLoading(389);
                settingActivity.showCacheSize(settingActivity.getCacheSize());
                break;
            default:
                break;
        }
    }

    private void handleVersionCheckResult(VersionTask versionTask, ResultException result) {
        LoadingUtils.dismissLoading(369);
        // On success, an update flag of 0 shows a toast. Any other flag keeps the response on the
        // activity for the upgrade dialog, hands it to the application's upgrade flow, and stores
        // its version code for the new-version marker.
        if (result.isValid()) {
            if (versionTask.versionList.getUpdateFlag() == 0) {
                // 没有需要更新的版本
                ToastUtils.showToast(settingActivity, R.string.setting_application_version_is_the_latest);
            } else {
                settingActivity.latestVersionInfo = versionTask.versionList;
                WeijuApplication.getInstance().openUpgrade(settingActivity.latestVersionInfo);
                // parseInt throws NumberFormatException if the version code is not numeric, and
                // then nothing is stored.
                int version = Integer.parseInt(settingActivity.latestVersionInfo.getVersionCode());
                SettingsStore.putMainSetting(settingActivity, "key.application.version", version);
            }
        } else {
            ToastUtils.showToast(settingActivity, result.toDisplayText());
            // 保存无效的版本号
            SettingsStore.putMainSetting(settingActivity, "key.application.version", -1);
            // Passing -1 hides the marker now, and the stored -1 hides it on the next start,
            // because updateNewIndicator ignores non-positive codes.
            settingActivity.updateNewIndicator(-1, settingActivity.getVersionCode());
        }
    }
}
