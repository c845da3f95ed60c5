/*
 * Builds the list of life menu entries from a JSON page of functions. Command 497 asks the server
 * for the page, whose callback stores the raw JSON in the main settings, and then parses that
 * stored JSON; command 498 parses the stored JSON only. Each known function type gets local
 * drawables and a fallback name, unknown types are dropped, and an empty result is passed to
 * LifeListAdapter.initList instead.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynonex.api.request.LifeModulesRequest;
import com.cynonex.api.response.FuncItem;
import com.cynonex.api.response.FuncPage;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.adapter.MenuItem;
import com.fenvinex.ezhan.resident.ui.homepage.life.LifeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LifeMenuTask extends BaseLoader
{
    /**
     * Rebuilt as a new list by each of the two commands, so it is not null after either one runs.
     */
    public List<MenuItem> menuItems;

    public LifeMenuTask(Context context, Bundle args)
    {
        super(context, args);
    }

    @Override
    public void handleCommand(int command)
    {
        switch (command)
        {
            case 497:
                loadLifeMenu();
                break;
            case 498:
                loadCachedLifeMenu();
                break;
        }
    }

    private void loadLifeMenu()
    {
        // result is set to code 1 before the request, so unless attachTask or the callback
        // replaces it, the JSON stored by an earlier run is parsed even when no new data arrives.
        result = new ResultException(1);

        LifeModulesRequest request = new LifeModulesRequest();
        request.addDataCallback(new LifeListCallback(this, request, request));
        attachTask(request);
        menuItems = new ArrayList<>();

        if (result.isValid())
        {
            String in = (String)SettingsStore.getMainSetting(context,
                "key.life.list");

            if (!TextUtils.isEmpty(in))
            {
                parseMenuItems(in, menuItems);
            }
        }

        // When no item survived parsing, including when nothing is stored, the list is passed to
        // LifeListAdapter.initList.
        if(menuItems.isEmpty()){
           LifeListAdapter.initList(menuItems);
        }
    }

    /**
     * Uses only the stored JSON, without a request, and always ends with result code 1.
     */
    private void loadCachedLifeMenu()
    {
        String in = (String)SettingsStore.getMainSetting(context, "key.life.list");
        menuItems = new ArrayList<>();

        if (!TextUtils.isEmpty(in))
        {
            parseMenuItems(in, menuItems);
        }
        if(menuItems.isEmpty()){
            LifeListAdapter.initList(menuItems);
        }

        result = new ResultException(1);
    }

    /**
     * Appends to the given list; a page with count 0 or no data list leaves it unchanged.
     */
    private void parseMenuItems(String json, List<MenuItem> menuItems)
    {
        // Turns the stored response body into the same page type the request returns.
        FuncPage data = FuncPage.fromJson(json);

        if ((0 == data.getCount()) || (null == data.getDataList()))
        {
            return;
        }

        for (FuncItem func : data.getDataList())
        {
            MenuItem item = new MenuItem();
            // Each item is added before its type is checked and removed again in the default
            // branch.
            menuItems.add(item);

            // Server values are copied first; the type cases below only add local resources and
            // fill the name when the server sent an empty one.
            item.setID(func.getFuncType());
            item.setName(func.getFuncName());
            item.setTip(func.getFuncDescription());
            item.setIconUrl(func.getFuncIcon());
            item.setJumpUrl(func.getFuncUrl());

            switch (func.getFuncType())
            {
                // Type 1 keeps just the server values, with no local drawables or text.
                case 1:
                    break;

                case 2:
                    // Types 2 to 10 each map to their own background, icon and text resource, and
                    // the text string also serves as the name when the server name is empty.
                    item.setBgID(R.drawable.bg_life_bulletin);
                    item.setIconID(R.drawable.ic_life_bulletin);
                    item.setTextID(R.string.life_home_bulletin);

                    if (TextUtils.isEmpty(func.getFuncName()))
                    {
                        item.setName(context.getString(R.string.life_home_bulletin));
                    }

                    break;

                case 3:
                    item.setBgID(R.drawable.bg_life_yellowpages);
                    item.setIconID(R.drawable.ic_life_yellowpages);
                    item.setTextID(R.string.life_home_yellowpages);

                    if (TextUtils.isEmpty(func.getFuncName()))
                    {
                        item.setName(context.getString(R.string.life_home_yellowpages));
                    }

                    break;

                case 4:
                    item.setBgID(R.drawable.bg_life_property_bill);
                    item.setIconID(R.drawable.ic_life_property_bill);
                    item.setTextID(R.string.life_home_property_bill);

                    if (TextUtils.isEmpty(func.getFuncName()))
                    {
                        item.setName(context.getString(R.string.life_home_property_bill));
                    }

                    break;

                case 5:
                    item.setBgID(R.drawable.bg_life_house_repair);
                    item.setIconID(R.drawable.ic_life_house_repair);
                    item.setTextID(R.string.life_home_house_repair);

                    if (TextUtils.isEmpty(func.getFuncName()))
                    {
                        item.setName(context.getString(R.string.life_home_house_repair));
                    }

                    break;

                case 6:
                    item.setBgID(R.drawable.bg_life_housekeeping);
                    item.setIconID(R.drawable.ic_life_housekeeping);
                    item.setTextID(R.string.life_home_housekeeping);

                    if (TextUtils.isEmpty(func.getFuncName()))
                    {
                        item.setName(context.getString(R.string.life_home_housekeeping));
                    }
                    break;

                case 7:
                    item.setBgID(R.drawable.bg_life_rental_center);
                    item.setIconID(R.drawable.ic_life_rental_center);
                    item.setTextID(R.string.life_home_rental_center);

                    if (TextUtils.isEmpty(func.getFuncName()))
                    {
                        item.setName(context.getString(R.string.life_home_rental_center));
                    }
                    break;
                case 8:
                    item.setBgID(R.drawable.bg_life_reservation);
                    item.setIconID(R.drawable.ic_life_reservation);
                    item.setTextID(R.string.life_home_reservation);

                    if (TextUtils.isEmpty(func.getFuncName()))
                    {
                        item.setName(context.getString(R.string.life_home_reservation));
                    }
                    break;

                case 9:
                    item.setBgID(R.drawable.bg_life_market);
                    item.setIconID(R.drawable.ic_life_market);
                    item.setTextID(R.string.life_home_market);

                    if (TextUtils.isEmpty(func.getFuncName()))
                    {
                        item.setName(context.getString(R.string.life_home_market));
                    }
                    break;

                case 10:
                    item.setBgID(R.drawable.bg_life_car_washing);
                    item.setIconID(R.drawable.ic_life_car_washing);
                    item.setTextID(R.string.life_home_car_washing);

                    if (TextUtils.isEmpty(func.getFuncName()))
                    {
                        item.setName(context.getString(R.string.life_home_car_washing));
                    }
                    break;

                // Any type outside 1 to 10 is dropped, e.g. types [2, 11, 1] yield entries for 2
                // and 1 in that order.
                default:
                    menuItems.remove(item);
                    break;
            }
        }
    }
}
