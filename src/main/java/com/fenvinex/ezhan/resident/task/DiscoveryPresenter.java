/*
 * Builds the discovery menu from a server-supplied function page and falls back to a built-in
 * default menu. Command 513 sends a DiscoveryRequest, whose SaveDiscoveryCallback caches the raw
 * response body under the key.discovery.list setting, and then reads the cached JSON into
 * menuItems. Command 514 skips the network and rebuilds from the cache only. parseMenuItems turns
 * each FuncItem into a MenuItem, adds local string and icon resources for known function types and
 * drops unknown ones. Whenever parsing yields nothing, DiscoveryListAdapter.initList fills the
 * list with defaults.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynonex.api.request.DiscoveryRequest;
import com.cynonex.api.response.FuncItem;
import com.cynonex.api.response.FuncPage;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.adapter.MenuItem;
import com.fenvinex.ezhan.resident.ui.homepage.discovery.DiscoveryListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryPresenter extends BaseLoader {
    
    /**
     * Replaced by a new list on every load, so anyone holding the old reference keeps the previous
     * menu. It is non-null once either command has finished.
     */
    public List<MenuItem> menuItems;
    
    public DiscoveryPresenter(Context context, Bundle args) {
        super(context, args);
    }
    
    @Override
    public void handleCommand(int id) {
        switch (id) {
            case 513:
                loadMenuItems();
                break;
            case 514:
                reloadMenuItems();
                break;
        }
    }
    
    /**
     * The cache is read after attachTask returns, so the menu reflects whatever JSON is stored at
     * that moment. Whether that includes this request's reply depends on whether attachTask runs
     * the request and its callback before returning.
     */
    private void loadMenuItems() {
        // Set before the request. The isValid check below decides whether the cache is read at
        // all, so if result is not valid at that point the list goes straight to the defaults.
        result = new ResultException(1);
        
        final DiscoveryRequest request = new DiscoveryRequest();
        request.addDataCallback(new SaveDiscoveryCallback(this, request));
        attachTask(request);
        
        menuItems = new ArrayList<>();
        if (result.isValid()) {
            String menuJson = (String) SettingsStore.getMainSetting(context, "key.discovery.list");
            if (!TextUtils.isEmpty(menuJson)) {
                parseMenuItems(menuJson, menuItems);
            }
        }
        
        // An empty list here covers several cases: the cache was skipped, no JSON is cached, the
        // page count is 0, or every item had an unknown type.
        if (menuItems.isEmpty()) {
            DiscoveryListAdapter.initList(menuItems);//使用默认菜单
        }
    }
    
    /**
     * Rebuilds from the cache only, with the same parse-or-default steps as loadMenuItems but no
     * request and no isValid gate. result is set only after the list is ready.
     */
    private void reloadMenuItems() {
        String menuJson = (String) SettingsStore.getMainSetting(context, "key.discovery.list");
        
        menuItems = new ArrayList<>();
        if (!TextUtils.isEmpty(menuJson)) {
            parseMenuItems(menuJson, menuItems);
        }
        if (menuItems.isEmpty()) {
            DiscoveryListAdapter.initList(menuItems);//使用默认菜单
        }
        
        result = new ResultException(1);
    }
    
    /**
     * Appends to the caller's list rather than returning a new one. Nothing is added when
     * getCount() is 0, even if getDataList() holds entries.
     */
    private void parseMenuItems(String menuJson, List<MenuItem> menuItems) {
        final FuncPage funcPage = FuncPage.fromJson(menuJson);
        if (funcPage.getCount() != 0) {
            for (FuncItem funcItem : funcPage.getDataList()) {
                MenuItem item = new MenuItem();
                // Each item is added first and filled with the server's type, name, description,
                // icon URL and jump URL. The switch below then adds per-type resources or removes
                // the item again.
                menuItems.add(item);
                item.setID(funcItem.getFuncType());
                item.setName(funcItem.getFuncName());
                item.setTip(funcItem.getFuncDescription());
                item.setIconUrl(funcItem.getFuncIcon());
                item.setJumpUrl(funcItem.getFuncUrl());
                
                // Types 2 to 7 each attach their own tip, icon and text resources, and use the
                // localized strings only where the server's name or description is empty. For
                // example, a type 3 item with a blank name gets discovery_item_elevator as its
                // name. Type 1 keeps only the server values.
                switch (funcItem.getFuncType()) {
                    case 1:
                        item.setName(funcItem.getFuncName());
                        item.setTip(funcItem.getFuncDescription());
                        item.setIconUrl(funcItem.getFuncIcon());
                        item.setJumpUrl(funcItem.getFuncUrl());
                        break;
                    case 2:
                        item.setTipID(R.string.discovery_item_invitation_tip);
                        item.setIconID(R.drawable.ic_discovery_invitation);
                        item.setTextID(R.string.discovery_item_invitation);
                        
                        if (TextUtils.isEmpty(funcItem.getFuncName())) {
                            item.setName(context.getString(R.string.discovery_item_invitation));
                        }
                        if (TextUtils.isEmpty(funcItem.getFuncDescription())) {
                            item.setTip(context.getString(R.string.discovery_item_invitation_tip));
                        }
                        break;
                    case 3:
                        item.setTipID(R.string.discovery_item_elevator_tip);
                        item.setIconID(R.drawable.ic_discovery_elevator);
                        item.setTextID(R.string.discovery_item_elevator);
                        
                        if (TextUtils.isEmpty(funcItem.getFuncName())) {
                            item.setName(context.getString(R.string.discovery_item_elevator));
                        }
                        if (TextUtils.isEmpty(funcItem.getFuncDescription())) {
                            item.setTip(context.getString(R.string.discovery_item_elevator_tip));
                        }
                        break;
                    case 4:
                        item.setTipID(R.string.discovery_item_album_tip);
                        item.setIconID(R.drawable.ic_discovery_album);
                        item.setTextID(R.string.discovery_item_album);
                        
                        if (TextUtils.isEmpty(funcItem.getFuncName())) {
                            item.setName(context.getString(R.string.discovery_item_album));
                        }
                        if (TextUtils.isEmpty(funcItem.getFuncDescription())) {
                            item.setTip(context.getString(R.string.discovery_item_album_tip));
                        }
                        break;
                    case 5:
                        item.setTipID(R.string.discovery_item_square_tip);
                        item.setIconID(R.drawable.ic_discovery_square);
                        item.setTextID(R.string.discovery_item_square);
                        
                        if (TextUtils.isEmpty(funcItem.getFuncName())) {
                            item.setName(context.getString(R.string.discovery_item_square));
                        }
                        if (TextUtils.isEmpty(funcItem.getFuncDescription())) {
                            item.setTip(context.getString(R.string.discovery_item_square_tip));
                        }
                        break;
                    case 6:
                        item.setTipID(R.string.discovery_item_faceadd_tip);
                        item.setIconID(R.drawable.ic_discovery_face);
                        item.setTextID(R.string.discovery_item_faceadd);
                        
                        if (TextUtils.isEmpty(funcItem.getFuncName())) {
                            item.setName(context.getString(R.string.discovery_item_faceadd));
                        }
                        if (TextUtils.isEmpty(funcItem.getFuncDescription())) {
                            item.setTip(context.getString(R.string.discovery_item_faceadd_tip));
                        }
                        break;
                    case 7:
                        item.setTipID(R.string.discovery_item_jinbo_elevator_tip);
                        item.setIconID(R.drawable.ic_discovery_jinbo_elevator);
                        item.setTextID(R.string.discovery_item_jinbo_elevator);
                        
                        if (TextUtils.isEmpty(funcItem.getFuncName())) {
                            item.setName(context.getString(R.string.discovery_item_jinbo_elevator));
                        }
                        if (TextUtils.isEmpty(funcItem.getFuncDescription())) {
                            item.setTip(context.getString(R.string.discovery_item_jinbo_elevator_tip));
                        }
                        break;
                    default:
                        // Any other type, for example 0 or 8, is taken back out, so it never
                        // reaches the menu.
                        menuItems.remove(item);
                        break;
                }
            }
        }
    }
}
