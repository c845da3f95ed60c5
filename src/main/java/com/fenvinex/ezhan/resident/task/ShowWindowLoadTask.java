/*
 * Keeps a list of show-window entries as CommunityInfo objects. Command 401 fetches them from the
 * server and replaces the local cache, 402 reads the cache, and 403 empties it. The fetch attaches
 * a list request whose callback fills response and result, then either converts and saves the
 * items or falls back to the cache. getDevices returns whatever the last command left in devices,
 * which is null until a fetch with items or a cache read.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynonex.api.showwindow.ShowWindowListRequest;
import com.cynonex.api.showwindow.ShowWindowItem;
import com.cynonex.api.showwindow.ShowWindowListResponse;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.CommunityInfo;
import com.fenvinex.ezhan.resident.db.data.ShowWindowHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ShowWindowLoadTask extends BaseLoader {
    public static final String TAG = ShowWindowLoadTask.class.getCanonicalName();
    /**
     * Written by ShowWindowResultCallback, and null until a response arrives.
     */
    ShowWindowListResponse response = null;
    private List<CommunityInfo> devices = null;

    public ShowWindowLoadTask(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public void handleCommand(int i) {
        switch (i) {
            case 401:
                fetchWindows();
                return;
            case 402:
                loadFromCache();
                return;
            case 403:
                clearCache();
                return;
            default:
                return;
        }
    }

    public List<CommunityInfo> getDevices() {
        return this.devices;
    }

    private void fetchWindows() {
        if (this.args == null) {
            this.result = new ResultException(516);
            return;
        }
        ShowWindowListRequest showWindowListRequest = new ShowWindowListRequest();
        showWindowListRequest.addDataCallback(new ShowWindowResultCallback(this, Objects.requireNonNull(showWindowListRequest)));
        attachTask(showWindowListRequest);
        // Checked right after attachTask returns. An invalid result or a missing response falls
        // back to the cached list.
        if (!this.result.isValid() || this.response == null) {
            loadFromCache();
        } else {
            saveWindows(this.response);
        }
    }

    private void saveWindows(ShowWindowListResponse showWindowListResponse) {
        // A null response or a count of zero leaves both devices and the cache as they were.
        if (showWindowListResponse != null && showWindowListResponse.getCount() > 0) {
            this.devices = new ArrayList<>();
            for (ShowWindowItem item : showWindowListResponse.getItems()) {
                // Items with an empty name are skipped, so the saved list can be shorter than
                // getCount().
                if (!TextUtils.isEmpty(item.getName())) {
                    CommunityInfo communityInfo = new CommunityInfo();
                    communityInfo.setId(item.getId());
                    communityInfo.setName(item.getName());
                    communityInfo.setDescription(item.getDescription());
                    communityInfo.setType(Integer.valueOf(item.getType()));
                    this.devices.add(communityInfo);
                }
            }
            // The list is sorted by ascending id, then the cache is wiped and rewritten with the
            // whole list.
            Collections.sort(this.devices, new ShowWindowComparator(this));
            ShowWindowHelper instance = ShowWindowHelper.getInstance(this.context);
            instance.deleteAll();
            instance.insertOrReplaceAll(this.devices);
        }
    }

    private void loadFromCache() {
        if (this.args == null) {
            this.result = new ResultException(516);
            return;
        }
        // Sets code 1 whatever the list holds, including an empty cache.
        this.devices = ShowWindowHelper.getInstance(this.context).listNewestFirst();
        this.result = new ResultException(1);
    }

    private void clearCache() {
        // Unlike the other two commands, clearing does not check the argument bundle.
        ShowWindowHelper.getInstance(this.context).deleteAll();
        this.result = new ResultException(1);
    }
}
