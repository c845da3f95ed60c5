/*
 * Produces yellow-page entries as Announcement rows, with the loader id choosing the path. Id 1
 * fetches the list from the server, replaces the local table with it and reloads the visible rows.
 * Id 3 only reads the visible rows from the local table. Both paths leave the rows in items.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.api.yellowpage.YellowPageListRequest;
import com.cynonex.api.yellowpage.YellowPageItem;
import com.cynonex.api.yellowpage.YellowPageListResponse;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Announcement;
import com.fenvinex.ezhan.resident.db.data.YellowpageHelper;

import java.util.ArrayList;
import java.util.List;

public class YellowpageTask extends BaseLoader {

    YellowPageListResponse response;

    public List<Announcement> items;

    public YellowpageTask(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int result) {
        // Ids other than 1 and 3 do nothing and leave result as it was.
        switch (getId()) {
            case 1:
                fetchYellowpages();
                break;

            case 3:
                loadYellowpages();
                break;
        }
    }

    private void loadYellowpages() {
        List<Announcement> data = YellowpageHelper.getInstance(context).listVisible();
        // A null list from the helper gives code 517 and leaves items unchanged; an empty list
        // still gives code 1 with an empty items.
        if (data == null) {
            this.result = new ResultException(517);
        } else {
            items = new ArrayList<>();
            items.addAll(data);
            this.result = new ResultException(1);
        }
    }

    private void fetchYellowpages() {
        YellowPageListRequest request = new YellowPageListRequest();
        request.addDataCallback(new YellowpageCallback(this, request));
        attachTask(request);
        // response is read only when the callback has recorded a valid result.
        if (result.isValid()) {
            saveYellowpages(response.getDataList());
        }
    }

    private void saveYellowpages(List<YellowPageItem> data) {
        this.items = new ArrayList<>();
        for (YellowPageItem item : data) {
            Announcement announcement = new Announcement();
            announcement.setTitle(item.getTitle());
            announcement.setId(item.getId());
            announcement.setContent(item.getContent());
            announcement.setPublisher(item.getPublisher());
            announcement.setPublishTime(item.getPublishTime());
            announcement.setStartTime(item.getStartTime());
            announcement.setEndTime(item.getEndTime());
            announcement.setType(item.getType());
            // Every fetched entry is stored with status 1.
            announcement.setStatus(1);
            items.add(announcement);
        }

        YellowpageHelper helper = YellowpageHelper.getInstance(context);
        // Deleting first makes the table hold exactly the fetched list.
        helper.deleteAll();
        helper.insertOrReplaceAll(items);

        // items is replaced with what the helper reports as visible, so it may hold fewer rows
        // than were just inserted.
        items = helper.listVisible();
    }
}
