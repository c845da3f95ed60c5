/*
 * Drives the VoIP service lifecycle and the incoming-call screens. start2 starts the service and a
 * thread that polls until it is instantiated; configureVoip then applies call and codec settings,
 * adds the call state listener, fires the init callback and saves the user's SIP account, and stop
 * reverses this. Push payloads are merged into the shared PushInfo, and their eid is compared with
 * the session id of the SIP call given to setIncomingCall to decide whether to open, refresh or
 * skip the incoming screen. A push arriving before the service is ready starts an
 * IncomingCallWaiter, which waits up to 15 seconds.
 */
package com.fenvinex.ezhan.resident.voip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynonex.api.response.account.SipServer;
import com.cynonex.voip.AppSettings;
import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.CynonexVoipService;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreException;
import com.cynonex.voip.core.PayloadType;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.ConfigStore;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.activity.ActivityManager;
import com.fenvinex.ezhan.resident.ui.security.monitor.AccessMonitorFragment;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.TaskRunner;
import com.fenvinex.ezhan.resident.utils.calllog.CallLogger;
import com.fenvinex.ezhan.resident.voip.ui.ExitReason;
import com.fenvinex.ezhan.resident.voip.ui.InCallActivity;
import com.fenvinex.ezhan.resident.voip.ui.IncomingCallActivity;
import com.fenvinex.ezhan.resident.voip.ui.MonitorFullScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VoipCallManager {
    private static VoipCallManager instance = null;

    public static final String TAG = VoipCallManager.class.getSimpleName();

    /**
     * Intent extra that holds the bundle; the three keys below are entries inside that bundle.
     */
    public static final String EXTRA_INCOMING_BUNDLE = "extra.incoming.bundle";
    public static final String EXTRA_INCOMING_PUSH = "extra.incoming.push";
    public static final String EXTRA_INCOMING_PICURL = "extra.incoming.picurl";
    public static final String EXTRA_INCOMING_TITLE = "extra.incoming.title";

    /**
     * Cleared by stop, which makes a polling ServiceWaiter return without configuring.
     */
    private ServiceWaiter serviceWaiter = null;
    /**
     * Non-null once configureVoip has added the listener to a core; handlePushWhenReady treats it
     * as the sign that VoIP is ready.
     */
    private CallStateListener voipListener = null;
    /**
     * Replaced on every start2 and called once configuration finishes.
     */
    private InitCallback initCallback = null;
    /**
     * Shared with the bundle tasks, which read url and title from it on the main task runner.
     */
    PushInfo pushInfo = new PushInfo();

    public static VoipCallManager getInstance() {
        if (instance == null) {
            instance = new VoipCallManager();
        }

        return instance;
    }

    /**
     * A null context reports failure to the callback at once. Otherwise it stores the callback,
     * starts the service only if it is not running, and starts a new polling thread; configuration
     * happens on that thread, not here.
     */
    public void start2(Context context, InitCallback cb) {
        if (context == null) {
            if (cb != null) {
                cb.onInitialized(false);
            }
            return;
        }

        initCallback = cb;

        FileLogger.logInfo(TAG, "initVoip create service!!");
        if (!CynonexVoipService.isRunning()) {
            Intent serviceIntent = new Intent(Intent.ACTION_MAIN).setClass(context.getApplicationContext(), CynonexVoipService.class);
            context.startService(serviceIntent);
        }

        serviceWaiter = new ServiceWaiter();
        new Thread(serviceWaiter).start();
    }

    /**
     * A null context does nothing. serviceWaiter is cleared first so that a thread still waiting
     * for the service gives up.
     */
    public void stop(Context context) {
        if (context == null) {
            return;
        }

        serviceWaiter = null;

        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (voipListener != null && core != null) {
            core.removeListener(voipListener);
        }
        // Cleared even when the core is already gone, so the next start adds a listener to its
        // new core.
        voipListener = null;

        if (CynonexVoipService.isRunning()) {
            Intent serviceIntent = new Intent(Intent.ACTION_MAIN).setClass(context.getApplicationContext(), CynonexVoipService.class);
            context.stopService(serviceIntent);
        }
    }

    /**
     * Sleeps 40 ms between checks and looks at serviceWaiter after each sleep. Interrupts are
     * swallowed and polling continues; if the service already exists, configureVoip runs at once.
     */
    private class ServiceWaiter implements Runnable {
        public void run() {
            while (!CynonexVoipService.isInstantiated()) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                }
                if (serviceWaiter == null) {
                    return;
                }
            }
            configureVoip();
        }
    }

    /**
     * Records the SIP call's remote session id, which the push handlers compare with a push's eid
     * to tell whether both describe the same call; call must not be null.
     */
    public void setIncomingCall(CynonexVoipCall call) {
        pushInfo.remoteSessionId = call.getRemoteSessionId();
        pushInfo.call = call;

        FileLogger.logInfo(TAG, "set sip remote session id = " + pushInfo.remoteSessionId);
    }

    public long getEid() {
        return pushInfo.eid;
    }

    public String getUrl() {
        return pushInfo.url;
    }

    public boolean isServiceRunning() {
        return CynonexVoipService.isInstantiated();
    }

    /**
     * Reports RegistrationNone when there is no core or no default proxy config.
     */
    public CynonexVoipCore.RegistrationState getRegistrationState() {
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (core == null || core.getDefaultProxyConfig() == null) {
            return CynonexVoipCore.RegistrationState.RegistrationNone;
        } else {
            return core.getDefaultProxyConfig().getState();
        }
    }

    /**
     * Any state not listed, including null, maps to the "none" string.
     */
    public int getRegistrationStringId(CynonexVoipCore.RegistrationState state) {
        int id = R.string.setting_call_registration_none;
        if (state == CynonexVoipCore.RegistrationState.RegistrationProgress) {
            id = R.string.setting_call_registration_progress;
        } else if (state == CynonexVoipCore.RegistrationState.RegistrationOk) {
            id = R.string.setting_call_registration_ok;
        } else if (state == CynonexVoipCore.RegistrationState.RegistrationCleared) {
            id = R.string.setting_call_registration_cleared;
        } else if (state == CynonexVoipCore.RegistrationState.RegistrationFailed) {
            id = R.string.setting_call_registration_failed;
        }
        return id;
    }

    /**
     * Requests an outgoing call only when a core exists and no call is in progress; true means
     * only that the request was made.
     */
    public boolean makeCall(String to, String displayName) {
        boolean success = true;

        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (core != null && core.getCallsNb() <= 0) {
            CynonexVoipManager.getInstance().newOutgoingCall(to, displayName, true, false);
        } else {
            success = false;
        }

        return success;
    }

    /**
     * Synchronized with handlePushWhenReady because both write pushInfo. Keys missing from the
     * push keep their earlier values. Nothing happens while an in-call screen exists.
     */
    public synchronized void handlePush(JSONObject jsonObj) {
        if (jsonObj == null || InCallActivity.hasInstance()) {
            return;
        }

        try {
            if (jsonObj.has("eid")) {
                pushInfo.eid = jsonObj.getLong("eid");
            }

            if (jsonObj.has("url")) {
                pushInfo.url = jsonObj.getString("url");
            }

            if (jsonObj.has("tle")) {
                pushInfo.title = jsonObj.getString("tle");
            }

            // Both ids known and different while an incoming screen is up: the screen belongs to
            // another call, so this push is dropped. For example, session 42 with eid 43 is
            // ignored.
            if (pushInfo.remoteSessionId != -1 && pushInfo.eid != -1 && pushInfo.eid != pushInfo.remoteSessionId && IncomingCallActivity.hasInstance()) {
                FileLogger.logWarn(TAG, "received push incoming, incoming activity is instanciated!!");
                return;
            }

            CallLogger.getInstance().setRedirectInfo(System.currentTimeMillis(), pushInfo.url);
            // Matching ids, for example session 42 and eid 42, mean the SIP call is already shown.
            // Only its pictures are refreshed and no new screen opens. Redirect info has already
            // been recorded above.
            if (pushInfo.remoteSessionId != -1 && pushInfo.eid != -1 && pushInfo.eid == pushInfo.remoteSessionId) {
                if (IncomingCallActivity.hasInstance()) {
                    IncomingCallActivity.getInstance().setPictureUrls(pushInfo.title, pushInfo.url);
                }
                FileLogger.logWarn(TAG, "received push incoming, incoming activity is already instanciated!!");
                return;
            }
        } catch (JSONException e) {
            // A malformed value skips the remaining checks, and the screen is still opened below.
            e.printStackTrace();
        }

        // Reached when no SIP call matches the push: opens the incoming screen on the task runner
        // with the push flag set.
        TaskRunner.post(new PushBundleTask(this));
    }

    public synchronized void handlePushWhenReady(JSONObject jsonObj) {
        if (jsonObj == null || InCallActivity.hasInstance()) {
            return;
        }

        // The push payload is not read on this path. The screen the waiter may open shows the url
        // and title already in pushInfo.
        if (!CynonexVoipService.isRunning() || voipListener == null) {
            // 接收推送时启动语音对讲服务
            new Thread(new IncomingCallWaiter()).start();
            return;
        }

        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        // A missing core or a registered default proxy leads to the same merge and checks as
        // handlePush, but this method never opens a screen itself; an unregistered proxy only
        // logs.
        if (core == null || (core.getDefaultProxyConfig() != null && core.getDefaultProxyConfig().getState() == CynonexVoipCore.RegistrationState.RegistrationOk)) {
            try {
                if (jsonObj.has("eid")) {
                    pushInfo.eid = jsonObj.getLong("eid");
                }

                if (jsonObj.has("url")) {
                    pushInfo.url = jsonObj.getString("url");
                }

                if (jsonObj.has("tle")) {
                    pushInfo.title = jsonObj.getString("tle");
                }

                if (pushInfo.remoteSessionId != -1 && pushInfo.eid != -1 && pushInfo.eid != pushInfo.remoteSessionId && IncomingCallActivity.hasInstance()) {
                    FileLogger.logWarn(TAG, "received push incoming, incoming activity is instanciated!!");
                    return;
                }

                CallLogger.getInstance().setRedirectInfo(System.currentTimeMillis(), pushInfo.url);
                if (pushInfo.remoteSessionId != -1 && pushInfo.eid != -1 && pushInfo.eid == pushInfo.remoteSessionId) {
                    if (IncomingCallActivity.hasInstance()) {
                        IncomingCallActivity.getInstance().setPictureUrls(pushInfo.title, pushInfo.url);
                    }
                    FileLogger.logWarn(TAG, "received push incoming, incoming activity is already instanciated!!");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            FileLogger.logWarn(TAG, "received push incoming, sip register state is not equal ok!!");
        }
    }

    /**
     * Runs on its own thread. Its incomingCall is filled from other threads by CallLookupCallback
     * or IncomingCallListener.
     */
    class IncomingCallWaiter implements Runnable {
        private static final int MAX_WAIT_SECONDS = 15;
        CynonexVoipCall incomingCall = null;

        private IncomingCallWaiter() {
        }

        public void run() {
            // Cleared before start2 so that only a call found by this start ends the wait.
            incomingCall = null;
            getInstance().start2(WeijuApplication.getInstance(), new CallLookupCallback(this));

            // counts 100 ms sleeps
            int waitCount = 0;
            // Sleeps 100 ms per round, so the limit is 15 × 10 = 150 rounds.
            while (incomingCall == null && waitCount < MAX_WAIT_SECONDS * 10) {
                // Logs once per whole second: counts 0, 10 and 20 print seconds 0, 1 and 2.
                if (waitCount % 10 == 0) {
                    FileLogger.logInfo(TAG, "wait incoming sip call second " + (String.valueOf(waitCount / 10)));
                }

                waitCount += 1;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }

            // On timeout the service is stopped only when no main activity exists, so an open app
            // keeps VoIP running.
            if (waitCount >= MAX_WAIT_SECONDS * 10) {
                if (!ActivityManager.instance().hasMainActivity()) {
                    getInstance().stop(WeijuApplication.getInstance());
                }
            } else {
                TaskRunner.post(new IncomingBundleTask(this));
            }
        }
    }

    /**
     * The parameter named pushInfo is the bundle and hides the field of the same name. Nothing
     * happens when there is no application or the GSM line is not idle, and ringing starts only
     * when a call is passed.
     */
    public void showIncomingCall(Bundle pushInfo, CynonexVoipCall call) {
        if (WeijuApplication.getInstance() == null || !CynonexVoipManager.getGsmIdle()) {
            FileLogger.logError(TAG, "application is no init or gsm is not idle.");
            return;
        }

        if (CynonexVoipManager.isInstanciated() && call != null) {
            CynonexVoipManager.getInstance().startRinging(call);
        }

        Intent intent = new Intent(WeijuApplication.getInstance(), IncomingCallActivity.class);
        if (pushInfo != null) {
            intent.putExtra(EXTRA_INCOMING_BUNDLE, pushInfo);
        }
        // An existing incoming screen receives the intent itself. Otherwise it is started from the
        // top activity after the task is brought to front, or from the application context, which
        // Android requires to carry FLAG_ACTIVITY_NEW_TASK.
        if (IncomingCallActivity.hasInstance()) {
            intent.setClass(IncomingCallActivity.getInstance(), IncomingCallActivity.class);
            IncomingCallActivity.getInstance().startActivity(intent);
        } else {
            Activity ac = ActivityManager.instance().getTopActivity();
            if (ac != null) {
                ActivityManager.instance().moveTaskToFront();
                ac.startActivity(intent);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WeijuApplication.getInstance().startActivity(intent);
            }
        }
    }

    /**
     * Returns false when there is no application or no top activity to start from.
     */
    public boolean showMonitorFullScreen() {
        if (WeijuApplication.getInstance() != null) {
            Intent intent = new Intent(WeijuApplication.getInstance(), MonitorFullScreenActivity.class);
            Activity ac = ActivityManager.instance().getTopActivity();
            if (ac != null) {
                ac.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the in-call screen for the core's first call and passes whether its current params
     * have video enabled; nothing opens without a top activity.
     */
    public void showInCallScreen() {
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();

        if (!CynonexVoipManager.isInstanciated() || core == null || core.getCallsNb() <= 0 || WeijuApplication.getInstance() == null) {
            return;
        }
        CynonexVoipCall call = core.getCalls()[0];
        Intent incallIntent = new Intent(WeijuApplication.getInstance(), InCallActivity.class);
        incallIntent.putExtra("com.fenvinex.ezhan.resident.call.videoenabled", call.getCurrentParamsCopy().getVideoEnabled());
        Activity ac = ActivityManager.instance().getTopActivity();
        if (ac != null) {
            ac.startActivity(incallIntent);
        }
    }

    /**
     * The exit reason is set to SELF_STOP before the calls are ended.
     */
    public void exitMonitor() {
        AccessMonitorFragment.mMonitorExitReason = ExitReason.SELF_STOP;
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (core != null) {
            core.terminateAllCalls();
        }
    }

    /**
     * A null call ends every call; otherwise every call not equal to the given one is ended. For
     * example, calls [A, B] with A passed end only B.
     */
    public void terminateCall(CynonexVoipCall call) {
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (core == null) {
            return;
        }

        CynonexVoipCall[] calls = core.getCalls();
        for (int i = 0; i < calls.length; i++) {
            if (call == null) {
                FileLogger.logError(TAG, "terminateCall call = " + calls[i].getRemoteAddress().getUserName());
                core.terminateCall(calls[i]);
            } else if (calls[i] != null && !CallHelper.getInstance().isSameCall(call, calls[i])) {
                FileLogger.logError(TAG, "terminateCall call = " + calls[i].getRemoteAddress().getUserName());
                core.terminateCall(calls[i]);
            }
        }
    }

    /**
     * Runs on the ServiceWaiter thread once the service exists. File logging with a cap of 100 ×
     * 1024 × 1024 = 104857600 bytes is turned on only when AppConfig is enabled.
     */
    private void configureVoip() {
        if (AppConfig.getEnabled()) {
            AppSettings.getInstance().setDebugEnabled(true);
            AppSettings.getInstance().setLogDirectory(FileLogger.logDirectory);
            AppSettings.getInstance().setLogFileMaxSize(100 * 1024 * 1024);
            AppSettings.getInstance().setLogToFileEnabled(true);
        }

        AppSettings.getInstance().setKeepAliveEnabled(true);
        AppSettings.getInstance().setVideoEnabled(true);
        AppSettings.getInstance().setInitiateVideoCall(true);
        AppSettings.getInstance().setPreferredVideoSize("vga");
        AppSettings.getInstance().setAutoAcceptVideoRequests(true);
        AppSettings.getInstance().setAutoStartVideo(true);
        AppSettings.getInstance().setUserAgentName("CynonexVoip_Android");
        AppSettings.getInstance().setUserAgentId("cynonex.voip.android");

        // Enables exactly PCMU, PCMA, speex and opus, matched case-insensitively, and disables
        // every other audio codec the core offers. A codec that throws is printed and the loop
        // goes on.
        for (final PayloadType pt : CynonexVoipManager.getEVCore().getAudioCodecs()) {
            try {
                if ("PCMU".equalsIgnoreCase(pt.getMime()) || "PCMA".equalsIgnoreCase(pt.getMime())
                        || "speex".equalsIgnoreCase(pt.getMime()) || "opus".equalsIgnoreCase(pt.getMime())) {
                    CynonexVoipManager.getEVCore().enablePayloadType(pt, true);
                } else {
                    CynonexVoipManager.getEVCore().enablePayloadType(pt, false);
                }
            } catch (CynonexVoipCoreException ex) {
                ex.printStackTrace();
            }
        }

        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        // The null check stops repeated configurations from adding a second listener; stop clears
        // the field so the next start adds one.
        if (core != null && voipListener == null) {
            voipListener = new CallStateListener();
            core.addListener(voipListener);
        }

        // Fires before the account is saved below.
        if (initCallback != null) {
            initCallback.onInitialized(true);
        }

        // register sip account for this app.
        User user = SettingsStore.getActiveUser(WeijuApplication.getInstance());
        SipServer sipInfo = ConfigStore.getSipServerInfo(WeijuApplication.getInstance());
        // The account is saved only when both the active user and the SIP server info exist; the
        // user's phone number becomes the display name.
        if (user != null && sipInfo != null) {
            CallHelper.getInstance().saveAccount(sipInfo.getSipNum(), user.getPhone(), sipInfo.getSipPwd(), sipInfo.getDomain(), sipInfo.getPort());
        }
    }

    /**
     * -1 marks an unknown session id or eid, and the push handlers compare the two only when both
     * are set.
     */
    class PushInfo {
        long remoteSessionId = -1;
        long eid = -1;
        String url = null;
        String title = null;
        CynonexVoipCall call = null;

        private PushInfo() {
        }
    }

    /**
     * start2 passes false when given no context; configureVoip passes true once configuration is
     * done.
     */
    public interface InitCallback {
        void onInitialized(boolean success);
    }

}
