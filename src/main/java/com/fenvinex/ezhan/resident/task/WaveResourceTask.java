/*
 * Provides audio files for wave unlocking. Command 341 downloads an invitation file from a URL in
 * the bundle, 342 gets a one-key file and 343 a face file for a device id. The one-key and face
 * paths first run syncVersion, which wipes cached wave files when the configured version changes.
 * They then reuse an existing file named after the account token and device id, or ask the server
 * for the file's URL and MD5, download the file and verify it. Callers read getLocalPath for a
 * local file and getResourceUrl for the remote address.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynonex.a.b.a.invitation.InvitationCreate;
import com.cynonex.api.unlock.UnlockRegfaceRequest;
import com.cynonex.api.response.account.WaveInfo;
import com.cynonex.invitation.InvitationDetail;
import com.cynonex.api.unlock.UnlockRegfaceResponse;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.settings.ConfigStore;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.Md5Utils;
import com.fenvinex.ezhan.resident.utils.NetworkUtils;

import java.io.File;
import java.util.Objects;

public class WaveResourceTask extends BaseLoader {
    public static final String TAG = WaveResourceTask.class.getCanonicalName();
    private String localPath = null;
    /**
     * Set only on some branches and never reset at the start of a load, so it can hold a value
     * from an earlier call.
     */
    private String resourceUrl = null;
    /**
     * Filled by KeyInfoCallback during loadAkeyWave.
     */
    InvitationDetail keyInfo = null;
    /**
     * Filled by WaveInfoCallback during loadFaceWave.
     */
    UnlockRegfaceResponse waveInfo = null;

    public WaveResourceTask(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public void handleCommand(int i) {
        switch (i) {
            case 341:
                loadInvitation();
                return;
            case 342:
                loadAkeyWave();
                return;
            case 343:
                loadFaceWave();
                return;
            default:
                return;
        }
    }

    private void syncVersion() {
        // Stays empty when ConfigStore has no wave info or no version.
        String str = "";
        WaveInfo waves = ConfigStore.getWaves(this.context);
        if (!(waves == null || waves.getWaveVersion() == null)) {
            str = waves.getWaveVersion();
        }
        String version = SettingsStore.getVersion(this.context, "key.version.wave");
        // Wipes both wave directories when no version is stored yet, or when the config version is
        // known and differs. For example, stored "3" with config "4" clears the files and stores
        // "4". An unknown config version keeps the files and the stored value.
        if (TextUtils.isEmpty(version) || (!TextUtils.isEmpty(str) && !str.equals(version))) {
            FileStorageUtils.deleteChildren(new File(FileStorageUtils.getAppFilesDirectory(getContext()) + "wave/"));
            FileStorageUtils.deleteChildren(new File(FileStorageUtils.getFenvinexDirectory() + "wave/"));
            SettingsStore.putVersion(this.context, "key.version.wave", str);
        }
    }

    private boolean checkFileMd5(String str, String str2) {
        // An empty expected MD5 skips the check and counts as a match, while a missing file always
        // fails.
        if (TextUtils.isEmpty(str2)) {
            return true;
        }
        File file = new File(str);
        if (!file.exists()) {
            return false;
        }
        String computeMd5 = Md5Utils.computeMd5(file);
        FileLogger.logInfo("WaveRes", "fileMd5:" + computeMd5 + ", md5Str:" + str2);
        // Both sides are upper-cased before comparing, so "ab12" matches "AB12".
        return computeMd5.toUpperCase().equals(str2.toUpperCase());
    }

    private void loadFaceWave() {
        if (this.args == null) {
            this.result = new ResultException(516);
        } else if (this.args.containsKey("extra.wave.res.devid")) {
            // Preset to 514, so the result stays at that code unless WaveInfoCallback replaces it
            // with 1.
            this.result = new ResultException(514);
            syncVersion();
            String str = FileStorageUtils.getFenvinexDirectory() + "wave/";
            String string = this.args.getString("extra.wave.res.devid");
            // The file name joins token, device id and ".face": token "t1" with device "d9" gives
            // "t1_d9.face". So each account and device pair has its own cached file.
            String str2 = SettingsStore.getActiveAccount(this.context).getToken() + "_" + string + ".face";
            this.localPath = str + str2;
            // An existing file is returned as is, with no request and no MD5 check.
            if (new File(this.localPath).exists()) {
                this.result = new ResultException(1);
                return;
            }
            UnlockRegfaceRequest unlockRegfaceRequest = new UnlockRegfaceRequest();
            unlockRegfaceRequest.addDataCallback(new WaveInfoCallback(this, Objects.requireNonNull(unlockRegfaceRequest)));
            attachTask(unlockRegfaceRequest);
            // If the result is not valid, the method ends with that code and nothing is
            // downloaded.
            if (this.result.isValid()) {
                if (FileStorageUtils.isExternalStorageAvailable()) {
                    // Appending the current milliseconds as a query makes each download URL
                    // distinct.
                    String str3 = waveInfo.getUrl() + "?" + System.currentTimeMillis();
                    if (downloadFile(str3, str, str2, true)) {
                        if (checkFileMd5(this.localPath, this.waveInfo.getMd5())) {
                            this.result = new ResultException(1);
                            return;
                        }
                        // The bad file is deleted so the existence check above does not reuse it
                        // next time.
                        FileStorageUtils.deleteRecursively(new File(this.localPath));
                        this.result = new ResultException(522);
                        return;
                    }
                    // On download failure, localPath is cleared, the server URL goes into
                    // resourceUrl and the code becomes 521.
                    this.localPath = null;
                    this.resourceUrl = this.waveInfo.getUrl();
                    this.result = new ResultException(521, "download wave file error.");
                    return;
                }
                // Without external storage, no file is written: the result is still 1 with only
                // resourceUrl set, so callers must use the remote URL.
                this.localPath = null;
                this.resourceUrl = this.waveInfo.getUrl();
                this.result = new ResultException(1);
            }
        } else {
            this.result = new ResultException(515, "no device id.");
        }
    }

    private void loadAkeyWave() {
        if (this.args == null) {
            this.result = new ResultException(516);
        } else if (this.args.containsKey("extra.wave.res.devid")) {
            // Same 514 preset as the face path, replaced only by KeyInfoCallback.
            this.result = new ResultException(514);
            syncVersion();
            String string = this.args.getString("extra.wave.res.devid");
            Account activeAccount = SettingsStore.getActiveAccount(this.context);
            // Akey files go under the app files directory, face and invitation files under the
            // Fenvinex directory.
            String str = FileStorageUtils.getAppFilesDirectory(getContext()) + "wave/";
            String str2 = activeAccount.getToken() + "_" + string + ".akey";
            this.localPath = str + str2;
            // A cached one-key file is reused. resourceUrl comes from the configured one-key URL
            // when wave config exists, and otherwise keeps its earlier value.
            if (new File(this.localPath).exists()) {
                WaveInfo waves = ConfigStore.getWaves(this.context);
                if (waves != null) {
                    this.resourceUrl = waves.getOneKey();
                }
                this.result = new ResultException(1);
                return;
            }
            // This request returns the invitation detail that holds the audio URL and MD5 for the
            // file.
            InvitationCreate invitationCreate = new InvitationCreate(true);
            invitationCreate.addDataCallback(new KeyInfoCallback(this, Objects.requireNonNull(invitationCreate)));
            attachTask(invitationCreate);
            if (this.result.isValid()) {
                // Set before any download, so resourceUrl holds the server URL on every branch
                // below.
                this.resourceUrl = this.keyInfo.getAudioUrl();
                if (FileStorageUtils.isExternalStorageAvailable()) {
                    String str3 = this.keyInfo.getAudioUrl() + "?" + System.currentTimeMillis();
                    if (downloadFile(str3, str, str2, true)) {
                        if (checkFileMd5(this.localPath, this.keyInfo.getMd5())) {
                            this.result = new ResultException(1);
                            return;
                        }
                        // A file that fails the MD5 check is deleted and localPath is cleared,
                        // giving code 522.
                        FileStorageUtils.deleteRecursively(new File(this.localPath));
                        this.localPath = null;
                        this.result = new ResultException(522);
                        return;
                    }
                    this.localPath = null;
                    this.result = new ResultException(521, "download wave file error.");
                    return;
                }
                this.localPath = null;
                this.result = new ResultException(1);
            }
        } else {
            this.result = new ResultException(515, "no device id.");
        }
    }

    private void loadInvitation() {
        if (this.args == null) {
            this.result = new ResultException(516);
        } else if (this.args.containsKey("extra.path")) {
            String string = this.args.getString("extra.path");
            // An empty path gives the same 515 code and message as a missing key.
            if (TextUtils.isEmpty(string)) {
                this.result = new ResultException(515, "no invitation url.");
                return;
            }
            String str = FileStorageUtils.getFenvinexDirectory() + "wave/";
            // The file name comes from the URL's hashCode: "abc" hashes to 96354, giving
            // "96354.invitation". A negative hash keeps its minus sign.
            String str2 = String.valueOf(string.hashCode()) + ".invitation";
            this.localPath = str + str2;
            // Defaults to false when the key is absent. This path skips syncVersion, MD5 checking
            // and the external storage check.
            boolean z = this.args.containsKey("extra.res.reloadfromserver") ? this.args.getBoolean("extra.res.reloadfromserver") : false;
            if (downloadFile(string + "?" + System.currentTimeMillis(), str, str2, z)) {
                this.result = new ResultException(1);
                return;
            }
            this.localPath = null;
            this.result = new ResultException(521, "download wave file error.");
        } else {
            this.result = new ResultException(515, "no invitation url.");
        }
    }

    // A result of -2 is retried once; 0 and 1 count as success.
    private boolean downloadFile(String str, String str2, String str3, boolean z) {
        // The last flag goes unchanged to both attempts. Any code other than 0 or 1, such as -1,
        // makes the method return false.
        boolean z2 = true;
        int download = NetworkUtils.download(str, str2, str3, z);
        if (download == -2) {
            download = NetworkUtils.download(str, str2, str3, z);
        }
        if (download != 1 && download != 0) {
            z2 = false;
        }
        return z2;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getResourceUrl() {
        return this.resourceUrl;
    }
}
