/*
 * Caches the discovery reply for DiscoveryPresenter. Instead of using the parsed FuncPage, it
 * saves the request's raw response body under key.discovery.list, which the presenter later parses
 * into menu items.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.request.DiscoveryRequest;
import com.cynonex.api.response.FuncPage;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

class SaveDiscoveryCallback extends ApiRequest<FuncPage>.DataCallback {
    
    final DiscoveryPresenter page;
    /**
     * Kept because the raw body is read from the request, not from the FuncPage passed to onData.
     */
    final DiscoveryRequest request;
    
    SaveDiscoveryCallback(DiscoveryPresenter page, DiscoveryRequest request) {
        request.super();
        this.page = page;
        this.request = request;
    }
    
    @Override
    public void onData(FuncPage result) {
        page.result = new ResultException(1);
        
        String menuJson = request.getResponseBody();
        SettingsStore.putMainSetting(page.context, "key.discovery.list", menuJson);
        page.success = false;
    }
}
