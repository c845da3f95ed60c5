/*
 * Fetches the detail of a pushed bulletin, alarm or arrival by its id, stores it in the local
 * database and announces it. A start intent carries the event type and cursor id. dispatchEvent
 * picks a request, and enqueue runs it on a new thread through ServiceTaskRunnable. A SaveThread
 * writes a fetched detail and posts a message to EventHandler, with the event type as what and the
 * id as arg1. EventHandler sends the matching ACTION_UPDATE broadcast and, for alarms, raises the
 * alarm screen. onCreate must run first, since it builds the handler and may start the session.
 */
package com.fenvinex.ezhan.resident.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.json.response.alarm.AlarmRecordDetail;
import com.cynonex.api.json.response.arrival.ArrivalDetail;
import com.cynonex.bulletin.BulletinDetail;
import com.cynonex.a.b.alarm.AlarmRecordDetailRequest;
import com.cynonex.a.b.a.arrived.ArrivedDetail;
import com.cynonex.a.b.a.bulletin.BulletinDetailRequest;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.Session;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.AlarmRecord;
import com.fenvinex.ezhan.resident.db.base.ArrivedRecord;
import com.fenvinex.ezhan.resident.db.base.Bulletin;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.db.data.AlarmRecordHelper;
import com.fenvinex.ezhan.resident.db.data.ArrivedRecordHelper;
import com.fenvinex.ezhan.resident.db.data.BulletinHelper;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.AlarmingActivity;
import com.fenvinex.ezhan.resident.utils.DeviceUtils;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.voip.VoipCallManager;

import java.util.ArrayList;
import java.util.List;

public class PushProcessService extends Service {

    private static final String TAG = PushProcessService.class.getCanonicalName();
    /**
     * Created in onCreate on the looper of the calling thread. SaveThread posts to it, so save
     * results are handled on that thread rather than on the worker.
     */
    private EventHandler handler = null;
    /**
     * Application context used to send the update broadcasts from the handler.
     */
    Context context = null;
    /**
     * Collects each alarm saved by this instance, in save order.
     */
    private List<AlarmRecord> alarmRecords;

    /**
     * Returns the enclosing service instance.
     */
    public class LocalBinder extends Binder {
        PushProcessService getService() {
            return PushProcessService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no binder, so work arrives only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        // A service's onCreate runs on the main thread, so the handler, and the broadcasts it
        // sends, run there.
        Looper looper = Looper.myLooper();
        handler = new EventHandler(looper);
        handler.removeMessages(0);
        context = WeijuApplication.getInstance().getApplicationContext();

        alarmRecords = new ArrayList<>();

        // Each select call comes before its matching read, so the account is read from the account
        // database and the user from the user database.
        SettingsStore.selectAccountDatabase(this);
        Account activeAccount = SettingsStore.getActiveAccount(this);
        SettingsStore.selectUserDatabase(this);
        User activeUser = SettingsStore.getActiveUser(this);
        // A session is started only when both records exist and no session is running yet; an
        // existing session is kept.
        if (activeUser != null && activeAccount != null) {
            if (Session.getInstance() == null){
                Session.start(activeAccount, activeUser);
            }
        }

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, and an intent may carry no extras. Both
        // cases are skipped.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Absent extras read as 0, which matches no event type, so nothing is fetched.
                dispatchEvent(bundle.getInt("com.fenvinex.ezhan.resident.push.eventtype"),
                        bundle.getInt("com.fenvinex.ezhan.resident.push.cursorid"));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void dispatchEvent(int event, int cursorID) {
        // Only bulletin, alarm and arrival events fetch details. Call, message and VoIP codes
        // match no case and do nothing.
        switch (event) {
            case PushConstants.EVENT_TYPE_BULLETIN:
                requestBulletin(cursorID);
                break;
            case PushConstants.EVENT_TYPE_ALARM:
                requestAlarm(cursorID);
                break;
            case PushConstants.EVENT_TYPE_ARRIVED:
                requestArrived(cursorID);
                break;
        }
    }

    private void requestBulletin(final int cursorID) {
        // Each request method builds a detail request for the given id, attaches a data callback
        // and an error listener, and runs it off the calling thread.
        BulletinDetailRequest request = new BulletinDetailRequest(cursorID);
        request.addDataCallback(new BulletinDetailCallback(this, request));
        request.addListener(new BulletinDetailErrorListener(this));
        enqueue(request);
    }

    private void requestAlarm(final int cursorID) {
        AlarmRecordDetailRequest request = new AlarmRecordDetailRequest(cursorID);
        request.addDataCallback(new CallDetailCallback(this, request));
        request.addListener(new AlarmDetailErrorListener(this));
        enqueue(request);
    }

    private void requestArrived(final int cursorID) {
        ArrivedDetail request = new ArrivedDetail(cursorID);
        request.addDataCallback(new AlarmDetailCallback(this, request));
        request.addListener(new BulletinDetailFailListener(this));
        enqueue(request);
    }

    private void enqueue(ApiRequest request) {
        // Each request gets its own new thread, so several pushes fetch in parallel with no queue
        // or limit.
        new Thread(new ServiceTaskRunnable(this, request)).start();
    }

    // Stores a fetched detail in the database, then tells the handler which event and cursor it was
    class SaveThread<T> extends Thread {
        private T item = null;

        public SaveThread(T obj) {
            item = obj;
        }

        @Override
        public void run() {
            // -1 marks an item of no known type. Such an item is neither saved nor announced.
            int event_type = -1;
            int cursor_id = -1;
            FileLogger.logInfo(TAG,"SaveToDBThread id:--------+>"+this.getId());
            // Classes are compared exactly, so a subclass of a detail type matches no branch.
            if (item.getClass().equals(BulletinDetail.class)) {
                event_type = PushConstants.EVENT_TYPE_BULLETIN;
                cursor_id = ((BulletinDetail)item).getBulletinId();
                saveBulletin((BulletinDetail)item);
            } else if (item.getClass().equals(AlarmRecordDetail.class)) {
                event_type = PushConstants.EVENT_TYPE_ALARM;
                cursor_id = ((AlarmRecordDetail)item).getAlarmId();
                saveAlarm((AlarmRecordDetail)item);
            } else if (item.getClass().equals(ArrivalDetail.class)) {
                event_type = PushConstants.EVENT_TYPE_ARRIVED;
                cursor_id = ((ArrivalDetail)item).getArrivedId();
                saveArrived((ArrivalDetail)item);
            }
            if (event_type != -1)
            {
                // The message carries the event type as what and the item id as arg1, with arg2
                // unused. It is sent after the save, so receivers of the resulting broadcast can
                // already find the stored row.
                Message msg = handler.obtainMessage(event_type, cursor_id, 0, null);
                handler.sendMessage(msg);
            }
        }
    }
    class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        /**
         * The no-argument form binds to the looper of the thread that creates the handler.
         */
        public EventHandler() {
            super();
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            FileLogger.logInfo(TAG, "CurrentThread id:----------+>"+Thread.currentThread().getId());
            FileLogger.logInfo(TAG, "event_type = " + msg.what);
            FileLogger.logInfo(TAG, "cursor_id = " + msg.arg1);
            String actionString = "";
            // Example: what 2 with arg1 57 broadcasts ACTION_UPDATE_ALARM with cursor id 57, and
            // also opens the alarm screen for id 57.
            switch (msg.what) {
                case PushConstants.EVENT_TYPE_BULLETIN:
                    actionString = PushConstants.ACTION_UPDATE_BULLETIN;
                    break;
                case PushConstants.EVENT_TYPE_ALARM: {
                    actionString = PushConstants.ACTION_UPDATE_ALARM;
                    // arg1 is widened to long for the alarm id extra.
                    showAlarmingScreen(msg.arg1);
                }
                break;
                case PushConstants.EVENT_TYPE_MESSAGE:
                    actionString = PushConstants.ACTION_UPDATE_MESSAGE;
                    break;
                case PushConstants.EVENT_TYPE_CALL:
                    actionString = PushConstants.ACTION_UPDATE_CALL;
                    break;
                case PushConstants.EVENT_TYPE_ARRIVED:
                    actionString = PushConstants.ACTION_UPDATE_ARRIVED;
                    break;
                default:
                    break;

            }
            // The broadcast is implicit, with no target package, and carries the id under the same
            // cursorid key the start intent uses.
            Intent intent = new Intent();
            intent.setAction(actionString);
            intent.putExtra("com.fenvinex.ezhan.resident.push.cursorid", msg.arg1);
            context.sendBroadcast(intent);
            FileLogger.logInfoMessage(TAG, "sendBroadcast with action : " + actionString);
        }
    }


    /**
     * Inserts a new bulletin as unliked and unread, or refreshes an existing one. A missing page
     * or media info is stored as empty text and duration 0.
     */
    private void saveBulletin(BulletinDetail bulletin) {
        BulletinHelper bulletinHelper = BulletinHelper.getInstance(this);
        // The id is widened to long for the lookup. A null result means the bulletin is not stored
        // yet.
        Bulletin temp = bulletinHelper.findById((long) bulletin.getBulletinId());
        if (null == temp) {
            temp = new Bulletin();
            temp.setBulletinId(bulletin.getBulletinId());
            temp.setTitle(bulletin.getTitle());
            temp.setBulletinDatetime(bulletin.getBulletinTime());
            temp.setBulletinType(bulletin.getType());
            temp.setContent(bulletin.getContent());
            temp.setLikeCount(bulletin.getLikeCount());
            if (bulletin.getMedia() != null) {
                temp.setHtmlUrl(bulletin.getMedia().getHtmlUrl());
            } else {
                temp.setHtmlUrl("");
            }
            if (bulletin.getMediaInfo() != null) {
                temp.setThumbUrl(bulletin.getMediaInfo().getThumbUrl());
                temp.setDuration(bulletin.getMediaInfo().getDuration());
            } else {
                temp.setThumbUrl("");
                temp.setDuration(0);
            }
            // A new bulletin starts unliked, unread and in status 1.
            temp.setIsLike(false);
            temp.setIsRead(false);
            temp.setStatus(1);

        } else {
            // An existing bulletin takes the fresh server fields but keeps its like and read
            // state, except in the two cases below. For example, a read and liked bulletin whose
            // like count drops to 0 stays read but becomes unliked.
            temp.setTitle(bulletin.getTitle());
            temp.setBulletinDatetime(bulletin.getBulletinTime());
            temp.setBulletinType(bulletin.getType());
            temp.setContent(bulletin.getContent());
            temp.setLikeCount(bulletin.getLikeCount());
            if (bulletin.getMedia() != null) {
                temp.setHtmlUrl(bulletin.getMedia().getHtmlUrl());
            } else {
                temp.setHtmlUrl("");
            }
            if (bulletin.getMediaInfo() != null) {
                temp.setThumbUrl(bulletin.getMediaInfo().getThumbUrl());
                temp.setDuration(bulletin.getMediaInfo().getDuration());
            } else {
                temp.setThumbUrl("");
                temp.setDuration(0);
            }
            // A placeholder bulletin is reset to a record, unliked and unread, so a repeat
            // push shows up as new again.
            if (temp.isResolved()) {
                temp.setStatus(1);
                temp.setIsLike(false);
                temp.setIsRead(false);
            }
            // No likes forces the bulletin to unliked whatever its state.
            if (0 == temp.getLikeCount()) {
                temp.setIsLike(false);
            }

        }
        // New and existing bulletins alike are persisted by this one call.
        bulletinHelper.saveAndReload(temp);
    }

    private void saveArrived(final ArrivalDetail bulletin) {
        ArrivedRecordHelper recordHelper = ArrivedRecordHelper.getInstance(this);
        // A null result means no record for this arrival id exists yet.
        ArrivedRecord arrivedRecord = recordHelper.findById((long) bulletin.getArrivedId());
        String urlList = "";
        if (bulletin.getMedia() != null) {
            // Without media the url list stays empty. A null result from the join is also
            // turned into empty text below.
            urlList = DialogUtils.joinWithComma(bulletin.getMedia().getUrlList());
        }
        if (null == arrivedRecord) {
            // A new arrival starts unread, with status 9.
            arrivedRecord = new ArrivedRecord();
            arrivedRecord.setArrivedId(bulletin.getArrivedId());
            arrivedRecord.setArrivedType(bulletin.getArrivedType());
            arrivedRecord.setArrivedDatetime(bulletin.getArrivedTime());
            arrivedRecord.setArrivedDvp(bulletin.getArrivedArea());
            arrivedRecord.setArrivedNotice(bulletin.getArrivedNotice());
            arrivedRecord.setArrivedPlace(bulletin.getArrivedAreaAbbr());
            if (bulletin.getMediaInfo() != null) {
                arrivedRecord.setThumbUrl(bulletin.getMediaInfo().getThumbUrl());
            } else {
                arrivedRecord.setThumbUrl("");
            }
            if (urlList == null) {
                urlList = "";
            }
            arrivedRecord.setUrlList(urlList);
            arrivedRecord.setIsRead(false);
            arrivedRecord.setStatus(9);
        } else {
            // An existing record keeps its read state and status unless it is a placeholder.
            arrivedRecord.setArrivedType(bulletin.getArrivedType());
            arrivedRecord.setArrivedDatetime(bulletin.getArrivedTime());
            arrivedRecord.setArrivedDvp(bulletin.getArrivedArea());
            arrivedRecord.setArrivedNotice(bulletin.getArrivedNotice());
            arrivedRecord.setArrivedPlace(bulletin.getArrivedAreaAbbr());
            if (bulletin.getMediaInfo() != null) {
                arrivedRecord.setThumbUrl(bulletin.getMediaInfo().getThumbUrl());
            } else {
                arrivedRecord.setThumbUrl("");
            }
            if (urlList == null) {
                urlList = "";
            }
            arrivedRecord.setUrlList(urlList);
            // Only a placeholder record goes back to status 9 and unread. Other records keep
            // their current status.
            if (arrivedRecord.isResolved()) {
                arrivedRecord.setStatus(9);
                arrivedRecord.setIsRead(false);
            }
        }

        recordHelper.saveAndReload(arrivedRecord);

        // Tracked after every save, so a repeated push for the same arrival counts again.
        AnalyticsTracker.getInstance().trackArrived(bulletin.getArrivedType());
    }

    private void saveAlarm(final AlarmRecordDetail bulletin) {
        AlarmRecordHelper helper = AlarmRecordHelper.getInstance(this);
        AlarmRecord temp;

        // Looked up by the alarm id widened to long. A null result means the alarm is new.
        temp = helper.findById((long) bulletin.getAlarmId());
        if (null == temp) {
            temp = new AlarmRecord();
            temp.setAlarmId(bulletin.getAlarmId());
            temp.setSensorTypeIdName(bulletin.getSensorTypeName());
            temp.setAlarmZoneIdName(bulletin.getSensorPlaceName());
            temp.setSensorTypeId(bulletin.getSensorType());
            temp.setAlarmDatetime(bulletin.getAlarmTime());
            temp.setAlarmZoneId(bulletin.getAlarmPlace());
            temp.setSensorIdName(bulletin.getSensorIdName());
            temp.setSensorId(bulletin.getSensorId());
            // New and existing alarms alike end up in status 9 and unread.
            temp.setIsRead(false);
            temp.setStatus(9);
        } else {
            temp.setSensorTypeIdName(bulletin.getSensorTypeName());
            temp.setAlarmZoneIdName(bulletin.getSensorPlaceName());
            temp.setSensorTypeId(bulletin.getSensorType());
            temp.setAlarmDatetime(bulletin.getAlarmTime());
            temp.setAlarmZoneId(bulletin.getAlarmPlace());
            temp.setSensorIdName(bulletin.getSensorIdName());
            temp.setSensorId(bulletin.getSensorId());
            temp.setStatus(9);
            temp.setIsRead(false);
        }
        helper.saveAndReload(temp);

        // Appended after each save, so a repeated push for the same alarm adds it again.
        alarmRecords.add(temp);
    }

    private void showAlarmingScreen(long eventId) {
        // When needCreate is false, the monitor is left running and no alarm screen is started.
        if (!AlarmingActivity.needCreate())
            return;

        // Leaves monitoring, then wakes and unlocks the screen before the alarm screen starts.
        VoipCallManager.getInstance().exitMonitor();
        DeviceUtils.unlockAndWakeScreen(this);

        Intent intent = new Intent(getApplicationContext(), AlarmingActivity.class);
        // NEW_TASK is needed because a service, not an activity, starts this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The id arrives as msg.arg1 and is stored as a long extra.
        intent.putExtra("extra.alarm.id", eventId);
        startActivity(intent);
    }

}
