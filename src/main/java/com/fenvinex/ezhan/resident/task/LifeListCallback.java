/*
 * Handles a life modules response for LifeMenuTask: sets result to code 1 and saves the raw
 * response body in the main settings under key.life.list, where the task's parse step reads it.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.request.LifeModulesRequest;
import com.cynonex.api.response.FuncPage;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

class LifeListCallback extends ApiRequest<FuncPage>.DataCallback
{
    final LifeMenuTask task;
    final LifeModulesRequest request;

    LifeListCallback(LifeMenuTask task, LifeModulesRequest request,
        LifeModulesRequest lifeListRequest)
    {
        // The second argument is the enclosing request instance; the third is kept separately to
        // read its response body.
        request.super();
        this.task = task;
        this.request = lifeListRequest;
    }

    @Override
    public void onData(FuncPage data)
    {
        task.result = new ResultException(1);
        SettingsStore.putMainSetting(task.context, "key.life.list",
            request.getResponseBody());
        task.success = false;
    }
}
