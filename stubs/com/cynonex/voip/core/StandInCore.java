/* Stand-in for the absent VoIP engine SDK (no engine library can be had for this build): written from the app's own callers. */
package com.cynonex.voip.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.cynonex.voip.mediastream.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in core. It has no SIP network: a registration is answered by the rule "the account
 * has credentials and the network is up", an outgoing call is answered by the called door station
 * with video, and an incoming call is handed in through deliverIncomingCall. State changes are
 * queued as events; each event applies its change and tells the listeners when it runs, on the
 * main thread (it is posted there, and iterate() runs whatever is due).
 */
final class StandInCore implements CynonexVoipCore {
    /** Pause between the signalling steps of a call or a registration, in ms. */
    static final long STEP_MS = 200;

    private final CopyOnWriteArrayList<CynonexVoipCoreListener> listeners = new CopyOnWriteArrayList<CynonexVoipCoreListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PriorityQueue<Event> events = new PriorityQueue<Event>();
    private final Runnable iterateRunnable = new Runnable() {
        @Override
        public void run() {
            iterate();
        }
    };
    private long eventSeq;

    private final List<ProxyConfig> proxyConfigs = new ArrayList<ProxyConfig>();
    private ProxyConfig defaultProxyConfig;
    private final List<AuthInfo> authInfos = new ArrayList<AuthInfo>();
    private final List<Call> calls = new ArrayList<Call>();
    private final Map<String, ChatRoom> chatRooms = new HashMap<String, ChatRoom>();
    private final Payload[] audioCodecs = {
            new Payload("opus", 48000), new Payload("speex", 16000), new Payload("speex", 8000),
            new Payload("PCMU", 8000), new Payload("PCMA", 8000), new Payload("GSM", 8000), new Payload("G722", 8000)};
    private final Random random = new Random();

    private boolean networkReachable = true;
    private boolean destroyed;
    private int sipPort = 5060;
    private boolean speakerEnabled;
    private boolean micMuted;
    private boolean videoCapture = true;
    private boolean videoDisplay = true;
    private int videoDevice;
    private Object videoWindow;
    private Object previewWindow;

    StandInCore(CynonexVoipCoreListener listener, Context context) {
        if (listener != null) {
            listeners.add(listener);
        }
        schedule(0, new Runnable() {
            @Override
            public void run() {
                for (CynonexVoipCoreListener l : listeners) {
                    l.globalState(StandInCore.this, GlobalState.GlobalOn, "Ready");
                }
            }
        });
    }

    // ---------------------------------------------------------------- events

    private static final class Event implements Comparable<Event> {
        final long due;
        final long seq;
        final Runnable action;

        Event(long due, long seq, Runnable action) {
            this.due = due;
            this.seq = seq;
            this.action = action;
        }

        @Override
        public int compareTo(Event o) {
            if (due != o.due) {
                return due < o.due ? -1 : 1;
            }
            return seq < o.seq ? -1 : (seq == o.seq ? 0 : 1);
        }
    }

    private void schedule(long delayMs, Runnable action) {
        synchronized (this) {
            if (destroyed) {
                return;
            }
            events.add(new Event(SystemClock.uptimeMillis() + delayMs, eventSeq++, action));
        }
        mainHandler.postDelayed(iterateRunnable, delayMs);
    }

    @Override
    public void iterate() {
        while (true) {
            Event e;
            synchronized (this) {
                e = events.peek();
                if (e == null || e.due > SystemClock.uptimeMillis()) {
                    return;
                }
                events.poll();
            }
            e.action.run();
        }
    }

    @Override
    public void destroy() {
        synchronized (this) {
            destroyed = true;
            events.clear();
            calls.clear();
            proxyConfigs.clear();
            authInfos.clear();
            defaultProxyConfig = null;
        }
        mainHandler.removeCallbacks(iterateRunnable);
        listeners.clear();
    }

    @Override
    public void addListener(CynonexVoipCoreListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(CynonexVoipCoreListener listener) {
        listeners.remove(listener);
    }

    private void fireRegistration(ProxyConfig cfg, RegistrationState state, String message) {
        Log.i("registration ", cfg.identity, " -> ", state, " ", message);
        for (CynonexVoipCoreListener l : listeners) {
            l.registrationState(this, cfg, state, message);
        }
    }

    private void fireCallState(Call call, CynonexVoipCall.State state, String message) {
        Log.i("call ", call.remote.asStringUriOnly(), " -> ", state, " ", message);
        for (CynonexVoipCoreListener l : listeners) {
            l.callState(this, call, state, message);
        }
    }

    // ---------------------------------------------------------------- accounts

    @Override
    public CynonexVoipProxyConfig createProxyConfig(String identity, String proxy, String route, boolean enableRegister)
            throws CynonexVoipCoreException {
        Address id = (Address) CynonexVoipCoreFactory.instance().createCynonexVoipAddress(identity);
        if (id == null) {
            throw new CynonexVoipCoreException("Bad identity address: " + identity);
        }
        return new ProxyConfig(id, enableRegister);
    }

    @Override
    public void addProxyConfig(CynonexVoipProxyConfig config) throws CynonexVoipCoreException {
        if (!(config instanceof ProxyConfig)) {
            throw new CynonexVoipCoreException("Not a proxy config of this core");
        }
        final ProxyConfig cfg = (ProxyConfig) config;
        final boolean credentials;
        synchronized (this) {
            if (proxyConfigs.contains(cfg)) {
                throw new CynonexVoipCoreException("Proxy config already added");
            }
            proxyConfigs.add(cfg);
            if (defaultProxyConfig == null) {
                defaultProxyConfig = cfg;
            }
            // The server challenges the REGISTER; it succeeds only with credentials for this user.
            credentials = findAuthInfo(cfg.identity.user, cfg.realm, cfg.identity.domain) != null;
        }
        if (!cfg.registerEnabled) {
            return;
        }
        schedule(0, new Runnable() {
            @Override
            public void run() {
                if (isListed(cfg)) {
                    cfg.state = RegistrationState.RegistrationProgress;
                    fireRegistration(cfg, cfg.state, "Registration in progress");
                }
            }
        });
        schedule(STEP_MS, new Runnable() {
            @Override
            public void run() {
                if (!isListed(cfg)) {
                    return;
                }
                String message;
                if (!networkReachable) {
                    cfg.state = RegistrationState.RegistrationFailed;
                    message = "Network unreachable";
                } else if (!credentials) {
                    cfg.state = RegistrationState.RegistrationFailed;
                    message = "401 Unauthorized";
                } else {
                    cfg.state = RegistrationState.RegistrationOk;
                    message = "Registration successful";
                }
                fireRegistration(cfg, cfg.state, message);
            }
        });
    }

    private synchronized boolean isListed(ProxyConfig cfg) {
        return proxyConfigs.contains(cfg);
    }

    @Override
    public void removeProxyConfig(CynonexVoipProxyConfig config) {
        final ProxyConfig cfg;
        synchronized (this) {
            if (!proxyConfigs.remove(config)) {
                return;
            }
            cfg = (ProxyConfig) config;
            if (defaultProxyConfig == cfg) {
                defaultProxyConfig = proxyConfigs.isEmpty() ? null : proxyConfigs.get(0);
            }
        }
        if (cfg.state == RegistrationState.RegistrationNone) {
            return;
        }
        // Unregistering (REGISTER with expires 0) ends in Cleared.
        schedule(0, new Runnable() {
            @Override
            public void run() {
                cfg.state = RegistrationState.RegistrationCleared;
                fireRegistration(cfg, cfg.state, "Unregistration done");
            }
        });
    }

    @Override
    public synchronized CynonexVoipProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new CynonexVoipProxyConfig[proxyConfigs.size()]);
    }

    @Override
    public synchronized void setDefaultProxyConfig(CynonexVoipProxyConfig cfg) {
        if (cfg == null || proxyConfigs.contains(cfg)) {
            defaultProxyConfig = (ProxyConfig) cfg;
        }
    }

    @Override
    public synchronized CynonexVoipProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    @Override
    public void clearProxyConfigs() {
        for (CynonexVoipProxyConfig cfg : getProxyConfigList()) {
            removeProxyConfig(cfg);
        }
    }

    @Override
    public synchronized void addAuthInfo(CynonexVoipAuthInfo info) {
        if (info instanceof AuthInfo && !authInfos.contains(info)) {
            authInfos.add((AuthInfo) info);
        }
    }

    /** username may also be given as a SIP identity ("sip:user@domain"); null realm/domain match any. */
    @Override
    public synchronized CynonexVoipAuthInfo findAuthInfo(String username, String realm, String domain) {
        if (username == null) {
            return null;
        }
        Address asUri = (Address) CynonexVoipCoreFactory.instance().createCynonexVoipAddress(username);
        String user = asUri != null ? asUri.user : username;
        for (AuthInfo info : authInfos) {
            if (user.equals(info.username)
                    && (realm == null || info.realm == null || realm.equals(info.realm))
                    && (domain == null || info.domain == null || domain.equals(info.domain))) {
                return info;
            }
        }
        return null;
    }

    @Override
    public synchronized void removeAuthInfo(CynonexVoipAuthInfo info) {
        authInfos.remove(info);
    }

    @Override
    public synchronized void clearAuthInfos() {
        authInfos.clear();
    }

    @Override
    public synchronized void updateSipRandomPort() {
        sipPort = 1024 + random.nextInt(64511);
    }

    @Override
    public synchronized void setNetworkReachable(boolean reachable) {
        networkReachable = reachable;
    }

    @Override
    public synchronized boolean isNetworkReachable() {
        return networkReachable;
    }

    // ---------------------------------------------------------------- calls

    @Override
    public synchronized CynonexVoipCallParams createDefaultCallParameters() {
        Params p = new Params();
        p.video = videoCapture || videoDisplay;
        return p;
    }

    private synchronized ProxyConfig registeredProxyConfig() {
        return defaultProxyConfig != null && defaultProxyConfig.state == RegistrationState.RegistrationOk
                ? defaultProxyConfig : null;
    }

    @Override
    public CynonexVoipCall inviteAddressWithParams(CynonexVoipAddress to, CynonexVoipCallParams params) throws CynonexVoipCoreException {
        if (!(to instanceof Address)) {
            throw new CynonexVoipCoreException("Bad destination address");
        }
        final Call call = new Call(CallDirection.Outgoing, (Address) to, null);
        call.local = ((Params) (params != null ? params : createDefaultCallParameters())).copy();
        call.state = CynonexVoipCall.State.OutgoingInit;
        synchronized (this) {
            calls.add(call);
        }
        schedule(0, new Runnable() {
            @Override
            public void run() {
                if (!call.ended) {
                    fireCallState(call, CynonexVoipCall.State.OutgoingInit, "Starting outgoing call");
                }
            }
        });
        // Without a registered account and a network the INVITE reaches nobody.
        final boolean reachable = isNetworkReachable() && registeredProxyConfig() != null;
        schedule(STEP_MS, new Runnable() {
            @Override
            public void run() {
                if (call.ended) {
                    return;
                }
                if (!reachable) {
                    fail(call, Reason.IOError, "Request timeout");
                    return;
                }
                call.state = CynonexVoipCall.State.OutgoingProgress;
                fireCallState(call, call.state, "Outgoing call in progress");
            }
        });
        if (!reachable) {
            return call;
        }
        schedule(2 * STEP_MS, new Runnable() {
            @Override
            public void run() {
                if (!call.ended) {
                    call.state = CynonexVoipCall.State.OutgoingRinging;
                    fireCallState(call, call.state, "Remote ringing");
                }
            }
        });
        // A door station answers a monitor call at once and always offers video.
        schedule(3 * STEP_MS, new Runnable() {
            @Override
            public void run() {
                if (call.ended) {
                    return;
                }
                Params remote = new Params();
                remote.video = true;
                call.remoteParams = remote;
                call.local.video = call.local.video && remote.video;
                call.answeredAt = SystemClock.elapsedRealtime();
                call.state = CynonexVoipCall.State.Connected;
                fireCallState(call, call.state, "Connected");
            }
        });
        scheduleStreamsRunning(call, 4 * STEP_MS);
        return call;
    }

    private void scheduleStreamsRunning(final Call call, long delay) {
        schedule(delay, new Runnable() {
            @Override
            public void run() {
                if (!call.ended && call.answeredAt != 0) {
                    call.state = CynonexVoipCall.State.StreamsRunning;
                    fireCallState(call, call.state, "Streams running");
                }
            }
        });
    }

    /** Ends a call that never connected: Error, then Released. */
    private void fail(Call call, Reason reason, String details) {
        synchronized (this) {
            calls.remove(call);
        }
        call.ended = true;
        call.error = new Failure(reason, details);
        call.log.status = CynonexVoipCallLog.CallStatus.Aborted;
        call.state = CynonexVoipCall.State.Error;
        fireCallState(call, call.state, details);
        call.state = CynonexVoipCall.State.CallReleased;
        fireCallState(call, call.state, "Call released");
    }

    private Call listed(CynonexVoipCall call) throws CynonexVoipCoreException {
        synchronized (this) {
            if (call instanceof Call && calls.contains(call)) {
                return (Call) call;
            }
        }
        throw new CynonexVoipCoreException("No such call");
    }

    @Override
    public void acceptCallWithParams(CynonexVoipCall c, CynonexVoipCallParams params) throws CynonexVoipCoreException {
        final Call call = listed(c);
        if (call.direction != CallDirection.Incoming || call.state != CynonexVoipCall.State.IncomingReceived || call.answeredAt != 0) {
            throw new CynonexVoipCoreException("Call is not ringing");
        }
        Params local = ((Params) (params != null ? params : createDefaultCallParameters())).copy();
        local.video = local.video && call.remoteParams.video;
        call.local = local;
        call.answeredAt = SystemClock.elapsedRealtime();
        schedule(0, new Runnable() {
            @Override
            public void run() {
                if (!call.ended) {
                    call.state = CynonexVoipCall.State.Connected;
                    fireCallState(call, call.state, "Connected");
                }
            }
        });
        scheduleStreamsRunning(call, STEP_MS);
    }

    @Override
    public void terminateCall(CynonexVoipCall c) {
        final Call call;
        synchronized (this) {
            if (!(c instanceof Call) || !calls.remove(c)) {
                return;
            }
            call = (Call) c;
        }
        if (call.answeredAt != 0) {
            call.log.duration = call.getDuration();
            call.log.status = CynonexVoipCallLog.CallStatus.Success;
        } else {
            call.log.status = call.direction == CallDirection.Incoming
                    ? CynonexVoipCallLog.CallStatus.Declined : CynonexVoipCallLog.CallStatus.Aborted;
        }
        call.ended = true;
        schedule(0, new Runnable() {
            @Override
            public void run() {
                call.state = CynonexVoipCall.State.CallEnd;
                fireCallState(call, call.state, "Call terminated");
                call.state = CynonexVoipCall.State.CallReleased;
                fireCallState(call, call.state, "Call released");
            }
        });
    }

    @Override
    public void terminateAllCalls() {
        for (CynonexVoipCall call : getCalls()) {
            terminateCall(call);
        }
    }

    @Override
    public int updateCall(CynonexVoipCall c, CynonexVoipCallParams params) {
        final Call call;
        synchronized (this) {
            if (!(c instanceof Call) || !calls.contains(c)) {
                return -1;
            }
            call = (Call) c;
        }
        if (call.answeredAt == 0) {
            return -1;
        }
        Params local = ((Params) (params != null ? params : call.local)).copy();
        local.video = local.video && call.remoteParams.video;
        call.local = local;
        call.state = CynonexVoipCall.State.Updating;
        scheduleStreamsRunning(call, STEP_MS);
        return 0;
    }

    @Override
    public void deferCallUpdate(CynonexVoipCall call) throws CynonexVoipCoreException {
        // The answer to the remote re-INVITE waits for acceptCallUpdate.
        listed(call).updateDeferred = true;
    }

    @Override
    public void acceptCallUpdate(CynonexVoipCall c, CynonexVoipCallParams params) throws CynonexVoipCoreException {
        Call call = listed(c);
        call.updateDeferred = false;
        Params local = ((Params) (params != null ? params : call.local)).copy();
        local.video = local.video && call.remoteParams != null && call.remoteParams.video;
        call.local = local;
        scheduleStreamsRunning(call, STEP_MS);
    }

    @Override
    public synchronized CynonexVoipCall getCurrentCall() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    @Override
    public synchronized CynonexVoipCall[] getCalls() {
        return calls.toArray(new CynonexVoipCall[calls.size()]);
    }

    @Override
    public synchronized int getCallsNb() {
        return calls.size();
    }

    @Override
    public boolean isInConference() {
        return false;
    }

    @Override
    public void terminateConference() {
    }

    @Override
    public int getConferenceSize() {
        return 0;
    }

    @Override
    public CynonexVoipCall deliverIncomingCall(String from, String displayName, boolean video) {
        Address remote = (Address) CynonexVoipCoreFactory.instance().createCynonexVoipAddress(from);
        if (remote == null) {
            ProxyConfig cfg;
            synchronized (this) {
                cfg = defaultProxyConfig;
            }
            remote = new Address("sip", from, cfg != null ? cfg.identity.domain : "localhost", 0, null);
        }
        if (displayName != null) {
            remote = new Address(remote.scheme, remote.user, remote.domain, remote.port, displayName);
        }
        Params offer = new Params();
        offer.video = video;
        final Call call = new Call(CallDirection.Incoming, remote, offer);
        call.local = offer.copy();
        call.state = CynonexVoipCall.State.IncomingReceived;
        synchronized (this) {
            calls.add(call);
        }
        schedule(0, new Runnable() {
            @Override
            public void run() {
                if (!call.ended) {
                    fireCallState(call, CynonexVoipCall.State.IncomingReceived, "Incoming call");
                }
            }
        });
        return call;
    }

    // ---------------------------------------------------------------- media

    @Override
    public synchronized boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    @Override
    public synchronized void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }

    @Override
    public synchronized boolean isMicMuted() {
        return micMuted;
    }

    @Override
    public synchronized void muteMic(boolean mute) {
        micMuted = mute;
    }

    @Override
    public synchronized void enableVideo(boolean capture, boolean display) {
        videoCapture = capture;
        videoDisplay = display;
    }

    @Override
    public synchronized boolean isVideoEnabled() {
        return videoCapture || videoDisplay;
    }

    @Override
    public synchronized int getVideoDevice() {
        return videoDevice;
    }

    @Override
    public synchronized int setVideoDevice(int id) {
        videoDevice = id;
        return 0;
    }

    @Override
    public synchronized void setVideoWindow(Object window) {
        videoWindow = window;
    }

    @Override
    public synchronized void setPreviewWindow(Object surface) {
        previewWindow = surface;
    }

    @Override
    public boolean needsEchoCalibration() {
        return false;
    }

    @Override
    public PayloadType[] getAudioCodecs() {
        return audioCodecs.clone();
    }

    @Override
    public void enablePayloadType(PayloadType pt, boolean enable) throws CynonexVoipCoreException {
        for (Payload p : audioCodecs) {
            if (p == pt) {
                p.enabled = enable;
                return;
            }
        }
        throw new CynonexVoipCoreException("Unknown payload type");
    }

    // ---------------------------------------------------------------- messages

    @Override
    public synchronized CynonexVoipChatRoom getOrCreateChatRoom(String sipUri) {
        CynonexVoipAddress peer = CynonexVoipCoreFactory.instance().createCynonexVoipAddress(sipUri);
        if (peer == null) {
            return null;
        }
        ChatRoom room = chatRooms.get(peer.asStringUriOnly());
        if (room == null) {
            room = new ChatRoom();
            chatRooms.put(peer.asStringUriOnly(), room);
        }
        return room;
    }

    @Override
    public CynonexVoipInfoMessage createInfoMessage() {
        return new InfoMessage();
    }

    // ---------------------------------------------------------------- value classes

    static final class Address implements CynonexVoipAddress {
        final String scheme;
        final String user;
        final String domain;
        final int port;
        final String displayName;

        Address(String scheme, String user, String domain, int port, String displayName) {
            this.scheme = scheme;
            this.user = user;
            this.domain = domain;
            this.port = port;
            this.displayName = displayName;
        }

        @Override
        public String getUserName() {
            return user;
        }

        @Override
        public String getDomain() {
            return domain;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String asStringUriOnly() {
            return scheme + ":" + user + "@" + domain + (port > 0 ? ":" + port : "");
        }

        @Override
        public String asString() {
            return displayName == null ? asStringUriOnly() : "\"" + displayName + "\" <" + asStringUriOnly() + ">";
        }

        @Override
        public String toString() {
            return asString();
        }
    }

    static final class AuthInfo implements CynonexVoipAuthInfo {
        final String username;
        final String password;
        final String realm;
        final String domain;

        AuthInfo(String username, String password, String realm, String domain) {
            this.username = username;
            this.password = password;
            this.realm = realm;
            this.domain = domain;
        }
    }

    static final class ProxyConfig implements CynonexVoipProxyConfig {
        final Address identity;
        final boolean registerEnabled;
        String realm;
        volatile RegistrationState state = RegistrationState.RegistrationNone;

        ProxyConfig(Address identity, boolean registerEnabled) {
            this.identity = identity;
            this.registerEnabled = registerEnabled;
        }

        @Override
        public RegistrationState getState() {
            return state;
        }

        @Override
        public String getIdentity() {
            return identity.asString();
        }

        @Override
        public String getRealm() {
            return realm;
        }

        @Override
        public void setRealm(String realm) {
            this.realm = realm;
        }

        @Override
        public String getDomain() {
            return identity.domain;
        }

        @Override
        public void setExpires(int seconds) {
            // a registration with the stand-in lasts until it is removed or the core stops
        }
    }

    static final class Params implements CynonexVoipCallParams {
        boolean video;
        boolean lowBandwidth;
        int audioBandwidth;

        Params copy() {
            Params p = new Params();
            p.video = video;
            p.lowBandwidth = lowBandwidth;
            p.audioBandwidth = audioBandwidth;
            return p;
        }

        @Override
        public void setVideoEnabled(boolean enabled) {
            video = enabled;
        }

        @Override
        public boolean getVideoEnabled() {
            return video;
        }

        @Override
        public void enableLowBandwidth(boolean enabled) {
            lowBandwidth = enabled;
        }

        @Override
        public boolean isLowBandwidthEnabled() {
            return lowBandwidth;
        }

        @Override
        public void setAudioBandwidth(int kbits) {
            audioBandwidth = kbits;
        }
    }

    static final class Failure implements ErrorInfo {
        final Reason reason;
        final String details;

        Failure(Reason reason, String details) {
            this.reason = reason;
            this.details = details;
        }

        @Override
        public Reason getReason() {
            return reason;
        }

        @Override
        public String getDetails() {
            return details;
        }
    }

    final class Call implements CynonexVoipCall {
        final CallDirection direction;
        final Address remote;
        final long sessionId;
        final CallLog log = new CallLog();
        volatile State state = State.Idle;
        volatile Params local;
        volatile Params remoteParams;
        volatile long answeredAt;
        volatile boolean ended;
        volatile boolean updateDeferred;
        volatile ErrorInfo error = new Failure(Reason.None, null);
        volatile Object userData;

        Call(CallDirection direction, Address remote, Params remoteParams) {
            this.direction = direction;
            this.remote = remote;
            this.remoteParams = remoteParams;
            this.sessionId = Math.abs(random.nextLong() % 1000000000L);
        }

        @Override
        public State getState() {
            return state;
        }

        @Override
        public CallDirection getDirection() {
            return direction;
        }

        @Override
        public CynonexVoipAddress getRemoteAddress() {
            return remote;
        }

        @Override
        public CynonexVoipCallParams getRemoteParams() {
            Params p = remoteParams;
            return p == null ? null : p.copy();
        }

        @Override
        public CynonexVoipCallParams getCurrentParamsCopy() {
            return local.copy();
        }

        @Override
        public void sendInfoMessage(CynonexVoipInfoMessage info) {
            // Sent within the call's dialog; the stand-in has no far end that answers INFO.
            Log.i("INFO to ", remote.asStringUriOnly(), ": ", info.getContent() == null ? "" : info.getContent().getDataAsString());
        }

        /**
         * Saves the current video frame as JPEG, in a running call or while a video call rings (door
         * stations send video while ringing); the stand-in receives no frames, so it is a blank one.
         */
        @Override
        public void takeSnapshot(String path) {
            if (ended || (state != State.StreamsRunning && state != State.IncomingReceived) || !local.video) {
                return;
            }
            Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException e) {
                Log.e("snapshot failed: ", e);
            } finally {
                frame.recycle();
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        @Override
        public long getRemoteSessionId() {
            return sessionId;
        }

        @Override
        public CynonexVoipCallLog getCallLog() {
            return log;
        }

        @Override
        public ErrorInfo getErrorInfo() {
            return error;
        }

        @Override
        public Object getUserData() {
            return userData;
        }

        @Override
        public void setUserData(Object data) {
            userData = data;
        }

        @Override
        public boolean isInConference() {
            return false;
        }

        @Override
        public int getDuration() {
            if (answeredAt == 0) {
                return 0;
            }
            if (ended) {
                return log.duration;
            }
            return (int) ((SystemClock.elapsedRealtime() - answeredAt) / 1000);
        }

        @Override
        public int getLocalNattype() {
            return 0;
        }

        @Override
        public int getRemoteNattype() {
            return 0;
        }

        @Override
        public int getLocalSipPort() {
            synchronized (StandInCore.this) {
                return sipPort;
            }
        }

        final class CallLog implements CynonexVoipCallLog {
            final String callId = UUID.randomUUID().toString();
            final long timestamp = System.currentTimeMillis();
            volatile CallStatus status;
            volatile int duration;

            @Override
            public CallStatus getStatus() {
                if (status != null) {
                    return status;
                }
                return answeredAt != 0 ? CallStatus.Success : CallStatus.Missed;
            }

            @Override
            public CallRtpP2pStatus getRtpP2pStatus() {
                // No media flows peer to peer through the stand-in.
                return CallRtpP2pStatus.RtpP2pNone;
            }

            @Override
            public String getCallId() {
                return callId;
            }

            @Override
            public long getTimestamp() {
                return timestamp;
            }

            @Override
            public int getCallDuration() {
                return ended ? duration : getDuration();
            }

            @Override
            public long getCallRtpAudioSendPacket() {
                return 0;
            }

            @Override
            public long getCallRtpAudioRecvPacket() {
                return 0;
            }

            @Override
            public long getCallRtpVideoSendPacket() {
                return 0;
            }

            @Override
            public long getCallRtpVideoRecvPacket() {
                return 0;
            }
        }
    }

    final class ChatRoom implements CynonexVoipChatRoom {
        @Override
        public CynonexVoipChatMessage createCynonexVoipChatMessage(String text) {
            return new ChatMessage(text);
        }

        @Override
        public void sendMessage(CynonexVoipChatMessage message, final CynonexVoipChatMessage.StateListener listener) {
            final ChatMessage msg = (ChatMessage) message;
            msg.state = CynonexVoipChatMessage.State.InProgress;
            final boolean deliverable = isNetworkReachable() && registeredProxyConfig() != null;
            schedule(0, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCynonexVoipChatMessageStateChanged(msg, msg.state);
                    }
                }
            });
            schedule(STEP_MS, new Runnable() {
                @Override
                public void run() {
                    msg.state = deliverable ? CynonexVoipChatMessage.State.Delivered : CynonexVoipChatMessage.State.NotDelivered;
                    if (listener != null) {
                        listener.onCynonexVoipChatMessageStateChanged(msg, msg.state);
                    }
                }
            });
        }
    }

    static final class ChatMessage implements CynonexVoipChatMessage {
        final String text;
        volatile State state = State.Idle;

        ChatMessage(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public State getState() {
            return state;
        }
    }

    static final class InfoMessage implements CynonexVoipInfoMessage {
        private CynonexVoipContent content;

        @Override
        public void setContent(CynonexVoipContent content) {
            this.content = content;
        }

        @Override
        public CynonexVoipContent getContent() {
            return content;
        }
    }

    static final class Content implements CynonexVoipContent {
        final String type;
        final String subtype;
        final String data;

        Content(String type, String subtype, String data) {
            this.type = type;
            this.subtype = subtype;
            this.data = data;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getSubtype() {
            return subtype;
        }

        @Override
        public String getDataAsString() {
            return data;
        }
    }

    static final class Payload implements PayloadType {
        final String mime;
        final int rate;
        volatile boolean enabled = true;

        Payload(String mime, int rate) {
            this.mime = mime;
            this.rate = rate;
        }

        @Override
        public String getMime() {
            return mime;
        }

        @Override
        public int getRate() {
            return rate;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }
    }
}
