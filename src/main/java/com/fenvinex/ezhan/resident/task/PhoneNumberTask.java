/*
 * handleCommand first reads the click flag from the args, then command 307 sends a PropertyRequest
 * whose PhoneNumberCallback saves the returned phone number to settings.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.api.request.PropertyRequest;
import com.fenvinex.ezhan.resident.account.ResultException;

import java.util.Objects;

public class PhoneNumberTask extends BaseLoader {
    private static final String LOG_TAG = PhoneNumberTask.class.getCanonicalName();

    public boolean clicked = false;

    public PhoneNumberTask(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int command) {
        if (args != null) {
            // extra.click defaults to false and is read again on every command when args exist.
            clicked = args.getBoolean("extra.click", false);
        }
        switch (command) {
            case 307:
                requestPhoneNumber();
                break;
        }
    }

    public void requestPhoneNumber() {
        PropertyRequest request = new PropertyRequest();
        request.addDataCallback(new PhoneNumberCallback(this, Objects.requireNonNull(request)));
        attachTask(request);

        // Set to code 1 after attachTask, whatever the request returned.
        result = new ResultException(1);
    }
}
