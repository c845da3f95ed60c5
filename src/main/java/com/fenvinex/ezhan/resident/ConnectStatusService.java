/*
 * Runs two repeating 30-second checks on a Handler, one probing the server and one probing the
 * DVP. A probe runs only while the app is in the foreground and the active account is verified.
 * onCreate builds both request clients, attaches their success and error callbacks, and posts both
 * heartbeats. onDestroy clears the running flag and removes pending posts so the loops stop. Each
 * probe runs its request on a new thread, and outcomes come back through the callbacks, which
 * update the static error counters, settings and broadcasts.
 */
package com.fenvinex.ezhan.resident;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.cynonex.api.request.HeartbeatRequest;
import com.cynonex.api.request.OtherDvpRequest;

/**
 * Server/DVP连接状态检测
 */
public class ConnectStatusService extends Service {

    // region Constants

    static final String TAG = ConnectStatusService.class.getCanonicalName();

    /**
     * Broadcast action carrying a boolean "extra.dvp.status", sent by the DVP callbacks; the
     * prefix is the application class name, not this service's.
     */
    public static String ACTION_DVP_STATUS = WeijuApplication.class.getCanonicalName() + ".UPDATE.DVP_STATUS";
    public static String ACTION_HEARTBEAT = WeijuApplication.class.getCanonicalName() + ".UPDATE.HEARTBEAT";

    // endregion

    // region Static fields

    static int serverErrorCount = 0;
    /**
     * DvpErrorCallback counts consecutive DVP failures here, and it is reset to 0 on a DVP reply
     * or on reaching 3; serverErrorCount works the same way for the server callbacks.
     */
    static int dvpErrorCount = 0;

    // endregion

    // region Fields

    Handler handler = new Handler();

    /**
     * Each heartbeat reposts itself, so one instance per loop is kept and onDestroy can remove it
     * by reference.
     */
    Runnable serverHeartbeat = new ServerHeartbeatTask(this);
    Runnable dvpHeartbeat = new DvpHeartbeatTask(this);

    /**
     * Read by the heartbeat tasks at every tick; false ends a loop even if a post was already
     * queued.
     */
    boolean running;
    Context appContext = null;

    // endregion

    // region Requests
    HeartbeatRequest serverClient;
    OtherDvpRequest dvpClient;
    // endregion

    // region Service Override Methods

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        appContext = WeijuApplication.getInstance().getApplicationContext();

        // Set before posting so the first ticks go on to the probe check instead of returning.
        running = true;

        serverClient = new HeartbeatRequest();
        serverClient.addDataCallback(new ServerConnectSuccessCallback(this, serverClient));
        serverClient.addListener(new ServerErrorCallback(this));

        dvpClient = new OtherDvpRequest();
        dvpClient.addDataCallback(new DvpResponseCallback(this, dvpClient));
        dvpClient.addListener(new DvpErrorCallback(this));

        // The first ticks run as soon as the handler gets to them; later ticks follow every 30000
        // ms.
        handler.post(dvpHeartbeat);
        handler.post(serverHeartbeat);

        super.onCreate();
    }

    @Override
    public void onDestroy() {

        // Cleared before the callbacks are removed, so a tick already running will not repost.
        running = false;

        handler.removeCallbacks(dvpHeartbeat);
        handler.removeCallbacks(serverHeartbeat);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    // endregion

    // region Workers

    final void startDvpProbe() {
        // Each probe gets its own thread, so the network request does not hold the handler thread.
        if (dvpClient != null) {
            new Thread(new DvpProbeTask(this)).start();
        }
    }

    final void startServerProbe() {
        if (serverClient != null) {
            new Thread(new ServerProbeTask(this)).start();
        }
    }

    // endregion

}
