package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Small local commands: nickname storage, acknowledgements and cache clearing. All report 1 on
 * success.
 */
public class NicknameCacheTask extends BaseLoader {

    public String nickname;

    public NicknameCacheTask(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int command) {
        switch (command) {
            case SyncIntentKeys.COMMAND_385:
                saveNickname();
                break;
            case SyncIntentKeys.COMMAND_386:
                loadNickname();
                break;
            case SyncIntentKeys.COMMAND_387:
                acknowledgeCommand();
                break;
            case SyncIntentKeys.COMMAND_388:
                acknowledgeOnly();
                break;
            case SyncIntentKeys.COMMAND_389:
                clearImageAndWaveCache();
                break;
        }
    }

    /**
     * A null or empty nickname is rejected with 514 and nothing is stored.
     */
    private void saveNickname() {

        if (null == args) {
            result = new ResultException(516);
        } else {
            nickname = args.getString(SyncIntentKeys.EXTRA_NICKNAME);
            if (TextUtils.isEmpty(nickname)) {
                result = new ResultException(514);
            } else {
                // Stored under "key.nickname.", the same key loadNickname reads.
                SettingsStore.putMainSetting(context, "key.nickname.", (Object) nickname);
                result = new ResultException(1);
            }
        }

    }

    private void loadNickname() {

        nickname = (String) SettingsStore.getMainSetting(context, "key.nickname.");

        result = new ResultException(1);

    }

    /**
     * Does no work; it only reports success.
     */
    private void acknowledgeCommand() {

        result = new ResultException(1);

    }

    private void acknowledgeOnly() {

        result = new ResultException(1);

    }

    /**
     * Empties the image loader's disc cache directory and the wave directory. The path is built by
     * appending "wave/" to the directory string, so that string must end with a separator.
     */
    private void clearImageAndWaveCache() {

        File file = ImageLoader.getInstance().getDiscCache().getDirectory();
        File wave = new File(FileStorageUtils.getFenvinexDirectory() + "wave/");
        FileStorageUtils.deleteChildren(file);
        FileStorageUtils.deleteChildren(wave);

        result = new ResultException(1);

    }

}
