package com.fenvinex.ezhan.resident;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric runs this in place of WeijuApplication: the same app, on a device whose external storage is mounted
 * (Robolectric's default is none), so that the app's files go where a device keeps them.
 */
public class TestWeijuApplication extends WeijuApplication {

    @Override
    public void onCreate() {
        // Set before super.onCreate, so the app's own start-up already sees mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
