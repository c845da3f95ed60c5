/*
 * Answers alarm-record commands by combining server requests with the local store reached through
 * AlarmRecordHelper. handleCommand picks one query method by command number. Methods that contact
 * the server attach a request whose callback fills lastResponse and result, which are read right
 * after attachTask returns, and then merge the reply into stored AlarmRecord rows through
 * saveResponse or saveResponseWithCursor. After the query, handleCommand reshapes records in a
 * fixed order: reversal when day statistics exist, then day separators, a header item, and a copy
 * into stats. Item kinds share the status field: 7 marks separators, 8 the header, 3 server-cursor
 * placeholders and 9 rows first inserted by the latest-record sync.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.a.b.alarm.AlarmRecordLatestRequest;
import com.cynonex.a.b.alarm.AlarmRecordListRequest;
import com.cynonex.api.json.response.alarm.AlarmRecordInfo;
import com.cynonex.api.json.response.alarm.AlarmRecordResponse;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.AlarmRecord;
import com.fenvinex.ezhan.resident.db.data.AlarmRecordHelper;
import com.fenvinex.ezhan.resident.ui.security.alarm.AlarmSensorType;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loader for fetching and managing alarm records in the security module.
 * Supports cursor-based pagination, time-range queries, day-grouped statistics,
 * and local persistence.
 */
public class AlarmRecordLoader extends BaseLoader {

    /** Alarm records returned by the loader */
    public List<AlarmRecord> records;
    /** Tag copied from the "extra.tag" argument */
    public Object extraTag;
    /** Statistics object populated after time-range queries */
    public AlarmDayStats stats;
    /** Number of new or unread records */
    public long changeCount;
    /** Number of alarm records in the requested time range */
    public long totalCount;

    /**
     * Response delivered by the last callback; it is package-private so the callbacks in this
     * package can write it, and the query methods read it right after attachTask returns.
     */
    AlarmRecordResponse lastResponse = null;
    /**
     * Server records gathered by saveResponseWithCursor before being written in one batch; it must
     * be assigned a new list before that method runs, as queryTimeRange and syncAndCount do.
     */
    private List<AlarmRecord> pendingRecords;
    /**
     * Cursor for the next page in fetchAllRecords; saveResponse sets it to -1 when the server
     * reports no further cursor or no response arrived, which ends that loop.
     */
    private int nextCursor = 0;
    /**
     * Time of the last day separator emitted by insertDaySeparators; it starts at 0, or at the
     * "extra.time" argument in queryByTimeOrId, and the first record only gets a separator if it
     * falls on a different day than this value.
     */
    long lastTime = 0;

    public AlarmRecordLoader(Context context, Bundle args) {
        super(context, args);
    }

    /**
     * Reads the optional tag, runs the query selected by the command number (an unknown number
     * runs none), then post-processes records. The steps after the switch apply to whatever
     * records holds, including a list left by an earlier command on the same loader.
     */
    @Override
    public void handleCommand(int command) {
        // extraTag is refreshed only when the key is present, so a previous tag stays otherwise.
        if (args != null && args.containsKey("extra.tag")) {
            extraTag = args.get("extra.tag");
        }

        switch (command) {
            case 1:
                queryByCursor();
                break;
            case 2:
                queryByIdRange();
                break;
            case 22:
                loadAll();
                break;
            case 25:
                fetchAllRecords();
                break;
            case 23:
                queryTimeRange();
                break;
            case 24:
                loadLatest();
                break;
            case 3:
                queryByTimeOrId();
                break;
            case 4:
                hasRecords();
                break;
            case 274:
                loadByIds();
                break;
            case 19:
                syncAndCount();
                break;
        }

        // stats is set only by groupByDay in queryTimeRange, which has already walked records in
        // ascending order, so reversing here only affects the returned list and the steps below.
        if (stats != null && records != null && records.size() > 0) {
            Collections.reverse(records);
        }

        // When "extra.group" is true, day separator items are inserted using lastTime as the
        // previous day.
        boolean insertDateBreaks = args == null ? false : args.getBoolean("extra.group", false);
        if (insertDateBreaks) {
            insertDaySeparators();
        }

        // Added after the separators so the header ends up at index 0.
        boolean addHeader = args != null ? args.getBoolean("extra.count", false) : false;
        if (addHeader) {
            addHeaderItem();
        }

        // The copy taken here includes any separator and header items added above.
        if (stats != null) {
            stats.records = new ArrayList<>();
            stats.records.addAll(records);
        }
    }

    /**
     * Requests one page starting at nextCursor; AlarmPageCallback stores the reply in lastResponse
     * for fetchAllRecords to save.
     */
    private void fetchPage() {
        AlarmRecordListRequest request = new AlarmRecordListRequest(nextCursor, -1L);
        request.addDataCallback(new AlarmPageCallback(this, request));
        attachTask(request);
    }

    /**
     * Pulls pages from cursor 0 until the server reports no next cursor, a request fails, or the
     * cursor reaches the newest visible stored id, then returns the full store. For example, with
     * newest stored id 120, a page reporting next cursor 110 stops the loop after that page is
     * saved, while 150 fetches another page.
     */
    private void fetchAllRecords() {
        nextCursor = 0;
        AlarmRecordHelper helper = AlarmRecordHelper.getInstance(context);
        AlarmRecord latest = helper.findNewestVisible();

        while (nextCursor != -1) {
            fetchPage();
            // result is written by AlarmPageCallback during attachTask; an invalid result ends
            // paging before anything is saved.
            if (!result.isValid()) break;

            saveResponse(lastResponse);
            // Cleared so that if the next request produces no reply, saveResponse(null) ends the
            // loop instead of saving this page again.
            lastResponse = null;

            if (nextCursor == -1) break;
            if (latest != null && nextCursor <= latest.getAlarmId()) break;
        }

        // Runs even when the loop stopped on a failed request, so records holds whatever is stored
        // while result keeps the failure.
        records = helper.loadAll();
    }

    /**
     * Fetches one page from the given cursor, merges it, then returns stored records from the
     * begin id upward; both "extra.cursor" and "extra.begin.id" are required, and a missing Bundle
     * gives code 516.
     */
    private void queryByCursor() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        if (!args.containsKey("extra.cursor")) {
            result = new ResultException(515, "no cursor");
            return;
        }

        int cursor = args.getInt("extra.cursor");

        if (!args.containsKey("extra.begin.id")) {
            result = new ResultException(515, "no begin id");
            return;
        }

        int begin = args.getInt("extra.begin.id");
        AlarmRecordListRequest request = new AlarmRecordListRequest(cursor, -1L);
        request.addDataCallback(new AlarmCursorCallback(this, request));
        attachTask(request);

        // Filled by AlarmCursorCallback; on an invalid result nothing is saved and records is left
        // unchanged.
        if (!result.isValid()) return;

        saveResponse(lastResponse);
        AlarmRecordHelper helper = AlarmRecordHelper.getInstance(context);

        // The third argument is true only when begin is 0.
        if (begin == 0) {
            records = helper.loadRangePage(begin, Integer.MAX_VALUE, true);
        } else {
            records = helper.loadRangePage(begin, Integer.MAX_VALUE, false);
        }
    }

    /**
     * Requests the latest records; AlarmSyncCallback puts the reply in lastResponse for
     * syncAndCount.
     */
    private void syncFromServer() {
        AlarmRecordLatestRequest request = new AlarmRecordLatestRequest();
        request.addDataCallback(new AlarmSyncCallback(this, request));
        attachTask(request);
    }

    /**
     * Requests records between fromTime and toTime; queryTimeRange passes its running cursor as
     * the first argument.
     */
    private void fetchRange(int pageSize, long fromTime, long toTime) {
        AlarmRecordListRequest request = new AlarmRecordListRequest(pageSize, fromTime, toTime);
        request.addDataCallback(new AlarmRangeCallback(this, request));
        attachTask(request);
    }

    /**
     * Works like queryByCursor but also needs "extra.end.id"; after merging the page, an end id of
     * 0 selects records above the cursor followed by those from 0 up to the cursor, otherwise the
     * begin to end range.
     */
    private void queryByIdRange() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        if (!args.containsKey("extra.cursor")) {
            result = new ResultException(515, "no cursor");
            return;
        }

        int cursor = args.getInt("extra.cursor");

        if (!args.containsKey("extra.begin.id")) {
            result = new ResultException(515, "no begin id");
            return;
        }

        int begin = args.getInt("extra.begin.id");

        if (!args.containsKey("extra.end.id")) {
            result = new ResultException(515, "no end id");
            return;
        }

        int end = args.getInt("extra.end.id");

        AlarmRecordListRequest request = new AlarmRecordListRequest(cursor, -1L);
        request.addDataCallback(new AlarmIdRangeCallback(this, request));
        attachTask(request);

        if (!result.isValid()) return;

        saveResponse(lastResponse);
        AlarmRecordHelper helper = AlarmRecordHelper.getInstance(context);

        // Example: cursor 50 with end 0 loads range (51, MAX_VALUE) with flag false, then appends
        // range (0, 50) with flag true.
        if (end == 0) {
            records = helper.loadRangePage(cursor + 1, Integer.MAX_VALUE, false);
            List<AlarmRecord> extra = helper.loadRangePage(0, cursor, true);
            records.addAll(extra);
        } else {
            records = helper.loadRangePage(begin, end, false);
        }
    }

    /**
     * Returns every stored record without contacting the server.
     */
    private void loadAll() {
        records = AlarmRecordHelper.getInstance(context).loadAll();
        result = new ResultException(1);
    }

    /**
     * Returns a one-element list with the newest visible stored record, or code 517 with records
     * unchanged when there is none.
     */
    private void loadLatest() {
        AlarmRecordHelper helper = AlarmRecordHelper.getInstance(context);
        AlarmRecord latest = helper.findNewestVisible();

        if (latest != null) {
            records = new ArrayList<>();
            records.add(latest);
            result = new ResultException(1);
        } else {
            result = new ResultException(517);
        }
    }

    /**
     * Local-only query: when both time bounds are present they take precedence and any id
     * arguments are ignored; otherwise begin and end ids are required and the optional
     * "extra.time" seeds lastTime for separator insertion.
     */
    private void queryByTimeOrId() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        if (args.containsKey("extra.time.start") && args.containsKey("extra.time.end")) {
            long start = args.getLong("extra.time.start");
            long end = args.getLong("extra.time.end");
            records = AlarmRecordHelper.getInstance(context).loadBetween(start, end);
            result = new ResultException(1);
            return;
        }

        if (!args.containsKey("extra.begin.id")) {
            result = new ResultException(515, "no begin id");
            return;
        }

        int begin = args.getInt("extra.begin.id");

        if (!args.containsKey("extra.end.id")) {
            result = new ResultException(515, "no end id");
            return;
        }

        int end = args.getInt("extra.end.id");
        lastTime = args.getLong("extra.time", 0L);
        records = AlarmRecordHelper.getInstance(context).loadRangePage(begin, end, true);
        result = new ResultException(1);
    }

    /**
     * Asks the helper to mark all stored records processed and maps its boolean to code 1 or 514;
     * no record list is produced.
     */
    private void hasRecords() {
        boolean success = AlarmRecordHelper.getInstance(context).markAllProcessed();
        if (success) {
            result = new ResultException(1);
        } else {
            result = new ResultException(514);
        }
    }

    /**
     * Optionally syncs the latest server records, then counts unread and total stored records
     * between the given times; all three arguments are required even when "extra.sync_server" is
     * false.
     */
    private void syncAndCount() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        if (!args.containsKey("extra.sync_server")) {
            result = new ResultException(515, "no sync_server");
            return;
        }

        if (!args.containsKey("extra.time.start")) {
            result = new ResultException(515, "no begin time");
            return;
        }

        if (!args.containsKey("extra.time.end")) {
            result = new ResultException(515, "no end time");
            return;
        }

        boolean syncServer = args.getBoolean("extra.sync_server");
        long beginTime = args.getLong("extra.time.start");
        long endTime = args.getLong("extra.time.end");
        AlarmRecordHelper helper = AlarmRecordHelper.getInstance(context);

        if (syncServer) {
            pendingRecords = new ArrayList<>();
            syncFromServer();

            // pendingRecords collects both new and already stored records, but only ids with no
            // stored row are inserted here, tagged status 9 until saveResponse or a time-range
            // query sees the same id and resets it to 1; fields changed on already stored rows are
            // not written on this path.
            if (result.isValid()) {
                saveResponseWithCursor(lastResponse, false);

                for (AlarmRecord rec : pendingRecords) {
                    if (helper.findById(rec.getAlarmId()) == null) {
                        rec.setStatus(9);
                        helper.insertOrReplace(rec);
                    }
                }
            }
        }

        // Counts come from the store after any sync, and result is set to 1 whether or not the
        // sync request succeeded.
        changeCount = helper.countUnreadBetween(beginTime, endTime);
        totalCount = helper.countBetween(beginTime, endTime);
        result = new ResultException(1);
    }

    /**
     * Marks the records whose ids are in "extra.ids" as read, loading and writing them back in
     * batches so no single lookup gets more than 500 ids.
     */
    private void loadByIds() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        if (!args.containsKey("extra.ids")) {
            result = new ResultException(515, "no ids");
            return;
        }

        long[] ids = args.getLongArray("extra.ids");
        AlarmRecordHelper helper = AlarmRecordHelper.getInstance(context);
        List<Long> batch = new ArrayList<>();
        List<AlarmRecord> loaded = new ArrayList<>();
        int batchSize = 500;

        for (int i = 0; i < ids.length; i++) {
            batch.add(ids[i]);

            // The check is on the index, so the first flush holds one id and later ones 500: with
            // 1200 ids, flushes cover index 0, indices 1 to 500 and 501 to 1000, and the step
            // below handles 1001 to 1199.
            if (i % batchSize == 0) {
                List<AlarmRecord> chunk = helper.loadByIds(batch);
                loaded.addAll(chunk);

                for (AlarmRecord rec : loaded) {
                    rec.setIsRead(true);
                }

                helper.insertOrReplaceAll(loaded);
                batch.clear();
                loaded.clear();
            }
        }

        // Flushes whatever the loop left; with an empty ids array this looks up an empty list.
        List<AlarmRecord> remaining = helper.loadByIds(batch);
        loaded.addAll(remaining);

        for (AlarmRecord rec : loaded) {
            rec.setIsRead(true);
        }

        helper.insertOrReplaceAll(loaded);
        result = new ResultException(1);
    }

    /**
     * Writes one page straight into the store and sets nextCursor for fetchAllRecords. changeCount
     * is reset, then counts new ids plus stored records that isResolved reports, each of which is
     * reset to status 1; every saved record is marked read.
     */
    private void saveResponse(AlarmRecordResponse response) {
        // A missing response ends paging by setting the cursor to -1.
        if (response == null) {
            nextCursor = -1;
            return;
        }

        int count = response.getCount();
        changeCount = 0;

        AlarmRecordHelper helper = AlarmRecordHelper.getInstance(context);
        // A count of 0 skips merging but the next cursor below is still processed.
        if (count > 0) {
            List<AlarmRecordInfo> items = response.getDataList();
            List<AlarmRecord> toSave = new ArrayList<>();

            for (AlarmRecordInfo src : items) {
                // Existing rows are updated in place so their local status is kept unless one of
                // the checks below resets it; new rows start at status 1.
                AlarmRecord rec = helper.findById(src.getAlarmId());

                if (rec == null) {
                    rec = new AlarmRecord();
                    rec.setAlarmId(src.getAlarmId());
                    rec.setAlarmZoneId(src.getAlarmPlace());
                    rec.setAlarmZoneIdName(src.getSensorPlaceName());
                    rec.setSensorId(src.getSensorId());
                    rec.setSensorIdName(src.getSensorIdName());
                    rec.setSensorTypeId(src.getSensorType());
                    rec.setSensorTypeIdName(src.getSensorTypeName());
                    rec.setAlarmDatetime(src.getAlarmTime());
                    rec.setIsRead(true);
                    rec.setStatus(1);
                    changeCount++;
                } else {
                    rec.setAlarmZoneId(src.getAlarmPlace());
                    rec.setAlarmZoneIdName(src.getSensorPlaceName());
                    rec.setSensorId(src.getSensorId());
                    rec.setSensorIdName(src.getSensorIdName());
                    rec.setSensorTypeId(src.getSensorType());
                    rec.setSensorTypeIdName(src.getSensorTypeName());
                    rec.setAlarmDatetime(src.getAlarmTime());
                    rec.setIsRead(true);

                    // Clears the status 9 tag that syncAndCount gives to rows first seen through
                    // the latest-record sync.
                    if (rec.getStatus() == 9) {
                        rec.setStatus(1);
                    }

                    if (rec.isResolved()) {
                        rec.setStatus(1);
                        changeCount++;
                    }
                }

                toSave.add(rec);
            }

            helper.insertOrReplaceAll(toSave);
        }

        // Stored only when no row exists for the next cursor id, so an existing record is never
        // overwritten by the placeholder.
        if (response.getNextCursor() > 0) {
            int ackId = response.getNextCursor();
            AlarmRecord existing = helper.findById(ackId);

            if (existing == null) {
                // Placeholder entry for the id reported by the server
                AlarmRecord dummy = new AlarmRecord();
                dummy.setAlarmId(ackId);
                dummy.setAlarmZoneId(-1);
                dummy.setAlarmZoneIdName("");
                dummy.setSensorId(0);
                dummy.setSensorIdName("");
                dummy.setSensorTypeId(0);
                dummy.setSensorTypeIdName("");
                dummy.setAlarmDatetime(0L);
                dummy.setIsRead(true);
                dummy.setStatus(3);
                helper.insertOrReplace(dummy);
            }
        }

        // Zero or negative cursors mean no further page; for example, 0 becomes -1 while 75 stays
        // 75.
        if (response.getNextCursor() <= 0) {
            nextCursor = -1;
        } else {
            nextCursor = response.getNextCursor();
        }
    }

    /**
     * Merges one page into pendingRecords instead of the store and returns the next cursor, or -1
     * when there is none or no response. Unlike saveResponse, new records are stored unread,
     * changeCount is only added to (queryTimeRange resets it first), and status 9 is cleared only
     * when isSync is true, which queryTimeRange passes and syncAndCount does not.
     */
    private int saveResponseWithCursor(AlarmRecordResponse response, boolean isSync) {
        if (response == null) {
            return -1;
        }

        int count = response.getCount();
        AlarmRecordHelper helper = AlarmRecordHelper.getInstance(context);

        if (count > 0) {
            List<AlarmRecordInfo> items = response.getDataList();

            for (AlarmRecordInfo src : items) {
                AlarmRecord rec = helper.findById(src.getAlarmId());

                if (rec == null) {
                    rec = new AlarmRecord();
                    rec.setAlarmId(src.getAlarmId());
                    rec.setAlarmZoneId(src.getAlarmPlace());
                    rec.setAlarmZoneIdName(src.getSensorPlaceName());
                    rec.setSensorId(src.getSensorId());
                    rec.setSensorIdName(src.getSensorIdName());
                    rec.setSensorTypeId(src.getSensorType());
                    rec.setSensorTypeIdName(src.getSensorTypeName());
                    rec.setAlarmDatetime(src.getAlarmTime());
                    rec.setIsRead(false);
                    rec.setStatus(1);
                    changeCount++;
                } else {
                    rec.setAlarmZoneId(src.getAlarmPlace());
                    rec.setAlarmZoneIdName(src.getSensorPlaceName());
                    rec.setSensorId(src.getSensorId());
                    rec.setSensorIdName(src.getSensorIdName());
                    rec.setSensorTypeId(src.getSensorType());
                    rec.setSensorTypeIdName(src.getSensorTypeName());
                    rec.setAlarmDatetime(src.getAlarmTime());

                    if (isSync && rec.getStatus() == 9) {
                        rec.setStatus(1);
                    }

                    if (rec.isResolved()) {
                        rec.setStatus(1);
                        changeCount++;
                    }
                }

                // Existing rows are added too, so the list can hold updated copies of stored
                // records.
                pendingRecords.add(rec);
            }
        }

        return response.getNextCursor() <= 0 ? -1 : response.getNextCursor();
    }

    /**
     * Builds a new list in which each record that is not resolved and falls on a different day
     * than lastTime is preceded by a status 7 copy of itself, and lastTime moves to that record's
     * time. Example: lastTime 0 and unresolved records on days A, A, B give separator A, A, A,
     * separator B, B; resolved records never open a new day and stay under the previous separator.
     */
    private void insertDaySeparators() {
        if (records == null || records.isEmpty()) return;

        List<AlarmRecord> result = new ArrayList<>();

        for (AlarmRecord rec : records) {
            long time = rec.getAlarmDatetime();
            boolean sameDay = TimeUtils.isSameDay(lastTime, time);

            if (!sameDay && !rec.isResolved()) {
                lastTime = time;
                // Day separator item
                AlarmRecord separator = new AlarmRecord(rec);
                separator.setStatus(7);
                result.add(separator);
            }

            result.add(rec);
        }

        records = result;
    }

    /**
     * Puts a blank status 8 item at index 0; a null list is left alone, while an empty list
     * becomes just the header.
     */
    private void addHeaderItem() {
        if (records == null) return;

        AlarmRecord header = new AlarmRecord();
        header.setStatus(8);
        records.add(0, header);
    }

    /**
     * Counts alarms by sensor type
     */
    private List<SensorCount> countBySensor(List<SensorCount> counts, AlarmRecord rec) {
        // Linear search: increments the entry for the record's sensor type or appends a new one
        // with count 1, and returns the same list it was given.
        boolean found = false;

        for (SensorCount sc : counts) {
            if (sc.sensorType == rec.getSensorTypeId()) {
                sc.count++;
                found = true;
                break;
            }
        }

        if (!found) {
            SensorCount sc = new SensorCount();
            sc.sensorType = rec.getSensorTypeId();
            sc.count = 1;
            counts.add(sc);
        }

        return counts;
    }

    /**
     * Groups alarm records by day within a time range
     */
    private AlarmDayStats groupByDay(List<AlarmRecord> records, long startTime, int days) {
        // Walks records once with an index that only moves forward, through days windows of 86400
        // units starting at startTime. Example: startTime 0, 3 days and times 10, 90000, 90001
        // give dailyCounts 1, 2, 0.
        int recordIdx = 0;
        long dayStart = startTime;
        long dayEnd;
        int total = records.size();
        int[] dailyCounts = new int[days];
        List<SensorCount> sensorCounts = new ArrayList<>();
        int unread = 0;

        for (int i = 0; i < days; i++) {
            boolean sameDay = true;
            int count = 0;

            // The first record outside the current window ends that day without being consumed, so
            // records must be ascending and not earlier than startTime for all of them to be
            // counted.
            while (sameDay) {
                dayEnd = dayStart + 86400;

                if (recordIdx < total) {
                    AlarmRecord rec = records.get(recordIdx);

                    if (rec.getAlarmDatetime() >= dayStart && rec.getAlarmDatetime() < dayEnd) {
                        // Unread and per-sensor counts only include records that fall inside some
                        // window.
                        if (!rec.getIsRead()) {
                            unread++;
                        }
                        countBySensor(sensorCounts, records.get(recordIdx));
                        count++;
                        recordIdx++;
                    } else {
                        sameDay = false;
                    }
                } else {
                    sameDay = false;
                }
            }

            dailyCounts[i] = count;
            dayStart += 86400;
        }

        // Also stored in the field so handleCommand sees that statistics exist; totalCount is the
        // whole list size, including records outside every window, and endTime is startTime plus
        // 86400 per day.
        stats = new AlarmDayStats();
        stats.dailyCounts = dailyCounts;
        stats.sensorCounts = sensorCounts;
        stats.unreadCount = unread;
        stats.totalCount = records.size();
        stats.startTime = startTime;
        stats.endTime = 24 * 60 * 60 * days + startTime;
        return stats;
    }

    /**
     * Fetches server records for the time range, merges them in one batch, then loads the stored
     * range and groups it by the given number of days; start, end and day-count arguments are all
     * required.
     */
    private void queryTimeRange() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        if (!args.containsKey("extra.time.start")) {
            result = new ResultException(515, "no begin time");
            return;
        }

        if (!args.containsKey("extra.time.end")) {
            result = new ResultException(515, "no end time");
            return;
        }

        if (!args.containsKey("extra.time.day_of_month")) {
            result = new ResultException(515, "no day of month");
            return;
        }

        long beginTime = args.getLong("extra.time.start");
        long endTime = args.getLong("extra.time.end");
        int dayCount = args.getInt("extra.time.day_of_month");
        AlarmRecordHelper helper = AlarmRecordHelper.getInstance(context);
        AlarmRecord latest = helper.findLatestPending(beginTime, endTime);
        // Only fetch records newer than the latest one already stored
        long fetchStart = beginTime;

        // Example: a stored pending record at time 1000 moves the fetch start to 1001.
        if (latest != null) {
            fetchStart = latest.getAlarmDatetime() + 1;
        }

        pendingRecords = new ArrayList<>();
        changeCount = 0;
        int cursor = 0;

        // Each pass sets success to true before the request and the callback sets it false; the
        // cursor starts at 0 and the loop ends when a page reports no next cursor or a request
        // fails.
        do {
            success = true;
            fetchRange(cursor, fetchStart, endTime);

            if (result.isValid()) {
                cursor = saveResponseWithCursor(lastResponse, true);
            } else {
                cursor = -1;
            }
        } while (cursor != -1);

        // Pages gathered before a failed request are not written, because only the last result is
        // checked here.
        if (result.isValid()) {
            helper.insertOrReplaceAll(pendingRecords);
        }

        // Runs even after a failure, so the statistics reflect whatever is already stored.
        records = helper.loadBetween(beginTime, endTime);
        groupByDay(records, beginTime, dayCount);
    }

    /** Statistics for alarm records grouped by day */
    public static class AlarmDayStats {
        /**
         * Copy of the loader's final list, filled by handleCommand after separators and the header
         * are added.
         */
        public List<AlarmRecord> records;
        /** Daily alarm counts */
        public int[] dailyCounts;
        /** Alarm counts grouped by sensor type */
        public List<SensorCount> sensorCounts;
        /** Total number of unread alarms */
        public int unreadCount = 0;
        /** Total number of alarms in the time range */
        public int totalCount = 0;
        /**
         * Start of the first day window passed to groupByDay.
         */
        public long startTime;
        /**
         * startTime plus 86400 for each grouped day.
         */
        public long endTime;

        /**
         * Produces four comma-separated parts with no outer brackets: the daily counts, the sensor
         * entries, the sum of the daily counts, and the formatted start date in a one-element
         * array. Example: counts 1, 2, 0 and one sensor entry give [1,2,0],[entry],3,["date"]. The
         * sum comes from dailyCounts, not totalCount, so records outside every window are left
         * out; null counts or an empty sensor list give [].
         */
        public String toJsonString() {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            int total = 0;

            if (dailyCounts != null) {
                boolean first = true;

                for (int count : dailyCounts) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append(",");
                    }

                    sb.append(count);
                    total += count;
                }
            }

            sb.append("]");
            sb.append(",");
            sb.append("[");

            if (sensorCounts != null && !sensorCounts.isEmpty()) {
                boolean first = true;

                for (SensorCount sc : sensorCounts) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append(",");
                    }

                    sb.append(sc.toJsonEntry());
                }
            }

            sb.append("]");
            sb.append(",");
            sb.append(total);
            sb.append(",");
            sb.append("[");
            sb.append("\"")
                    .append(TimeUtils.formatDate(startTime))
                    .append("\"");
            sb.append("]");
            String json = sb.toString();
            return json;
        }
    }

    /** Count of alarms per sensor type */
    public static class SensorCount {
        /** Count of alarms for this sensor type */
        public int count;
        /** Sensor type identifier */
        public int sensorType;

        /** Formats as JSON entry */
        public String toJsonEntry() {
            // Yields ['name',count] with the short sensor name in single quotes; for example,
            // count 3 gives ['name',3].
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            sb.append("'");
            sb.append(AlarmSensorType.convertIDToShortName(sensorType));
            sb.append("'");
            sb.append(",");
            sb.append(count);
            sb.append("]");
            String json = sb.toString();
            return json;
        }
    }
}
