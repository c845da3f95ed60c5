package com.fenvinex.ezhan.resident;

import android.content.Context;

import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.utils.FileLogger;

/**
 * Start-up step of the application's own components: opens the account and data databases of the
 * login stored from the last run (or the defaults when nobody is logged in), so the first screen
 * reads that person's records.
 */
public class ComponentInitializer {

    private static final String TAG = ComponentInitializer.class.getCanonicalName();

    /**
     * Created eagerly when the class loads, so getInstance() needs no lock.
     */
    private static final ComponentInitializer instance = new ComponentInitializer();

    public static ComponentInitializer getInstance() {
        return instance;
    }

    /**
     * Must run before any screen reads account or user records.
     */
    public void init(Context context) {
        FileLogger.logInfo(TAG, "init components");
        // The account store first: the user store's name depends on the active account.
        SettingsStore.selectAccountDatabase(context);
        SettingsStore.selectUserDatabase(context);
    }
}
