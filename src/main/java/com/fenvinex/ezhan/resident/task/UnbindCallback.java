/*
 * Reacts to a successful delete request from DeviceTask.unbindDevice by clearing local state for
 * the owner's deviceId and then setting the owner's result to code 1.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.a.b.a.apartment.ApartmentDelete;
import com.cynonex.api.json.response.account.UserPlaceholder;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.db.user.UserHelper;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

class UnbindCallback extends ApiRequest<UserPlaceholder>.DataCallback {
    final DeviceTask owner;

    UnbindCallback(DeviceTask owner, ApartmentDelete request) {
        request.super();
        this.owner = owner;
    }

    @Override
    public void onData(UserPlaceholder data) {
        User valid = SettingsStore.getActiveUser(owner.context);
        // The active user is matched by name against the device id, the same field saveUsers fills
        // with the device id. A match resets the stored active user before the row is removed.
        if (valid != null && valid.getName().equals(owner.deviceId)) {
            SettingsStore.resetActiveUser(owner.context);
        }

        UserHelper.getInstance(owner.context).delete(owner.deviceId);

        owner.result = new ResultException(1);
        owner.success = false;
    }
}
