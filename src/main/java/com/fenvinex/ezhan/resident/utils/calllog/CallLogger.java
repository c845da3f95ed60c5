/*
 * Collects details of one call into a pending record, appends it as one comma-separated row to a
 * local CSV file, and uploads that file on request. startRecord (or setRedirectInfo) opens the
 * record, the setters fill it as call events arrive, and recordCall copies the call's log data,
 * writes the row and clears the record. The append stream stays open between rows.
 * UploadCompletionHandler closes it and deletes the file after a successful upload, so the next
 * row starts a new file.
 */
package com.fenvinex.ezhan.resident.utils.calllog;

import android.content.Context;
import android.text.TextUtils;

import com.cynonex.voip.core.CallDirection;
import com.cynonex.voip.core.ErrorInfo;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCallLog;
import com.cynonex.voip.AppSettings;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;
import com.fenvinex.ezhan.resident.utils.UploadUtils;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

public class CallLogger {
    private static CallLogger instance = null;

    private static final String REMOTE_DIR_PREFIX = "log/call/android/";
    private static final String CSV_FILE_NAME = "call-log-android.csv";
    static final String LOCAL_LOG_DIR = FileStorageUtils.getFenvinexDirectory() + "log/";

    /**
     * Record for the call being logged, or null when none is pending; every setter is ignored
     * while it is null.
     */
    private CallRecord current = null;
    /**
     * Append-mode stream to the CSV, opened lazily and kept open across rows; the upload callback
     * closes and nulls it.
     */
    FileOutputStream outputStream = null;
    Context context = null;
    /**
     * Written by UploadCompletionHandler before it posts UploadResultToast, which reads it on the
     * main thread.
     */
    boolean uploadOk = true;

    private UpCompletionHandler uploadCallback = new UploadCompletionHandler(this);

    public static CallLogger getInstance() {
        if (instance == null) {
            instance = new CallLogger();
        }
        return instance;
    }

    /**
     * Creates the log directory only when logging is enabled; writeRecord never creates it, so a
     * missing directory makes its open fail.
     */
    private CallLogger() {
        if (AppConfig.getEnabled()) {
            File fd = new File(LOCAL_LOG_DIR);
            if (!fd.exists()) {
                fd.mkdirs();
            }
        }
    }

    // One row of the call log CSV
    private class CallRecord {
        String account;
        String remoteUser;
        String callId;
        CynonexVoipCallLog.CallStatus status;
        ErrorInfo errorInfo;
        CallDirection direction;
        /**
         * Times are epoch milliseconds; answerTime, redirectTime and hangupTime stay 0 until their
         * event is seen, and writeRecord then writes empty columns for them.
         */
        long startTime;
        long endTime;
        long answerTime;
        long duration;
        long redirectTime;
        long hangupTime;
        String redirectNumber;
        String note;
        String hangupReason;
        long audioSendPackets;
        long videoSendPackets;
        long audioRecvPackets;
        long videoRecvPackets;
        int localNatType;
        int remoteNatType;
        boolean p2p;
        String extraInfo;
        String sipPort;
    }

    /**
     * Opens a record only when none is pending, keeping any redirect data already stored.
     * extraInfo starts empty so its column is blank, not the text null.
     */
    public void startRecord() {
        if (AppConfig.getEnabled() && current == null) {
            current = new CallRecord();
            current.extraInfo = "";
        }
    }

    /**
     * Fills the pending record from the call, writes it and clears current for the next call. With
     * a null call the row holds only what the setters stored; with no pending record nothing is
     * written.
     */
    public void recordCall(CynonexVoipCall call) {
        if (AppConfig.getEnabled() && current != null) {
            if (null != call) {
                AppSettings settings = AppSettings.getInstance();
                current.account = settings.getAccountUsername(settings.getDefaultAccountIndex());
                current.remoteUser = call.getRemoteAddress().getUserName();
                current.callId = call.getCallLog().getCallId();
                current.status = call.getCallLog().getStatus();
                current.errorInfo = call.getErrorInfo();
                current.startTime = call.getCallLog().getTimestamp();
                current.direction = call.getDirection();
                current.startTime = call.getCallLog().getTimestamp();
                current.endTime = System.currentTimeMillis();
                current.duration = call.getCallLog().getCallDuration();
                current.audioSendPackets = call.getCallLog().getCallRtpAudioSendPacket();
                current.audioRecvPackets = call.getCallLog().getCallRtpAudioRecvPacket();
                current.videoSendPackets = call.getCallLog().getCallRtpVideoSendPacket();
                current.videoRecvPackets = call.getCallLog().getCallRtpVideoRecvPacket();
                current.localNatType = call.getLocalNattype();
                current.remoteNatType = call.getRemoteNattype();
                CynonexVoipCallLog.CallRtpP2pStatus sp = call.getCallLog().getRtpP2pStatus();
                // Only the RtpP2pNat and RtpP2pNic statuses count as p2p; any other status writes
                // no in that column.
                current.p2p = (sp == CynonexVoipCallLog.CallRtpP2pStatus.RtpP2pNat || sp == CynonexVoipCallLog.CallRtpP2pStatus.RtpP2pNic);
                current.sipPort = String.valueOf(call.getLocalSipPort());
            }
            writeRecord();
            current = null;
        }
    }

    public void setAnswerTime(long tm) {
        if (current != null) {
            current.answerTime = tm;
        }
    }

    /**
     * Unlike the other setters it opens a record itself, so redirect data is kept even when it
     * arrives before startRecord.
     */
    public void setRedirectInfo(long tm, String num) {
        startRecord();
        if (current != null) {
            current.redirectTime = tm;
            current.redirectNumber = num;
        }
    }

    /**
     * Keeps the first hangup only: hangupTime 0 means unset, so setHangupInfo(1000, a) then (2000,
     * b) keeps 1000 and a. A time of 0 leaves the slot open for the next call.
     */
    public void setHangupInfo(long tm, String reason) {
        if (current != null && 0 == current.hangupTime) {
            current.hangupTime = tm;
            current.hangupReason = reason;
        }
    }

    public void setNote(String text) {
        if (current != null) {
            current.note = text;
        }
    }

    private String formatFileTime(long ts) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        return sdf.format(new Date(ts));
    }

    private String formatTime(long ts) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(ts));
    }

    /**
     * Needs a non-null current. Success, Declined and Missed map to success; other statuses use
     * the error reason plus its details in brackets, or the default text when there is no error
     * info.
     */
    private void writeRecord() {
        String sres = "unknow error";
        if (current.status == CynonexVoipCallLog.CallStatus.Success
                || current.status == CynonexVoipCallLog.CallStatus.Declined
                || current.status == CynonexVoipCallLog.CallStatus.Missed) {
            sres = "success";
        }
        else if (current.errorInfo != null) {
            sres = current.errorInfo.getReason().toString() + "[" + current.errorInfo.getDetails() + "]";
        }
        // Incoming gives becall, any other direction call, and a null direction (left by a null
        // call) an empty column.
        String direction = current.direction == null ? "" : (current.direction == CallDirection.Incoming ? "becall" : "call");

        // The order of these adds is the column order of every row in the file.
        List<String> objs = new Vector<String>();
        {
            objs.add(current.account);
            objs.add(current.remoteUser);
            objs.add(current.callId);
            objs.add(sres);
            objs.add(direction);
            objs.add(String.valueOf(current.startTime));
            objs.add(formatTime(current.startTime));
            objs.add(String.valueOf(current.endTime));
            objs.add(formatTime(current.endTime));
            // Values of 0 or less mean the event never happened and give two empty columns, raw
            // milliseconds and formatted.
            objs.add(current.answerTime <= 0 ? "" : String.valueOf(current.answerTime));
            objs.add(current.answerTime <= 0 ? "" : formatTime(current.answerTime));
            objs.add(String.valueOf(current.duration));
            objs.add(current.redirectTime <= 0 ? "" : String.valueOf(current.redirectTime));
            objs.add(current.redirectTime <= 0 ? "" : formatTime(current.redirectTime));
            objs.add(current.hangupTime <= 0 ? "" : String.valueOf(current.hangupTime));
            objs.add(current.hangupTime <= 0 ? "" : formatTime(current.hangupTime));
            objs.add(String.valueOf(current.videoSendPackets));
            objs.add(String.valueOf(current.audioSendPackets));
            objs.add(String.valueOf(current.videoRecvPackets));
            objs.add(String.valueOf(current.audioRecvPackets));
            objs.add(String.valueOf(current.localNatType));
            objs.add(String.valueOf(current.remoteNatType));
            objs.add(current.p2p ? "yes" : "no");
            objs.add(current.extraInfo);
            objs.add(String.valueOf(current.sipPort)); // SIP端口号
            objs.add(current.redirectNumber == null ? "" : current.redirectNumber);
            objs.add(current.note == null ? "" : current.note);
            objs.add(current.hangupReason == null ? "" : current.hangupReason);
        }
        int count = objs.size();
        String line = "";
        for (int index = 0; index < count; ++index) {
            line += objs.get(index);
            if (index != count - 1) {
                line += ",";
            } else {
                line += "\r\n";
            }
        }

        try {
            // Opened in append mode on first write and again after an upload closed it; since the
            // upload also deletes the file, that reopen creates a new one.
            if (outputStream == null) {
                outputStream = new FileOutputStream(new File(LOCAL_LOG_DIR, CSV_FILE_NAME), true);
            }
            outputStream.write(line.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the whole CSV under a key stamped with the current time, e.g.
     * log/call/android/call-log-<yyyyMMdd-HHmmss>.csv, so uploads in different seconds get
     * separate objects. The result arrives later in uploadCallback, which uses the stored ctx.
     */
    public void uploadLog(Context ctx) {
        context = ctx;
        File file = new File(LOCAL_LOG_DIR, CSV_FILE_NAME);
        if (!file.exists()) {
            ToastUtils.showToast(ctx, "日志文件不存在！");
        } else {
            String key = REMOTE_DIR_PREFIX + "call-log-" + formatFileTime(System.currentTimeMillis()) + ".csv";
            String token = UploadUtils.getUploadToken();
            // An empty or missing token shows the failure toast without attempting the upload.
            if (!TextUtils.isEmpty(token)) {
                try {
                    LoadingUtils.showLoading(ctx, 0);
                    UploadManager mgr = new UploadManager();
                    mgr.put(file, key, token, uploadCallback, null);
                } catch (Exception e) {
                    LoadingUtils.dismissLoading(0);
                    e.printStackTrace();
                    ToastUtils.showToast(ctx, "上传失败！");
                }
            } else {
                ToastUtils.showToast(ctx, "上传失败！");
            }
        }
    }
}
