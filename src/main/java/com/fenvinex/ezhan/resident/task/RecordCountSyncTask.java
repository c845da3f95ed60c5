package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.data.AlarmRecordHelper;
import com.fenvinex.ezhan.resident.db.data.ArrivedRecordHelper;
import com.fenvinex.ezhan.resident.db.data.CallRecordHelper;

import java.util.HashMap;

/**
 * Collects unread counts from the local alarm, arrived and call tables into recordCounts.
 */
public class RecordCountSyncTask extends BaseLoader {
    private final static String TAG = RecordCountSyncTask.class.getCanonicalName();
    public long count;
    public HashMap<String, Long> recordCounts;

    public RecordCountSyncTask(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int command) {
        switch (command) {
            case SyncIntentKeys.COMMAND_16:
                collectRecordCounts();
                break;
        }
    }

    /**
     * The sync-server flag must be present, or the call ends with 515. A table whose helper is
     * unavailable is left out of the map instead of being stored as -1.
     */
    private void collectRecordCounts() {
        if (null == args) {
            result = new ResultException(516);
        } else {
            if (!args.containsKey(SyncIntentKeys.EXTRA_SYNC_SERVER)) {
                result = new ResultException(515, "no sync_server");
            } else {
                final boolean syncServer = args.getBoolean(SyncIntentKeys.EXTRA_SYNC_SERVER);
                recordCounts = new HashMap<>();
                final long countAlarm = alarmRecordCount();
                final long countArrived = arrivedRecordCount();
                final long countCall = callRecordCount();
                if (countAlarm != -1L)
                    recordCounts.put("alarm", countAlarm);
                if (countArrived != -1L)
                    recordCounts.put("arrived", countArrived);
                if (countCall != -1L)
                    recordCounts.put("call", countCall);
                result = new ResultException(1);
            }
        }
    }

    /**
     * Returns -1 when no helper is available; collectRecordCounts treats -1 as "skip this key".
     * The other two counters follow the same rule.
     */
    private long alarmRecordCount() {
        final AlarmRecordHelper helper = AlarmRecordHelper.getInstance(context);
        return helper != null ? helper.countUnread() : -1L;
    }

    private long arrivedRecordCount() {
        final ArrivedRecordHelper helper = ArrivedRecordHelper.getInstance(context);
        return helper != null ? helper.countUnread() : -1L;
    }

    private long callRecordCount() {
        final CallRecordHelper helper = CallRecordHelper.getInstance(context);
        return helper != null ? helper.countUnread() : -1L;

    }

}
