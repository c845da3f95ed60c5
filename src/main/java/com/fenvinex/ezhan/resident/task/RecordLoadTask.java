/*
 * Gathers record counts for a time range, a monitor device and the current alarm mode into one
 * RecordData object. queryRecords checks that the bundle holds a start time, an end time and a
 * monitor id. It then fills the arrived, call and alarm figures from three database helpers, looks
 * up the device, and attaches a request whose callback writes the alarm mode into the same
 * RecordData. Callers read the public data field after the command finishes.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.a.b.alarm.AlarmModeShowRequest;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.MonitorDevice;
import com.fenvinex.ezhan.resident.db.data.AlarmRecordHelper;
import com.fenvinex.ezhan.resident.db.data.ArrivedRecordHelper;
import com.fenvinex.ezhan.resident.db.data.CallRecordHelper;
import com.fenvinex.ezhan.resident.db.data.MonitorDeviceHelper;

import java.util.Objects;

public class RecordLoadTask extends BaseLoader {
    /**
     * Replaced by a fresh RecordData on each successful query, and stays null until then.
     */
    public RecordData data;

    public class RecordData {
        /**
         * In each pair, xCount receives the helper's unread count for the range and xLatest its
         * total count for the range.
         */
        public long arrivedCount;
        public long arrivedLatest;
        public long callCount;
        public long callLatest;
        public long alarmCount;
        public long alarmLatest;
        /**
         * This is -1 until RecordStatusCallback stores the current alarm mode key.
         */
        public int status;
        public MonitorDevice device;

        public RecordData() {
        }
    }

    public RecordLoadTask(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public void handleCommand(int i) {
        // Dispatches on the loader's id rather than on the argument i. Id 21 runs the query, and
        // any other id does nothing.
        switch (getId()) {
            case 21:
                queryRecords();
            default:
        }
    }

    private void queryRecords() {
        // Checks run in order: no bundle gives code 516, and each missing key gives 515 with a
        // message naming that key. Nothing is loaded until all three keys are present.
        if (this.args == null) {
            this.result = new ResultException(516);
        } else if (!this.args.containsKey("extra.time.start")) {
            this.result = new ResultException(515, "no begin time");
        } else if (!this.args.containsKey("extra.time.end")) {
            this.result = new ResultException(515, "no end time");
        } else if (!this.args.containsKey("extra.monitor.id")) {
            this.result = new ResultException(515, "no monitorID");
        } else {
            long j = this.args.getLong("extra.time.start");
            long j2 = this.args.getLong("extra.time.end");
            long j3 = this.args.getLong("extra.monitor.id");
            this.data = new RecordData();
            // All three record loads pass the same start and end values, j and j2, straight to the
            // helpers.
            loadArrivedRecords(this.data, j, j2);
            loadCallRecords(this.data, j, j2);
            loadAlarmRecords(this.data, j, j2);
            loadDevice(this.data, j3);
            // Runs last and sets status to -1 first, so status keeps -1 if the callback never
            // writes it.
            loadStatus(this.data);
            // Code 1 is set after loadStatus returns, whatever the status request produced.
            this.result = new ResultException(1);
        }
    }

    private void loadArrivedRecords(RecordData recordData, long j, long j2) {
        ArrivedRecordHelper instance = ArrivedRecordHelper.getInstance(this.context);
        recordData.arrivedCount = instance.countUnreadBetween(j, j2);
        recordData.arrivedLatest = instance.countBetween(j, j2);
    }

    private void loadCallRecords(RecordData recordData, long j, long j2) {
        CallRecordHelper instance = CallRecordHelper.getInstance(this.context);
        recordData.callCount = instance.countUnreadInRange(j, j2);
        recordData.callLatest = instance.countInRange(j, j2);
    }

    private void loadAlarmRecords(RecordData recordData, long j, long j2) {
        AlarmRecordHelper instance = AlarmRecordHelper.getInstance(this.context);
        recordData.alarmCount = instance.countUnreadBetween(j, j2);
        recordData.alarmLatest = instance.countBetween(j, j2);
    }

    private void loadDevice(RecordData recordData, long j) {
        // Whatever findById returns for the id is stored as the device, including the case of no
        // match.
        recordData.device = MonitorDeviceHelper.getInstance(this.context).findById(j);
    }

    public void loadStatus(RecordData recordData) {
        // This preset stays if the alarm-mode callback does not fire.
        recordData.status = -1;
        AlarmModeShowRequest alarmModeShowRequest = new AlarmModeShowRequest();
        // The callback keeps a reference to recordData, so the mode key lands in the object being
        // filled here.
        alarmModeShowRequest.addDataCallback(new RecordStatusCallback(this, Objects.requireNonNull(alarmModeShowRequest), recordData));
        attachTask(alarmModeShowRequest);
    }
}
