/*
 * Saves a non-empty phone number from a PropertyRequest response into the main settings under
 * key.property.phonenum, then sets the owning task's success flag to false whether or not a number
 * came back.
 */
package com.fenvinex.ezhan.resident.task;

import android.text.TextUtils;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.request.PropertyRequest;
import com.cynonex.api.response.PhoneInfo;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

class PhoneNumberCallback extends ApiRequest<PhoneInfo>.DataCallback {

    final PhoneNumberTask task;

    PhoneNumberCallback(PhoneNumberTask task, PropertyRequest request) {
        // The qualified super call binds this inner callback to the given request instance.
        request.super();
        this.task = task;
    }

    @Override
    public void onData(PhoneInfo data) {
        if (data != null && !TextUtils.isEmpty(data.getPhoneNum())) {
            SettingsStore.putMainSetting(task.context, "key.property.phonenum", (Object) data.getPhoneNum());
        }

        task.success = false;
    }
}
