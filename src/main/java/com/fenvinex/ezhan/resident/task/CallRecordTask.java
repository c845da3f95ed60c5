/*
 * Syncs call records from the server into the local call record store and prepares them for
 * display, with the work chosen by a command id in handleCommand. Server pages arrive through
 * request callbacks that set syncResult, set result to 1 and clear success. saveSyncResult then
 * maps each CallRecord onto a Notification2 and collects it in syncedRecords, which must be
 * created before each sync. The time-range command pages through the server by cursor, saves the
 * batch, reloads the range from the store and builds Statistics of daily received and missed
 * calls. After the command runs, handleCommand post-processes records according to flags in args:
 * reversal, day headers, a leading header and a copy into stats.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.a.b.a.call.CallListAll;
import com.cynonex.a.b.a.call.CallListRange;
import com.cynonex.call.CallRecord;
import com.cynonex.call.CallRecordPage;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Notification2;
import com.fenvinex.ezhan.resident.db.data.CallRecordHelper;
import com.fenvinex.ezhan.resident.ui.security.call.CallTypes;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallRecordTask extends BaseLoader {
    private static final String TAG8 = CallRecordTask.class.getCanonicalName();
    public long unreadCount;
    /**
     * Reset to 0 by the time-range command and raised by one for each new or resolved record that
     * saveSyncResult handles; syncRecords overwrites it with a count from the store.
     */
    public long totalCount;
    public Statistics stats;
    public List<Notification2> records;
    /**
     * Position within records of the record whose id is given as extra.cursor, set by the id-range
     * command; it is 0 when no record matches.
     */
    public int cursorIndex;
    /**
     * Latest page delivered by a server callback, read right after attachTask returns.
     */
    CallRecordPage syncResult;
    public Object tag;
    /**
     * Records mapped by saveSyncResult for the current sync; the time-range command writes them to
     * the store in one batch.
     */
    private List<Notification2> syncedRecords;
    /**
     * Time of the last day header inserted by groupByDay. As a field it starts at 0 and carries
     * over if groupByDay runs again on this task.
     */
    private long lastDay = 0;

    public CallRecordTask(final Context context, final Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int id) {
        if (args != null && args.containsKey("extra.tag")) {
            tag = args.get("extra.tag");
        }
        switch (id) {
            case 274:
                markRecords();
                break;

            case 20:
                syncRecords();
                break;

            case 23:
                loadByTimeRange();
                break;

            case 360:
                loadByIdRange();
                break;
            default:
                break;
        }
        // stats is assigned only in buildStats, so the list is reversed only after a time-range
        // load, before grouping and headers are added.
        if (stats != null && records != null && records.size() > 0) {
            Collections.reverse(records);
        }

        // Both flags default to false, including when args is null. Grouping runs before the
        // leading header so that header ends up first.
        boolean groupByDay = args == null ? false : args.getBoolean("extra.group", false);
        if (groupByDay) {
            groupByDay();
        }

        boolean showCount = args != null ? args.getBoolean("extra.count", false) : false;
        if (showCount) {
            addDayHeader();
        }

        // stats.records receives a copy of the final list, including any headers added above.
        if (stats != null) {
            stats.records = new ArrayList<>();
            stats.records.addAll(records);
        }
    }

    private void loadByTimeRange() {
        // Each missing key stops the command with code 515 and its own message, so all three time
        // keys are needed before any request is made.
        if (args == null) {
            result = new ResultException(516);
            return;
        } else if (!args.containsKey("extra.time.start")) {
            result = new ResultException(515, "no begin time");
            return;
        } else if (!args.containsKey("extra.time.end")) {
            result = new ResultException(515, "no end time");
            return;
        } else if (!args.containsKey("extra.time.day_of_month")) {
            result = new ResultException(515, "no day of month");
            return;
        }

        final long              start   = args.getLong("extra.time.start");
        final long              end     = args.getLong("extra.time.end");
        // days sets how many daily buckets buildStats fills, each 86400 seconds long counted from
        // start.
        final int               days    = args.getInt("extra.time.day_of_month");
        final CallRecordHelper  helper  = CallRecordHelper.getInstance(context);
        long                    begin   = 0;

        // continue after the newest record already stored in this range
        final Notification2     latest  = helper.findLatestInRange(start, end);
        if (latest != null) {
            // sourceId holds the call's start time, so the request starts one unit after the
            // newest stored start; for example, a latest start of 1000 gives begin 1001.
            begin = latest.getSourceId() + 1;
        } else {
            begin = start;
        }

        int         cursor  = 0;
        syncedRecords = new ArrayList<>();
        totalCount      = 0;

        // success is raised before each page request and cleared by the page callback. A valid
        // result moves on to the returned cursor, and anything else ends the loop.
        do {
            success = true;
            requestPage(cursor, begin, end);
            if (result.isValid()) {
                cursor  = saveSyncResult(syncResult, true);
            } else {
                cursor  = -1;
            }
        } while (cursor != -1);

        // Records are written only if the last page's result is valid. Either way, records is
        // reloaded from the store for the whole start..end range, so calls stored earlier are
        // included.
        if (result.isValid()) {
            helper.insertOrReplaceAll((Iterable) syncedRecords);
        }

        records = helper.listInRange(start, end);
        buildStats(records, start, days);
    }

    private void requestSyncRecords() {
        // Requests the call list without a range; the callback stores the page in syncResult.
        final CallListAll request = new CallListAll();
        request.addDataCallback(request.new DataCallback() {
            @Override
            public void onData(CallRecordPage data) {
                syncResult  = data;
                result      = new ResultException(1);
                success     = false;
            }
        });
        attachTask(request);
    }

    private void requestPage(int cursor, final long start, final long end) {
        // Requests one page of calls between start and end at the given cursor; the callback
        // stores the page in syncResult.
        final CallListRange request = new CallListRange(cursor, start, end);
        request.addDataCallback(request.new DataCallback() {
            @Override
            public void onData(CallRecordPage data) {
                syncResult  = data;
                result      = new ResultException(1);
                success     = false;
            }
        });
        attachTask(request);
    }

    private void loadByIdRange() {
        if (args == null) {
            result = new ResultException(516);
        } else if (!args.containsKey("extra.begin.id")) {
            result = new ResultException(515, "no begin id");
        } else if (!args.containsKey("extra.end.id")) {
            result = new ResultException(515, "no end id");
        } else {
            final int begin = args.getInt("extra.begin.id");
            final int end   = args.getInt("extra.end.id");
            // extra.cursor is optional, since Bundle.getInt returns 0 when the key is absent.
            final int cur   = args.getInt("extra.cursor");
            final CallRecordHelper helper  = CallRecordHelper.getInstance(context);
            records = helper.listInRangeOrdered(begin, end);
            result  = new ResultException(1);
            // cursorIndex is the first index whose record id equals cur, or 0 when none does; for
            // example, ids 7, 9, 12 with cur 9 give 1.
            cursorIndex = 0;
            int size = records.size();
            for (int i = 0; i < size; i++) {
                if (records.get(i).getId() == cur) {
                    cursorIndex = i;
                    break;
                }
            }
        }
    }

    private void markRecords() {
        if (args == null) {
            result = new ResultException(516);
        } else if (!args.containsKey("extra.ids")) {
            result = new ResultException(515, "no ids");
        } else {
            final CallRecordHelper  helper  = CallRecordHelper.getInstance(context);
            final long[]            ids   = args.getLongArray("extra.ids");
            final List<Long>        list  = new ArrayList<>();
            List<Notification2>     sql = new ArrayList<>();
            int                     index = 0;
            // Because index++ yields 0 first, a flush happens after the 1st id and then after
            // every further 500. For example, 1200 ids are written as 1, 500 and 500, and the last
            // 199 are written after the loop.
            for (long id : ids) {
                list.add(id);
                // write back in batches of 500 ids
                if (index++ % 500 == 0) {
                    sql.addAll(helper.listByIds(list));
                    for (Notification2 r : sql) {
                        r.setMuted(true);
                    }
                    helper.insertOrReplaceAll((Iterable) sql);
                    list.clear();
                    sql.clear();
                }
            }
            // Ids left after the last flush are muted and written here, and then result is set to
            // 1.
            sql.addAll(helper.listByIds(list));
            for (Notification2 r : sql) {
                r.setMuted(true);
            }
            helper.insertOrReplaceAll((Iterable) sql);
            result = new ResultException(1);
        }
    }

    private void syncRecords() {
        if (args == null) {
            result = new ResultException(516);
        } else if (!args.containsKey("extra.sync_server")) {
            result = new ResultException(515, "no sync_server");
        } else if (!args.containsKey("extra.time.start")) {
            result = new ResultException(515, "no begin time");
        } else if (!args.containsKey("extra.time.end")) {
            result = new ResultException(515, "no end time");
        } else {
            final boolean           syncServer  = args.getBoolean("extra.sync_server");
            final long              start       = args.getLong("extra.time.start");
            final long              end         = args.getLong("extra.time.end");
            final CallRecordHelper  helper      = CallRecordHelper.getInstance(context);

            // With extra.sync_server false no request is made, and only the counts below are
            // taken.
            if (syncServer) {
                syncedRecords = new ArrayList<>();
                requestSyncRecords();
                // Only one page is handled, because the returned cursor is ignored. keepStatus is
                // false, so status 9 on stored records is not reset, and only records whose id is
                // not yet in the store are written here, with status 9.
                if (result.isValid()) {
                    saveSyncResult(syncResult, false);
                    List<Notification2> list = syncedRecords;
                    for (Notification2 r : list) {
                        if (helper.findById(r.getId()) == null) {
                            r.setStatus(9);
                            helper.insertOrReplace(r);
                        }
                    }
                }
            }

            // Both counts come from the store for start..end whether or not the server was asked,
            // and result is 1 in every branch that reaches here.
            totalCount  = helper.countUnreadInRange(start, end);
            unreadCount = helper.countInRange(start, end);
            result      = new ResultException(1);
        }
    }

    // counts received and missed calls for each day starting at start
    private Statistics buildStats(final List<Notification2> records, final long start, final int days) {
        final int size          = records.size();
        final int dayInSecs     = 86400;
        final int[]        received    = new int[days];
        final int[]        missed      = new int[days];

        long                    ts        = start;
        final List<CallTypeCount>    typeStats = new ArrayList<>();
        int                     i         = 0;
        int                     unreadCount = 0;
        int                     totalCount = 0;

        // records must be in ascending sourceId order and begin no earlier than start. The scan
        // for a day stops at the first record outside its window, and that record waits for the
        // next day. For example, start 0 and days 2 give windows [0, 86400) and [86400, 172800),
        // so a record at 90000 counts on day 1.
        for (int day = 0; day < days; day++) {
            int r = 0;
            int m = 0;
            final long end = ts + dayInSecs;
            while (i < size) {
                final Notification2 rec = records.get(i);
                if (rec.getSourceId() >= ts && rec.getSourceId() < end) {

                    // Only records that are not muted count as unread, and markRecords is what
                    // mutes them.
                    if (!rec.getMuted()) unreadCount++;

                    // A record that is not enabled counts as missed and any other as received. So
                    // totalCount equals the sum of both arrays, and typeStats holds at most two
                    // entries.
                    String type = CallTypes.TYPE_STR_RECEIVED;
                    if (!records.get(i).getEnabled()) {
                        type = CallTypes.TYPE_STR_MISSED;
                    }
                    countCallType(typeStats, type);

                    if (CallTypes.TYPE_STR_RECEIVED.equals(type)) {
                        r++;
                        totalCount ++;
                    } else if (CallTypes.TYPE_STR_MISSED.equals(type)) {
                        m++;
                        totalCount ++;
                    }
                    i++;
                } else {
                    break;
                }
            }
            received[day] = r;
            missed[day]   = m;
            ts += dayInSecs;
        }

        // The result is stored in the stats field as well as returned. dailyCounts holds received
        // at index 0 and missed at index 1, and endTime is start plus days times 86400.
        stats           = new Statistics();
        List<int[]> list = new ArrayList<>();
        list.add(received);
        list.add(missed);
        stats.dailyCounts = list;
        stats.typeCounts  = typeStats;
        stats.unreadCount  = unreadCount;
        stats.totalCount   = totalCount;
        stats.dayStart     = start;
        stats.endTime      = start + days * 24 * 60 * 60;
        return stats;
    }

    private List<CallTypeCount> countCallType(final List<CallTypeCount> list, final String type) {
        // Linear search by type: the first call for a type adds an entry with count 1, and later
        // calls increment it. The same list is returned.
        boolean found = false;
        for (CallTypeCount ct : list) {
            if (type.equals(ct.type)) {
                ct.count++;
                found = true;
                break;
            }
        }
        if (!found) {
            CallTypeCount ct = new CallTypeCount();
            ct.type = type;
            ct.count = 1;
            list.add(ct);
        }
        return list;
    }

    // returns the next page cursor, or -1 when there is none
    private int saveSyncResult(final CallRecordPage p, final boolean keepStatus) {
        // A null page ends paging without touching syncedRecords or totalCount.
        if (p == null) {
            return -1;
        }

        final int                   count   = p.getCount();
        final CallRecordHelper      helper  = CallRecordHelper.getInstance(context);
        if (count > 0) {
            List<CallRecord> list = p.getDataList();
            for (CallRecord rec : list) {
                // Stored records are updated in memory and missing ones created; both go into
                // syncedRecords, and the caller decides which of them to write.
                Notification2 record = helper.findById(rec.getId());

                if (record == null) {
                    // Fields map as follows: caller to title, hangup time to priority, answered to
                    // enabled, unlocked to pinned, receiver to content, start time to sourceId and
                    // thumbnail to linkUrl. A new record starts unmuted with status 1 and adds one
                    // to totalCount.
                    record = new Notification2();
                    record.setTitle(rec.getCaller());
                    record.setId(rec.getId());
                    record.setPriority(rec.getHangupTime());
                    record.setEnabled(rec.isAnswered());
                    record.setPinned(rec.isUnlocked());
                    record.setMuted(false);
                    record.setContent(rec.getReceiver());
                    record.setSourceId(rec.getStartTime());
                    record.setStatus(1);
                    record.setLinkUrl(rec.getThumbUrl());
                    totalCount += 1;
                } else {
                    record.setTitle(rec.getCaller());
                    record.setPriority(rec.getHangupTime());
                    record.setEnabled(rec.isAnswered());
                    record.setPinned(rec.isUnlocked());
                    record.setContent(rec.getReceiver());
                    record.setSourceId(rec.getStartTime());
                    record.setLinkUrl(rec.getThumbUrl());

                    // Stored records keep their muted flag and status. The exceptions are that
                    // keepStatus turns status 9 back into 1, and a record whose isResolved() is
                    // true is set to 1 and counted in totalCount.
                    if (keepStatus && record.getStatus() == 9) {
                        record.setStatus(1);
                    }
                    if (record.isResolved()) {
                        record.setStatus(1);
                        totalCount += 1;
                    }
                }
                syncedRecords.add(record);
            }
        }

        // A next cursor of 0 or below means there is no further page; for example, 0 returns -1
        // and 40 returns 40.
        if (p.getNextCursor() <= 0) {
            return -1;
        } else {
            return p.getNextCursor();
        }
    }

    private void groupByDay() {
        if (records == null || records.isEmpty()) return;
        // Builds a new list with a status 7 copy of a record inserted ahead of each record whose
        // day differs from the last header's day. The first record gets a header unless it falls
        // on the same day as lastDay.
        final List<Notification2> list = new ArrayList<>();
        for (Notification2 r : records) {
            final long time = r.getSourceId();
            if (!TimeUtils.isSameDay(lastDay, time)) {
                lastDay = time;
                Notification2 header = new Notification2(r);
                header.setStatus(7);
                list.add(header);
            }
            list.add(r);
        }

        records = list;
    }

    private void addDayHeader() {
        if (records == null) return;
        // A blank record with status 8 is put at index 0, ahead of any day headers.
        Notification2 header = new Notification2();
        header.setStatus(8);
        records.add(0, header);
    }

    /**
     * A call type label and how many records in the range had it.
     */
    public static class CallTypeCount {
        public String type;
        public int    count;
    }

    /**
     * Result of buildStats handed to callers; records is filled by handleCommand after
     * post-processing.
     */
    public static class Statistics {
        public List<int[]>  dailyCounts;
        public List<CallTypeCount>   typeCounts;
        public List<Notification2>  records;
        public int  unreadCount = 0;
        public int  totalCount  = 0;
        public long dayStart;
        public long endTime;

        /**
         * Writes each dailyCounts array followed by its sum, then the grand total and then
         * TimeUtils.formatDate(dayStart) in quotes and brackets, all comma-separated with no outer
         * brackets. For example, [[1,2],[0,3]] gives [1,2],3,[0,3],3,6 followed by the date item.
         * A null array is written as [] with no sum and adds nothing to the total.
         */
        public String toJsonString() {
            StringBuffer buf = new StringBuffer();
            boolean nc = true;
            int tc = 0;
            int dc = 0;
            for (int[] counts : dailyCounts) {
                if (!nc) {
                    buf.append(",");
                } else {
                    nc = false;
                }
                buf.append("[");
                dc = 0;
                if (counts == null) {
                    buf.append("]");
                    continue;
                }
                boolean dnc = true;
                for (int c : counts) {
                    if (!dnc) {
                        buf.append(",");
                    } else {
                        dnc = false;
                    }
                    buf.append(c);
                    dc += c;
                }
                buf.append("]");
                buf.append(",").append(dc);
                tc += dc;
            }
            buf.append(",").append(tc);
            buf.append(",").append("[\"").append(TimeUtils.formatDate(dayStart)).append("\"]");
            return buf.toString();
        }
    }
}
