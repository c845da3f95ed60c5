/*
 * Turns VoIP core events into app actions. When registration is cleared it drops the stored
 * credentials, and it reports registration failures to analytics. On call changes it accepts or
 * rejects incoming calls and opens the matching screen when a call connects. On release it shows
 * outcome toasts, notifies open call screens and finishes the call log. CallLogger is driven in
 * order: startRecord for an accepted incoming call, setAnswerTime on connect, recordCall on
 * release.
 */
package com.fenvinex.ezhan.resident.voip;

import com.cynonex.voip.core.CallDirection;
import com.cynonex.voip.core.CynonexVoipAuthInfo;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipCallLog;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreListenerBase;
import com.cynonex.voip.core.CynonexVoipProxyConfig;
import com.cynonex.voip.core.Reason;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.security.monitor.AccessMonitorFragment;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;
import com.fenvinex.ezhan.resident.utils.calllog.CallLogger;
import com.fenvinex.ezhan.resident.voip.ui.ExitReason;
import com.fenvinex.ezhan.resident.voip.ui.InCallActivity;
import com.fenvinex.ezhan.resident.voip.ui.IncomingCallActivity;
import com.fenvinex.ezhan.resident.voip.ui.MonitorFullScreenActivity;

public class CallStateListener extends CynonexVoipCoreListenerBase {
    public static final String TAG = CallStateListener.class.getSimpleName();

    @Override
    public void registrationState(CynonexVoipCore lc,
                                  CynonexVoipProxyConfig cfg, CynonexVoipCore.RegistrationState cstate,
                                  String message) {
        // The auth info matching the config's identity, realm and domain is removed from the core;
        // nothing happens if none matches.
        if (cstate.equals(CynonexVoipCore.RegistrationState.RegistrationCleared)) {
            if (lc != null) {
                CynonexVoipAuthInfo authInfo = lc.findAuthInfo(
                        cfg.getIdentity(), cfg.getRealm(), cfg.getDomain());
                if (authInfo != null) {
                    lc.removeAuthInfo(authInfo);
                }
            }
        }
        else if (cstate.equals(CynonexVoipCore.RegistrationState.RegistrationFailed)) {
            AnalyticsTracker.getInstance().trackSipRegisterFailed(message);
        }
    }

    @Override
    public void callState(CynonexVoipCore lc, CynonexVoipCall call, CynonexVoipCall.State state,
                          String message) {
        FileLogger.logInfo(TAG, "call state = " + state.toString());
        if (state == CynonexVoipCall.State.IncomingReceived) {
            // If the incoming-call screen already holds a different call, the new call is
            // terminated and no record is started for it.
            if (IncomingCallActivity.hasInstance()) {
                AccessMonitorFragment.mMonitorExitReason = ExitReason.NONE;
                CynonexVoipCall curCall = IncomingCallActivity.getInstance().getCurrentCall2();
                if (null != curCall && !curCall.equals(call)) {
                    FileLogger.logError(TAG, "terminateCall, current call not equal incoming.");
                    FileLogger.logError(TAG, "curCall = " + curCall.getRemoteAddress().getUserName());
                    FileLogger.logError(TAG, "call = " + call.getRemoteAddress().getUserName());
                    lc.terminateCall(call);
                    return;
                }
            }

            // With more than one call and the in-call screen open, the new call is rejected too.
            if (lc.getCallsNb() > 1 && InCallActivity.hasInstance()) {
                FileLogger.logWarn(TAG, "terminateCall, incall activity is instanciated.");
                lc.terminateCall(call);
                return;
            } else {
                VoipCallManager.getInstance().setIncomingCall(call);
                // When another call already exists and the full-screen monitor is running, the
                // monitor's exit reason is marked as a self stop.
                if (lc.getCallsNb() > 1) {
                    if (MonitorFullScreenActivity.isRunning()) {
                        AccessMonitorFragment.mMonitorExitReason = ExitReason.SELF_STOP;
                    }

                    VoipCallManager.getInstance().terminateCall(call);
                }
                // The log record is opened here, after both rejection checks, so rejected calls
                // never start one.
                CallLogger.getInstance().startRecord();
                VoipCallManager.getInstance().showIncomingCall(null, call);
            }
        } else if (state == CynonexVoipCall.State.Connected) {
            // Answer time is stamped for both directions; it only lands if a record is pending.
            CallLogger.getInstance().setAnswerTime(System.currentTimeMillis());
            // An outgoing call opens the full-screen monitor and is hung up with a toast if that
            // screen cannot be shown; an incoming call opens the in-call screen.
            if (call.getDirection() ==  CallDirection.Outgoing) {
                LoadingUtils.dismissLoading(326);
                if (!VoipCallManager.getInstance().showMonitorFullScreen()) {
                    FileLogger.logError(TAG, "enter monitor activity error!!");
                    lc.terminateCall(call);
                    ToastUtils.showToast(WeijuApplication.getInstance(), R.string.call_incall_prompt_monitor_failed);
                }
            } else {
                VoipCallManager.getInstance().showInCallScreen();
            }
        } else if (state == CynonexVoipCall.State.CallReleased) {
            // Successful incoming calls report their RTP P2P status; outgoing calls dismiss the
            // loading indicator and map NotAnswered, Busy, NotFound and IOError to a toast, other
            // reasons to none.
            if (CallDirection.Incoming.equals(call.getDirection()) &&
                    CynonexVoipCallLog.CallStatus.Success.equals(call.getCallLog().getStatus())) {
                AnalyticsTracker.getInstance().trackSipP2pStatus(call.getCallLog().getRtpP2pStatus().toString());
            } else if (CallDirection.Outgoing.equals(call.getDirection())){
                LoadingUtils.dismissLoading(326);
                if (call.getErrorInfo().getReason() == Reason.NotAnswered) {
                    ToastUtils.showToast(WeijuApplication.getInstance(), R.string.call_incall_prompt_device_noanswer);
                }
                else if (call.getErrorInfo().getReason() == Reason.Busy) {
                    ToastUtils.showToast(WeijuApplication.getInstance(), R.string.call_incall_prompt_device_busy);
                }
                else if (call.getErrorInfo().getReason() == Reason.NotFound) {
                    ToastUtils.showToast(WeijuApplication.getInstance(), R.string.call_incall_prompt_device_not_found);
                }
                else if (call.getErrorInfo().getReason() == Reason.IOError) {
                    ToastUtils.showToast(WeijuApplication.getInstance(), R.string.call_incall_prompt_monitor_failed);
                }
            }

            // Each open call screen is told the call ended; an IllegalArgumentException is printed
            // and skips the screens after the one that threw, but the rest of this handler still
            // runs.
            try {
                if (InCallActivity.hasInstance()) {
                    InCallActivity.getInstance().onCallTerminated(call);
                }
                if (IncomingCallActivity.hasInstance()) {
                    IncomingCallActivity.getInstance().onCallTerminated(call);
                }
                if (MonitorFullScreenActivity.isRunning()) {
                    MonitorFullScreenActivity.getInstance().onCallTerminated(call);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            Object callData = call.getUserData();
            // The user data marker for a check timeout adds its own toast.
            if (callData != null && com.cynonex.voip.CynonexVoipManager.CALL_USERDATA_CHECK_TIMEOUT.equals(callData)) {
                ToastUtils.showToast(WeijuApplication.getInstance(), R.string.call_incall_prompt_check_timeout);
            }

            // Logging runs last and writes a row only if a record is pending, for either
            // direction.
            CallLogger.getInstance().recordCall(call);
        }
    }
}
