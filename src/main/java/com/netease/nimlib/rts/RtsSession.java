/*
 * Runs one real-time session from signalling to media teardown. It covers three cases: an outgoing
 * call (startSession), an incoming call (handleIncomingSession, then acceptSession or hangUp) and
 * a multi-user join (joinSession). Requests go through RTSService, and their replies plus server
 * pushes seen by eventObserver decide when startAllChannels brings up the data engine and, if the
 * audio tunnel is listed, the audio engine. Callbacks from both engines are passed on to
 * RTSChannelStateObserver instances, with engine uids turned back into accounts through
 * accountIdMap. Timers run on a main-looper Handler, and closeSession cancels them, unregisters
 * the global observers, stops both engines and asks the remover to drop this session.
 */
package com.netease.nimlib.rts;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.rts.net.protocol.packet.model.TunnelInfo;
import com.netease.nimlib.rts.rtc.RtcConfigBuilder;
import com.netease.nimlib.rts.internal.RtsEngine;
import com.netease.nimlib.rts.internal.RtsEngineImpl;
import com.netease.nimlib.rts.internal.RtsEngineParams;
import com.netease.nimlib.rts.internal.RtsEventListener;
import com.netease.nimlib.cache.CacheManager;
import com.netease.nimlib.cache.CacheType;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;
import com.netease.nimlib.sdk.rts.constant.RTSTimeOutEvent;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSCalleeAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;
import com.netease.nimlib.sdk.rts.model.RTSControlEvent;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNetworkProxy;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;
import com.netease.nimlib.sdk.rts.model.RTSOnlineAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSOptions;
import com.netease.nimlib.sdk.rts.model.RTSTunData;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Package-private and built only through create, which supplies the application context whose main
 * looper backs the Handler.
 */
final class RtsSession

{
    /**
     * Log tag used by every NimLogger call in this class and its inner classes.
     */
    private final String TAG = "Session";
    
    /**
     * Delay in milliseconds between keep-calling notifications. The first is sent this long after
     * a successful start, and each later one only when the previous reply asked to keep calling.
     */
    private final int KEEP_CALLING_INTERVAL = 5000;
    
    /**
     * Milliseconds an outgoing call waits for a callee ack before outgoingTimeoutTask hangs up.
     * Any callee ack, agree or reject, or closeSession cancels the timer.
     */
    private final int OUTGOING_TIMEOUT = 40000;
    
    /**
     * Milliseconds an incoming call may stay unanswered before incomingTimeoutTask closes it.
     * acceptSession, the reject branch of hangUp and closeSession cancel it.
     */
    private final int INCOMING_TIMEOUT = 40000;
    
    /**
     * Main-looper Handler that runs every delayed task here, so the timers run on the main thread
     * one after another.
     */
    Handler handler;
    
    /**
     * Drops this session from whatever holds it by id. closeSession calls it before any other
     * teardown step.
     */
    private RTSSessionRemover sessionRemover;
    
    /**
     * Local id stamped onto session info and events and passed to every channel observer call, so
     * listeners can tell which session a callback belongs to.
     */
    private String sessionId;
    
    /**
     * Server-side session description. It is null before setup and after closeSession, which is
     * why most entry points guard on it through checkSessionExists.
     */
    RTSSessionInfo sessionInfo;
    
    /**
     * Maps account to engine uid. It is filled from the session info and from mapping
     * notifications, and cleared on close. It is keyed by account, so each uid-to-account lookup
     * below is a linear scan.
     */
    private Map<String, Long> accountIdMap = new ConcurrentHashMap<String, Long>();
    
    // uids that joined before their accounts were known
    private List<Long> pendingUids = new Vector<Long>();
    
    /**
     * True from handleIncomingSession until closeSession. hangUp uses it to choose between
     * rejecting an unanswered incoming call and hanging up.
     */
    private boolean isIncoming = false;
    
    /**
     * Set only by joinSession. Multi-user sessions refuse accept and hangUp, end through
     * leaveSession, and keep their engines running when a peer leaves.
     */
    private boolean isMultiUser = false;
    
    /**
     * Latches the first time the data channel is reported established. It guards the DATA
     * onChannelEstablished call, and hangUp counts it as the call being up.
     */
    private boolean dataChannelEstablished = false;
    
    /**
     * Observers of engine-level events for both tunnels. The handlers iterate this list directly,
     * unlike the event lists below, which notifyObservers copies before dispatch.
     */
    private List<RTSChannelStateObserver> channelObservers = new ArrayList<RTSChannelStateObserver>(1);
    
    /**
     * Told about the callee's agree or reject on an outgoing call. On agree, the event carries
     * whether the channels started.
     */
    private List<Observer<RTSCalleeAckEvent>> calleeAckObservers = new ArrayList<Observer<RTSCalleeAckEvent>>();
    
    /**
     * Created in the constructor, like the four lists after it. It receives online-client acks,
     * which close this session whether they agree or reject.
     */
    private List<Observer<RTSOnlineAckEvent>> onlineAckObservers;
    
    /**
     * Told about a peer hang-up only after the session has already been closed.
     */
    private List<Observer<RTSCommonEvent>> hangUpObservers;
    
    /**
     * Receives control notifications for this channel. They never change session state.
     */
    private List<Observer<RTSControlEvent>> controlObservers;
    
    /**
     * Receives OUTGOING_TIMEOUT or INCOMING_TIMEOUT from the two timer tasks, after the session
     * has been ended.
     */
    private List<Observer<RTSTimeOutEvent>> timeoutObservers;
    
    /**
     * Receives data-tunnel packets, but only those whose sender uid is already mapped to an
     * account.
     */
    private List<Observer<RTSTunData>> tunDataObservers;
    
    /**
     * Pending create or join request. It is non-null only until its callback runs, so hangUp and
     * leaveSession can abort a request that has not been answered yet.
     */
    private AbortableFuture<RTSSessionInfo> sessionFuture;
    
    /**
     * Options from start, accept or join. startRts reads the data-recording flag and startRtc the
     * audio-recording flag, and both handle null.
     */
    private RTSOptions options;
    
    /**
     * Data-tunnel engine, created by startRts and stopped and nulled by closeRts. sendTunData and
     * reconnect do nothing while it is null.
     */
    private RtsEngine rtsEngine;
    
    /**
     * Parameters built by the last startRts call that found data tunnel info.
     */
    private RtsEngineParams rtsEngineParams;
    
    /**
     * Optional proxy copied field by field into each engine's config when the engine starts.
     * Changing it affects only engines started afterwards.
     */
    private RTSNetworkProxy networkProxy;
    
    /**
     * Audio engine, created in startAllChannels only when the audio tunnel is listed, and disposed
     * and nulled by closeRtc.
     */
    private IRtcEngine rtcEngine;
    
    /**
     * Replaced by the builder's output on every startRtc call that finds audio tunnel info.
     */
    private RtcConfig rtcConfig = new RtcConfig();
    
    /**
     * Set by onCallEstablished and cleared by closeSession. While it is false, mute and
     * speakerphone requests are stored instead of applied.
     */
    private boolean callEstablished = false;
    
    // -1: nothing pending, otherwise applied once the call is established
    private byte pendingSpeakerphone = -1;
    
    /**
     * Same encoding as pendingSpeakerphone: -1 means nothing pending, 1 means mute and 0 means
     * unmute.
     */
    private byte pendingMute = -1;
    
    /**
     * Registered globally with RTSObserver while a session is active, so it sees events for every
     * channel. It keeps only this channel's events and dispatches them by type.
     */
    private Observer<RTSEvent> eventObserver = new Observer<RTSEvent>()
    {
        @Override
        public final void onEvent(RTSEvent rtsEvent)
        {
            long channelId = rtsEvent.getChannelId();
            
            // Events for other channel ids are ignored.
            if (RtsSession.this.sessionInfo.getChannelId() == channelId)
            {
                RTSCommonEvent event = rtsEvent.getCommonEvent();
                
                // Stamping the local id lets observers tell which session the event belongs to.
                event.setLocalSessionId(RtsSession.this.sessionId);
                
                RTSEventType type = event.getEvent();
                
                // The nested ifs act as a type switch: callee ack, then online-client ack, then
                // peer hang-up, then control and account mapping. Any other type falls through and
                // is ignored.
                if (type != RTSEventType.CALLEE_ACK_AGREE && type != RTSEventType.CALLEE_ACK_REJECT)
                {
                    if (type != RTSEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE && type != RTSEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT)
                    {
                        if (type != RTSEventType.PEER_HANG_UP)
                        {
                            if (type == RTSEventType.CONTROL_NOTIFICATION)
                            {
                                RTSControlEvent controlEvent = (RTSControlEvent)event;
                                
                                NimLogger.info(RtsSession.this.TAG, "received control notification, commandInfo=" + controlEvent.getCommandInfo());
                                
                                notifyObservers(RtsSession.this.controlObservers, controlEvent);
                            }
                            else if (type == RTSEventType.NOTIFY_ACCOUNT_ID_MAPPING)
                            {
                                AccountIdMappingEvent mappingEvent = (AccountIdMappingEvent)event;
                                
                                if (mappingEvent.getAccountIdMap() != null)
                                {
                                    RtsSession.this.addAccountIds(mappingEvent.getAccountIdMap());
                                    
                                    // Uids that now have an account leave the pending list. Once
                                    // the list is empty, queryAccountsTask stops rescheduling
                                    // itself.
                                    RtsSession.this.pendingUids.removeAll(mappingEvent.getAccountIdMap().values());
                                }
                            }
                        }
                        else if (RtsSession.this.checkSessionExists(null, "current session info is null when received a hang up notify"))
                        {
                            // Closing first means hang-up observers run after the session has been
                            // removed and both engines stopped.
                            RtsSession.this.closeSession();
                            
                            notifyObservers(RtsSession.this.hangUpObservers, event);
                            
                            NimLogger.info(RtsSession.this.TAG, "received hang up notification");
                        }
                    }
                    else
                    {
                        RTSOnlineAckEvent onlineAckEvent = (RTSOnlineAckEvent)event;
                        
                        // An online-client ack ends this session whether it agrees or rejects.
                        RtsSession.this.closeSession();
                        
                        notifyObservers(RtsSession.this.onlineAckObservers, onlineAckEvent);
                        
                        NimLogger.info(RtsSession.this.TAG, new StringBuilder("received online client ").append(onlineAckEvent.getClientType()).append(" ack ").append(onlineAckEvent.getEvent() == RTSEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "agree" : "reject").toString());
                    }
                }
                else
                {
                    RTSCalleeAckEvent calleeAckEvent = (RTSCalleeAckEvent)event;
                    
                    // Any answer from the callee, agree or reject, stops the outgoing timeout.
                    RtsSession.this.handler.removeCallbacks(RtsSession.this.outgoingTimeoutTask);
                    
                    boolean agree;
                    
                    if (type == RTSEventType.CALLEE_ACK_AGREE)
                    {
                        agree = true;
                    }
                    else
                    {
                        agree = false;
                    }
                    
                    if (agree)
                    {
                        // On agree the engines start now, and the result is attached to the event.
                        // Example: with audio and data tunnels, if audio joins but the data start
                        // fails, observers see false.
                        calleeAckEvent.setChannelIsReady(RtsSession.this.startAllChannels());
                        
                        NimLogger.info(RtsSession.this.TAG, "startEngine " + calleeAckEvent.isTunReady());
                    }
                    else
                    {
                        // On reject the session is torn down before observers are told.
                        RtsSession.this.closeSession();
                    }
                    notifyObservers(RtsSession.this.calleeAckObservers, calleeAckEvent);
                    
                    NimLogger.info(RtsSession.this.TAG, new StringBuilder("received callee ack ").append(agree ? "agree" : "reject").toString());
                }
            }
        }
    };
    
    /**
     * Closes the session when the login is kicked out, by the server or by another client. It
     * ignores other status changes and is registered only while a session is active.
     */
    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>()
    {
        @Override
        public final void onEvent(StatusCode code)
        {
            switch (code)
            {
                case KICKOUT:
                case KICK_BY_OTHER_CLIENT:
                    NimLogger.info(RtsSession.this.TAG, "received kick out");
                    RtsSession.this.closeSession();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Polls for the accounts of uids that joined before they were mapped. It sends one query, then
     * reposts itself every 1000 ms until mapping events empty pendingUids or the session is gone.
     */
    private Runnable queryAccountsTask = new Runnable()
    {
        @Override
        public final void run()
        {
            if (RtsSession.this.pendingUids.size() != 0 && RtsSession.this.sessionInfo != null)
            {
                // Every query carries the whole pending list, so a uid is re-sent each second
                // until a mapping for it arrives.
                NIMClient.getService(RTSService.class).queryUserAccounts(RtsSession.this.sessionInfo.getLocalSessionId(), RtsSession.this.pendingUids);
                
                RtsSession.this.handler.postDelayed(this, 1000L);
            }
        }
    };
    
    /**
     * Sends keep-calling notifications for an outgoing call that still has callee accounts. When a
     * reply asks to keep calling, the account list is replaced and the next run is scheduled
     * KEEP_CALLING_INTERVAL later. Failures and exceptions end the chain, because nothing is
     * rescheduled.
     */
    Runnable keepCallingTask = new Runnable()
    {
        @Override
        public final void run()
        {
            // Clears any other queued copy, so at most one run stays scheduled when this task is
            // also posted from elsewhere.
            RtsSession.this.handler.removeCallbacks(RtsSession.this.keepCallingTask);
            
            // No request is sent without a session or with a null or empty account list, and the
            // chain stops.
            if (RtsSession.this.sessionInfo != null && RtsSession.this.sessionInfo.getAccounts() != null)
            {
                if (!RtsSession.this.sessionInfo.getAccounts().isEmpty())
                {
                    NIMClient.getService(RTSService.class).sendKeepCallingNotifyToIOS(RtsSession.this.sessionInfo).setCallback(new RequestCallback<KeepCallingResult>()
                    {
                        @Override
                        public final void onSuccess(KeepCallingResult result)
                        {
                            // The reply can arrive after the session closed. With a null callback,
                            // checkSessionExists then only logs, and nothing is rescheduled.
                            if (RtsSession.this.checkSessionExists(null, "current chat info is null when send keep calling notify has response"))
                            {
                                // The reply's flag alone decides whether the chain continues.
                                if (!result.isKeepCalling())
                                {
                                    RtsSession.this.handler.removeCallbacks(RtsSession.this.keepCallingTask);
                                }
                                else
                                {
                                    RtsSession.this.sessionInfo.setAccounts(result.getAccounts());
                                    
                                    RtsSession.this.handler.postDelayed(RtsSession.this.keepCallingTask, RtsSession.this.KEEP_CALLING_INTERVAL);
                                }
                            }
                        }
                        
                        // Failures and exceptions are ignored, which ends the keep-calling chain.
                        @Override
                        public final void onFailed(int code)
                        {
                        }
                        
                        @Override
                        public final void onException(Throwable exception)
                        {
                        }
                    });
                }
            }
        }
    };
    
    /**
     * Fires OUTGOING_TIMEOUT ms after a successful start unless a callee ack or closeSession
     * cancelled it.
     */
    private Runnable outgoingTimeoutTask = new Runnable()
    {
        @Override
        public final void run()
        {
            // A normal hang-up with no callback, so the peer is told and the session closes before
            // timeout observers run.
            RtsSession.this.hangUp(null);
            
            notifyObservers(RtsSession.this.timeoutObservers, RTSTimeOutEvent.OUTGOING_TIMEOUT);
            
            NimLogger.info(RtsSession.this.TAG, "outgoing timeout");
        }
    };
    
    /**
     * Fires INCOMING_TIMEOUT ms after an incoming session arrives. It only closes locally, since
     * closeSession sends no reject request.
     */
    private Runnable incomingTimeoutTask = new Runnable()
    {
        @Override
        public final void run()
        {
            RtsSession.this.closeSession();
            
            notifyObservers(RtsSession.this.timeoutObservers, RTSTimeOutEvent.INCOMING_TIMEOUT);
            
            NimLogger.info(RtsSession.this.TAG, "incoming timeout");
        }
    };
    
    /**
     * Callbacks from the data-tunnel engine. Each is passed to channelObservers with tunnel type
     * DATA, and uids are resolved to accounts by scanning accountIdMap.
     */
    private RtsEventListener rtsEventListener = new RtsEventListener()
    {
        @Override
        public final void onConnected()
        {
            NimLogger.info(RtsSession.this.TAG, "rts onConnected success");
        }
        
        @Override
        public final void onConnectError(int code)
        {
            // Connection errors are reported with a null message. Like the other result callbacks,
            // they report channel id 0 when the session is already gone.
            NimLogger.error(RtsSession.this.TAG, "rts onConnectError, code=".concat(String.valueOf(code)));
            
            Iterator iterator = RtsSession.this.channelObservers.iterator();
            
            while (iterator.hasNext())
            {
                ((RTSChannelStateObserver)iterator.next()).onConnectResult(RtsSession.this.sessionId, RTSTunnelType.DATA, RtsSession.this.sessionInfo == null ? 0L : RtsSession.this.sessionInfo.getChannelId(), code, null);
            }
        }
        
        @Override
        public final void onAuthResult(int code, String message)
        {
            NimLogger.info(RtsSession.this.TAG, "rts onAuthResult, code=".concat(String.valueOf(code)));
            
            Iterator iterator = RtsSession.this.channelObservers.iterator();
            
            while (iterator.hasNext())
            {
                RTSChannelStateObserver observer = (RTSChannelStateObserver)iterator.next();
                
                // Each observer gets the raw auth code and message, whether or not the code is
                // 200.
                observer.onConnectResult(RtsSession.this.sessionId, RTSTunnelType.DATA, RtsSession.this.sessionInfo == null ? 0L : RtsSession.this.sessionInfo.getChannelId(), code, message);
                
                // In a multi-user session the data channel counts as established on auth code 200.
                // In a one-to-one session that happens instead when a mapped peer joins
                // (onUserJoin).
                if (RtsSession.this.isMultiUser && !RtsSession.this.dataChannelEstablished && code == 200)
                {
                    RtsSession.this.dataChannelEstablished = true;
                    
                    observer.onChannelEstablished(RtsSession.this.sessionId, RTSTunnelType.DATA);
                }
            }
            
            // Any auth code other than 200 stops and releases only the data engine. The audio
            // engine and the session stay.
            if (code != 200)
            {
                RtsSession.this.closeRts();
            }
        }
        
        @Override
        public final void onUserJoin(long uid)
        {
            NimLogger.info(RtsSession.this.TAG, "rts onUserJoin, id=".concat(String.valueOf(uid)));
            
            String account = null;
            
            // Reverse lookup that takes the first entry whose uid matches. If two accounts share a
            // uid, the one returned depends on map iteration order.
            Iterator entries = RtsSession.this.accountIdMap.entrySet().iterator();
            
            while (entries.hasNext())
            {
                Map.Entry entry = (Map.Entry)entries.next();
                
                if (((Long)entry.getValue()).longValue() == uid)
                {
                    account = (String)entry.getKey();
                    
                    break;
                }
            }
            
            // An unmapped uid is queued and the query is pushed back to 500 ms from now, so joins
            // close together share one query. Example: joins at 0 ms and 200 ms produce a single
            // query at 700 ms listing both uids.
            if (TextUtils.isEmpty(account))
            {
                RtsSession.this.pendingUids.add(uid);
                
                RtsSession.this.handler.removeCallbacks(RtsSession.this.queryAccountsTask);
                
                RtsSession.this.handler.postDelayed(RtsSession.this.queryAccountsTask, 500L);
            }
            else
            {
                Iterator iterator = RtsSession.this.channelObservers.iterator();
                
                while (iterator.hasNext())
                {
                    RTSChannelStateObserver observer = (RTSChannelStateObserver)iterator.next();
                    
                    // A one-to-one session treats the first mapped peer join as the data channel
                    // becoming established.
                    if (!RtsSession.this.isMultiUser && !RtsSession.this.dataChannelEstablished)
                    {
                        RtsSession.this.dataChannelEstablished = true;
                        
                        observer.onChannelEstablished(RtsSession.this.sessionId, RTSTunnelType.DATA);
                    }
                    
                    observer.onUserJoin(RtsSession.this.sessionId, RTSTunnelType.DATA, account);
                }
            }
        }
        
        @Override
        public final void onUserLeave(long uid, int event)
        {
            NimLogger.info(RtsSession.this.TAG, "rts onUserLeave, account=" + uid + ", event=" + event);
            
            String account = null;
            
            Iterator entries = RtsSession.this.accountIdMap.entrySet().iterator();
            
            while (entries.hasNext())
            {
                Map.Entry entry = (Map.Entry)entries.next();
                
                if (((Long)entry.getValue()).longValue() == uid)
                {
                    account = (String)entry.getKey();
                    
                    break;
                }
            }
            
            // A leave from an uid with no known account is not reported to observers.
            if (!TextUtils.isEmpty(account))
            {
                Iterator iterator = RtsSession.this.channelObservers.iterator();
                
                while (iterator.hasNext())
                {
                    ((RTSChannelStateObserver)iterator.next()).onUserLeave(RtsSession.this.sessionId, RTSTunnelType.DATA, account, event);
                }
            }
            
            // In a one-to-one session a peer leaving stops both engines. Session info, timers and
            // observer registrations remain until closeSession runs.
            if (!RtsSession.this.isMultiUser)
            {
                RtsSession.this.closeAllChannels();
            }
        }
        
        @Override
        public final void onDisconnectServer()
        {
            NimLogger.error(RtsSession.this.TAG, "rts onDisconnectServer");
            
            Iterator iterator = RtsSession.this.channelObservers.iterator();
            
            while (iterator.hasNext())
            {
                ((RTSChannelStateObserver)iterator.next()).onDisconnectServer(RtsSession.this.sessionId, RTSTunnelType.DATA);
            }
        }
        
        // Data from an uid without a known account is dropped, and all data is dropped when no
        // tunnel-data observer is registered.
        @Override
        public final void onReceiveData(byte[] data, int length, long uid)
        {
            String account = null;
            
            Iterator entries = RtsSession.this.accountIdMap.entrySet().iterator();
            
            while (entries.hasNext())
            {
                Map.Entry entry = (Map.Entry)entries.next();
                
                if (((Long)entry.getValue()).longValue() == uid)
                {
                    account = (String)entry.getKey();
                    
                    break;
                }
            }
            
            if (RtsSession.this.tunDataObservers.size() > 0 && !TextUtils.isEmpty(account))
            {
                // The engine's buffer and length are passed on as given.
                RTSTunData tunData = new RTSTunData(RtsSession.this.sessionId, account, data, length);
                
                notifyObservers(RtsSession.this.tunDataObservers, tunData);
            }
        }
    };
    
    /**
     * Callbacks from the audio engine, passed on with tunnel type AUDIO. The video, recording,
     * mixing, speaker-report and statistics callbacks do nothing.
     */
    private IRtcEventHandler rtcEventHandler = new IRtcEventHandler()
    {
        @Override
        public final void onFirstVideoFrameAvailable(long uid)
        {
        }
        
        @Override
        public final void onDeviceEvent(int event, String desc)
        {
            NimLogger.info(RtsSession.this.TAG, "rtc onDeviceEvent\uff0d>" + event);
            
            // Only device events 3002 and 3003 reach observers, each as error code 1 on the audio
            // tunnel.
            if (event == 3002 || event == 3003)
            {
                Iterator iterator = RtsSession.this.channelObservers.iterator();
                
                while (iterator.hasNext())
                {
                    ((RTSChannelStateObserver)iterator.next()).onError(RtsSession.this.sessionId, RTSTunnelType.AUDIO, 1);
                }
            }
        }
        
        @Override
        public final void onFirstVideoFrameRendered(long uid)
        {
        }
        
        @Override
        public final void onVideoCapturerStarted(boolean success)
        {
        }
        
        @Override
        public final void onVideoCapturerStopped()
        {
        }
        
        @Override
        public final void onVideoFrameResolutionChanged(long uid, int width, int height, int rotate)
        {
        }
        
        @Override
        public final void onVideoFpsReported(long uid, int fps)
        {
        }
        
        @Override
        public final void onUserLeave(long uid, RtcStats stats, int event)
        {
            // Unlike the data path, observers hear of every audio leave, and the account is null
            // when the uid is unmapped. The lookup is repeated for each observer.
            NimLogger.info(RtsSession.this.TAG, "rtc onUserLeave, account=" + uid + ", event=" + event);
            
            Iterator iterator = RtsSession.this.channelObservers.iterator();
            
            while (iterator.hasNext())
            {
                RTSChannelStateObserver observer = (RTSChannelStateObserver)iterator.next();
                
                String account = null;
                
                Iterator entries = RtsSession.this.accountIdMap.entrySet().iterator();
                
                while (entries.hasNext())
                {
                    Map.Entry entry = (Map.Entry)entries.next();
                    
                    if (((Long)entry.getValue()).longValue() == uid)
                    {
                        account = (String)entry.getKey();
                        
                        break;
                    }
                }
                
                observer.onUserLeave(RtsSession.this.sessionId, RTSTunnelType.AUDIO, account, event);
            }
            
            // As with the data tunnel, a peer leaving a one-to-one session stops both engines but
            // does not close the session.
            if (!RtsSession.this.isMultiUser) RtsSession.this.closeAllChannels();
        }
        
        @Override
        public final void onAudioDeviceChanged(int device, Set devices)
        {
        }
        
        @Override
        public final void onUserEnableVideo(long uid, boolean enable)
        {
        }
        
        @Override
        public final void onNetworkQuality(long uid, int quality, NetStats stats)
        {
            NimLogger.info(RtsSession.this.TAG, "rtc onNetworkStatusChange ".concat(String.valueOf(quality)));
            
            Iterator iterator = RtsSession.this.channelObservers.iterator();
            
            while (iterator.hasNext())
            {
                ((RTSChannelStateObserver)iterator.next()).onNetworkStatusChange(RtsSession.this.sessionId, RTSTunnelType.AUDIO, quality);
            }
        }
        
        @Override
        public final void onTakeSnapshotResult(long uid, boolean success, String file)
        {
        }
        
        @Override
        public final void onConnectionTypeChanged(int type)
        {
        }
        
        @Override
        public final void onAVRecordingCompletion(long uid, String file)
        {
        }
        
        @Override
        public final void onAudioRecordingCompletion(String file)
        {
        }
        
        @Override
        public final void onLowStorageSpaceWarning(long availableSize)
        {
        }
        
        @Override
        public final void onLiveEvent(int event)
        {
        }
        
        @Override
        public final boolean onVideoFrameFilter(VideoFrame frame, boolean maybeDualInput)
        {
            // Both frame filters return true for every frame and do not touch it.
            return true;
        }
        
        @Override
        public final boolean onAudioFrameFilter(AudioFrame frame)
        {
            return true;
        }
        
        @Override
        public final void onReportSpeaker(int count, long[] uids, int[] volumes, int mixedVolume)
        {
        }
        
        @Override
        public final void onAudioMixingEvent(int event)
        {
        }
        
        @Override
        public final void onAudioMixingProgressUpdated(long position, long duration)
        {
        }
        
        @Override
        public final void onSessionStats(SessionStats stats)
        {
        }
        
        @Override
        public final void onUserMuteAudio(long uid, boolean muted)
        {
        }
        
        @Override
        public final void onUserMuteVideo(long uid, boolean muted)
        {
        }
        
        @Override
        public final void onProtocolIncompatible(int status)
        {
            NimLogger.error(RtsSession.this.TAG, "rtc onProtocolIncompatible " + status);
            
            Iterator iterator;
            
            // Status 0 is reported as error 50 and any other status as 51, on the audio tunnel.
            if (status == 0)
            {
                iterator = RtsSession.this.channelObservers.iterator();
                
                while (iterator.hasNext())
                {
                    ((RTSChannelStateObserver)iterator.next()).onError(RtsSession.this.sessionId, RTSTunnelType.AUDIO, 50);
                }
            }
            else
            {
                iterator = RtsSession.this.channelObservers.iterator();
                
                while (iterator.hasNext())
                {
                    ((RTSChannelStateObserver)iterator.next()).onError(RtsSession.this.sessionId, RTSTunnelType.AUDIO, 51);
                }
            }
        }
        
        @Override
        public final void onUserJoined(long uid)
        {
            NimLogger.info(RtsSession.this.TAG, "rtc onUserJoin, id=".concat(String.valueOf(uid)));
            
            Iterator iterator = RtsSession.this.channelObservers.iterator();
            
            while (iterator.hasNext())
            {
                RTSChannelStateObserver observer = (RTSChannelStateObserver)iterator.next();
                
                // Every audio peer join also reports the audio channel as established, so
                // observers may see that more than once. The account is null for unmapped uids.
                observer.onChannelEstablished(RtsSession.this.sessionId, RTSTunnelType.AUDIO);
                
                String account = null;
                
                Iterator entries = RtsSession.this.accountIdMap.entrySet().iterator();
                
                while (entries.hasNext())
                {
                    Map.Entry entry = (Map.Entry)entries.next();
                    
                    if (((Long)entry.getValue()).longValue() == uid)
                    {
                        account = (String)entry.getKey();
                        
                        break;
                    }
                }
                
                observer.onUserJoin(RtsSession.this.sessionId, RTSTunnelType.AUDIO, account);
            }
        }
        
        @Override
        public final void onLeaveChannel(SessionStats stats)
        {
            // Leaving the channel is reported to observers the same way as a server disconnect.
            NimLogger.error(RtsSession.this.TAG, "rtc onDisconnectServer");
            
            Iterator iterator = RtsSession.this.channelObservers.iterator();
            
            while (iterator.hasNext())
            {
                ((RTSChannelStateObserver)iterator.next()).onDisconnectServer(RtsSession.this.sessionId, RTSTunnelType.AUDIO);
            }
        }
        
        @Override
        public final void onDisconnectServer(int code)
        {
            NimLogger.error(RtsSession.this.TAG, "rtc onDisconnectServer");
            
            Iterator iterator = RtsSession.this.channelObservers.iterator();
            
            while (iterator.hasNext())
            {
                ((RTSChannelStateObserver)iterator.next()).onDisconnectServer(RtsSession.this.sessionId, RTSTunnelType.AUDIO);
            }
        }
        
        @Override
        public final void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed)
        {
            // audioFile is handed to observers in the message position of onConnectResult.
            NimLogger.info(RtsSession.this.TAG, "rtc onConnectedServer, code=".concat(String.valueOf(code)));
            
            Iterator iterator = RtsSession.this.channelObservers.iterator();
            
            while (iterator.hasNext())
            {
                ((RTSChannelStateObserver)iterator.next()).onConnectResult(RtsSession.this.sessionId, RTSTunnelType.AUDIO, RtsSession.this.sessionInfo == null ? 0L : RtsSession.this.sessionInfo.getChannelId(), code, audioFile);
            }
            
            // Any join code other than 200 tears down only the audio engine.
            if (code != 200)
            {
                RtsSession.this.closeRtc();
            }
        }
        
        @Override
        public final void onCallEstablished()
        {
            boolean established = true;
            
            NimLogger.info(RtsSession.this.TAG, "rtc onCallEstablished");
            
            Iterator iterator = RtsSession.this.channelObservers.iterator();
            
            while (iterator.hasNext())
            {
                ((RTSChannelStateObserver)iterator.next()).onChannelEstablished(RtsSession.this.sessionId, RTSTunnelType.AUDIO);
            }
            
            // A mute request made before establishment is applied now, then cleared so it is not
            // applied again.
            if (RtsSession.this.pendingMute != -1)
            {
                RtsSession.this.rtcEngine.muteLocalAudioStream(RtsSession.this.pendingMute == 1);
                
                RtsSession.this.pendingMute = -1;
            }
            
            // A stored value of 1 turns the speakerphone on and 0 turns it off.
            if (RtsSession.this.pendingSpeakerphone != -1)
            {
                IRtcEngine engine = RtsSession.this.rtcEngine;
                
                boolean speakerphoneOn;
                
                if (RtsSession.this.pendingSpeakerphone == 1)
                {
                    speakerphoneOn = established;
                }
                else
                {
                    speakerphoneOn = false;
                }
                
                engine.setSpeakerphoneOn(speakerphoneOn);
                
                RtsSession.this.pendingSpeakerphone = -1;
            }
            
            // From here on, mute and speakerphone calls go straight to the engine.
            RtsSession.this.callEstablished = established;
        }
    };
    
    /**
     * Builds the remaining observer lists and a Handler on the given context's main looper. No
     * session state exists yet.
     */
    private RtsSession(Context context, String sessionId, RTSSessionRemover sessionRemover)
    {
        onlineAckObservers = new ArrayList<Observer<RTSOnlineAckEvent>>();
        
        hangUpObservers = new ArrayList<Observer<RTSCommonEvent>>();
        
        controlObservers = new ArrayList<Observer<RTSControlEvent>>();
        
        timeoutObservers = new ArrayList<Observer<RTSTimeOutEvent>>();
        
        tunDataObservers = new ArrayList<Observer<RTSTunData>>();
        
        handler = new Handler(context.getMainLooper());
        
        this.sessionId = sessionId;
        
        this.sessionRemover = sessionRemover;
    }
    
    /**
     * Uses the SDK's stored context, so the Handler always runs on that context's main looper.
     */
    static RtsSession create(String sessionId, RTSSessionRemover sessionRemover)
    {
        return new RtsSession(NimCore.getContext(), sessionId, sessionRemover);
    }
    
    /**
     * Read only when an engine starts, so it must be set before the call that starts the engines
     * in order to take effect.
     */
    final void setNetworkProxy(RTSNetworkProxy proxy)
    {
        networkProxy = proxy;
    }
    
    /**
     * A null account sends with uid 0, and an account present in accountIdMap sends to its uid. An
     * unknown account, a missing data engine or a session without a data tunnel returns false.
     * Example: with "a" mapped to 7, the data goes to rtsEngine.send(data, length, 7).
     */
    final boolean sendTunData(RTSTunData tunData)
    {
        long uid = 0L;
        
        if (rtsEngine != null)
        {
            boolean known = false;
            
            if (tunData.getAccount() == null)
            {
                known = true;
            }
            else if (accountIdMap.containsKey(tunData.getAccount()))
            {
                uid = accountIdMap.get(tunData.getAccount());
                
                known = true;
            }
            
            if (known)
            {
                return hasDataTunnel() ? rtsEngine.send(tunData.getData(), tunData.getLength(), uid) : false;
            }
        }
        
        return false;
    }
    
    /**
     * Joins an existing multi-user session. On success it forces the tunnels to data only, clears
     * the peer account, registers the global observers and starts the data engine at once, with no
     * callee ack to wait for. The callback gets the info only if the engine started, otherwise
     * onFailed(-1).
     */
    final void joinSession(final RTSCallback<RTSData> callback, boolean recordData)
    {
        NimLogger.info(TAG, "joinSession called");
        
        isIncoming = false;
        
        isMultiUser = true;
        
        // Options are built only when recordData is true. Otherwise whatever options were there
        // before, possibly null, stay in place.
        if (recordData) options = new RTSOptions().setRecordDataTun(recordData);
        
        sessionFuture = NIMClient.getService(RTSService.class).joinSession2(sessionId);
        
        sessionFuture.setCallback(new RequestCallback<RTSSessionInfo>()
        {
            @Override
            public final void onSuccess(RTSSessionInfo info)
            {
                RtsSession.this.sessionFuture = null;
                
                info.setLocalSessionId(RtsSession.this.sessionId);
                
                info.setTunnelTypes(Collections.singletonList(RTSTunnelType.DATA));
                
                info.setAccount(null);
                
                RtsSession.this.setSessionInfo(info);
                
                // Observers are registered before the engine starts, so server events during
                // startup are already seen.
                NIMClient.getService(RTSObserver.class).observeEvent(RtsSession.this.eventObserver, true);
                
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(RtsSession.this.onlineStatusObserver, true);
                
                if (RtsSession.this.startRts())
                {
                    notifySuccess(callback, info);
                    
                    NimLogger.info(RtsSession.this.TAG, "joinSession success");
                }
                else
                {
                    notifyFailed(callback, -1);
                    
                    NimLogger.info(RtsSession.this.TAG, "joinSession failed");
                }
            }
            
            @Override
            public final void onFailed(int code)
            {
                RtsSession.this.sessionFuture = null;
                
                RtsSession.this.closeSession();
                
                notifyFailed(callback, code);
                
                NimLogger.info(RtsSession.this.TAG, "joinSession failed " + code);
            }
            
            @Override
            public final void onException(Throwable exception)
            {
                RtsSession.this.sessionFuture = null;
                
                RtsSession.this.closeSession();
                
                notifyException(callback, exception);
            }
        });
    }
    
    /**
     * Returns true only when a multi-user session existed and was closed. A one-to-one session
     * gets an exception through the callback, and no session gets onFailed(-1); both return false.
     * No request is sent: leaving only tears down locally.
     */
    final boolean leaveSession(RTSCallback<Void> callback)
    {
        NimLogger.info(TAG, "leaveSession");
        
        boolean left = false;
        
        if (checkSessionExists(callback, "current session info is null when invoke leaveSession"))
        {
            if (!isMultiUser)
            {
                notifyException(callback, new RuntimeException("leaveSession only work in multi user session!"));
            }
            else
            {
                if (sessionFuture != null)
                {
                    NimLogger.info(TAG, "hang up before call has response, now abort call and hang up automatically");
                    
                    // Aborting the pending join means its callback cannot later start the engine
                    // after this session is closed.
                    sessionFuture.abort();
                    
                    sessionFuture = null;
                }
                closeSession();
                
                notifySuccess(callback, null);
                
                left = true;
            }
        }
        
        return left;
    }
    
    /**
     * Starts an outgoing call but no engines: those start only when the callee agrees, in
     * eventObserver. On success it registers the global observers, starts keep-calling if callee
     * accounts were returned, reports success and arms the outgoing timeout.
     */
    public final void startSession(final String account, final List<RTSTunnelType> tunnelTypes, RTSOptions options, RTSNotifyOption notifyOption, final RTSCallback<RTSData> callback)
    {
        isIncoming = false;
        
        this.options = options;
        
        sessionFuture = NIMClient.getService(RTSService.class).createSession1(tunnelTypes, account, notifyOption);
        
        sessionFuture.setCallback(new RequestCallback<RTSSessionInfo>()
        {
            @Override
            public final void onSuccess(RTSSessionInfo info)
            {
                RtsSession.this.sessionFuture = null;
                
                info.setLocalSessionId(RtsSession.this.sessionId);
                
                info.setTunnelTypes(tunnelTypes);
                
                info.setAccount(account);
                
                RtsSession.this.setSessionInfo(info);
                
                if (RtsSession.this.sessionInfo.getAccounts() != null && RtsSession.this.sessionInfo.getAccounts().size() > 0)
                {
                    // Keep-calling runs only when the server returned callee accounts.
                    RtsSession.this.handler.postDelayed(RtsSession.this.keepCallingTask, RtsSession.this.KEEP_CALLING_INTERVAL);
                }
                
                NIMClient.getService(RTSObserver.class).observeEvent(RtsSession.this.eventObserver, true);
                
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(RtsSession.this.onlineStatusObserver, true);
                
                notifySuccess(callback, info);
                
                // The timeout is armed after the success callback, counting from the server's
                // reply.
                RtsSession.this.handler.postDelayed(RtsSession.this.outgoingTimeoutTask, RtsSession.this.OUTGOING_TIMEOUT);
                
                NimLogger.info(RtsSession.this.TAG, "start success");
            }
            
            @Override
            public final void onFailed(int code)
            {
                RtsSession.this.sessionFuture = null;
                
                // Failure or exception closes the session, so the remover drops it before the
                // callback runs.
                RtsSession.this.closeSession();
                
                notifyFailed(callback, code);
                
                NimLogger.info(RtsSession.this.TAG, "start failed " + code);
            }
            
            @Override
            public final void onException(Throwable exception)
            {
                RtsSession.this.sessionFuture = null;
                
                RtsSession.this.closeSession();
                
                notifyException(callback, exception);
            }
        });
    }
    
    /**
     * Cancels the incoming timeout before anything else, so the call no longer times out even if
     * acceptance fails. A one-to-one session then sends acceptance and, on success, starts the
     * engines and reports whether they came up.
     */
    public final void acceptSession(RTSOptions options, final RTSCallback<Boolean> callback)
    {
        this.options = options;
        
        handler.removeCallbacks(incomingTimeoutTask);
        
        if (checkSessionExists(callback, "current session info is null when invoke accept"))
        {
            if (isMultiUser)
            {
                notifyException(callback, new RuntimeException("accept don't work in multi user session!"));
            }
            else
            {
                NIMClient.getService(RTSService.class).acceptSession1(sessionInfo).setCallback(new RequestCallback<Void>()
                {
                    @Override
                    public final void onSuccess(Void result)
                    {
                        // The session may have closed while the accept request was pending, for
                        // example by a peer hang-up. The callback then gets onFailed(-1) and no
                        // engines start.
                        if (RtsSession.this.checkSessionExists(callback, "current session info is null when accept request has response"))
                        {
                            boolean started = RtsSession.this.startAllChannels();
                            
                            NimLogger.info(RtsSession.this.TAG, "startAllChannel " + started);
                            
                            notifySuccess(callback, started);
                            
                            NimLogger.info(RtsSession.this.TAG, "accept success");
                        }
                    }
                    
                    @Override
                    public final void onFailed(int code)
                    {
                        // A failed accept ends the session locally.
                        RtsSession.this.closeSession();
                        
                        notifyFailed(callback, code);
                        
                        NimLogger.info(RtsSession.this.TAG, "accept failed ".concat(String.valueOf(code)));
                    }
                    
                    @Override
                    public final void onException(Throwable exception)
                    {
                        RtsSession.this.closeSession();
                        
                        notifyException(callback, exception);
                    }
                });
            }
        }
    }
    
    /**
     * Ends a one-to-one session. An incoming call with nothing established is rejected; otherwise
     * a hang-up is sent for the channel id. Multi-user sessions get an exception through the
     * callback, and a missing session gets onFailed(-1).
     */
    final void hangUp(RTSCallback<Void> callback)
    {
        if (checkSessionExists(callback, "current session info is null when invoke hang up"))
        {
            if (isMultiUser)
            {
                notifyException(callback, new RuntimeException("hangUp don't work in multi user session!"));
            }
            else
            {
                // The call counts as established when either the audio call or the data channel is
                // up. Example: an incoming call whose data peer has joined is hung up rather than
                // rejected.
                int established = !callEstablished && !dataChannelEstablished ? 0 : 1;
                
                if (isIncoming && established == 0)
                {
                    // Rejecting also stops the incoming timer, so it cannot fire afterwards.
                    handler.removeCallbacks(incomingTimeoutTask);
                    
                    NIMClient.getService(RTSService.class).rejectSession1(sessionInfo).setCallback(new RequestResultCallback(callback, "reject"));
                }
                else
                {
                    if (sessionFuture != null)
                    {
                        NimLogger.info(TAG, "hang up before session has response, now abort session and hang up automatically");
                        
                        sessionFuture.abort();
                        
                        sessionFuture = null;
                        
                        return;
                    }
                    NIMClient.getService(RTSService.class).hangUpSession1(sessionInfo.getChannelId()).setCallback(new RequestResultCallback(callback, "hang up"));
                }
                // The session closes locally right after the request is sent. The callback result
                // comes later through RequestResultCallback.
                closeSession();
            }
        }
    }
    
    /**
     * Sends the command string on this session's channel with a fixed byte of 0. It works in both
     * one-to-one and multi-user sessions.
     */
    final void sendControlCommand2(String command, RTSCallback<Void> callback)
    {
        if (checkSessionExists(callback, "current session info is null when invoke send control command"))
        {
            NIMClient.getService(RTSService.class).sendControlCommand(sessionInfo.getChannelId(), (byte)0, command).setCallback(new RequestResultCallback(callback, "send control command"));
        }
    }
    
    /**
     * Reconnects only the data engine, and only when the session has a data tunnel and that engine
     * exists. The audio engine is left alone.
     */
    final void reconnect()
    {
        if (sessionInfo != null)
        {
            NimLogger.info(TAG, "reconnect...");
            
            if (hasDataTunnel() && rtsEngine != null)
            {
                rtsEngine.reconnect();
                
                NimLogger.info(TAG, "rtsEngine reconnect");
            }
        }
    }
    
    /**
     * Returns true only when every listed tunnel started: the audio join, if audio is listed, and
     * the data engine, if data is listed. Any exception yields false. Example: with tunnels [DATA]
     * only, the result equals startRts().
     */
    private boolean startAllChannels()
    {
        boolean started = false;
        
        try
        {
            boolean hasAudioTunnel = sessionInfo.getTunnelTypes().contains(RTSTunnelType.AUDIO);
            
            boolean rtcStarted = true;
            
            if (hasAudioTunnel)
            {
                // Any earlier audio engine is closed before a new one is created, so only one
                // exists at a time.
                closeRtc();
                
                rtcEngine = IRtcEngine.create(NimCore.getContext(), NimCore.getAppKey(), rtcEventHandler, CacheManager.getInstance().getDirectory(CacheType.TYPE_LOG), null);
                
                if (!startRtc())
                {
                    NimLogger.info(TAG, "start rtc failed");
                    
                    rtcStarted = false;
                }
                else
                {
                    NimLogger.info(TAG, "start rtc success");
                }
            }
            
            // With no data tunnel, the result depends on the audio step alone.
            if (hasDataTunnel())
            {
                if (!startRts())
                {
                    NimLogger.info(TAG, "start rts failed");
                }
                else
                {
                    NimLogger.info(TAG, "start rtc success");
                    
                    started = rtcStarted;
                }
            }
            else
            {
                started = rtcStarted;
            }
        }
        catch (Exception exception)
        {
            NimLogger.info(TAG, "start all channel exception:" + exception.getMessage());
        }
        
        NimLogger.info(TAG, "start all channel".concat(String.valueOf(started)));
        
        return started;
    }
    
    /**
     * Each close does nothing when its engine is already null, so repeated calls have no further
     * effect.
     */
    private void closeAllChannels()
    {
        closeRtc();
        
        closeRts();
        
        NimLogger.info(TAG, "closeAllChannel completed");
    }
    
    /**
     * Records an incoming session, registers the global observers and arms the incoming timeout.
     * Engines wait for acceptSession.
     */
    final void handleIncomingSession(RTSSessionInfo info)
    {
        setSessionInfo(info);
        
        isIncoming = true;
        
        NIMClient.getService(RTSObserver.class).observeEvent(eventObserver, true);
        
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
        
        handler.postDelayed(incomingTimeoutTask, INCOMING_TIMEOUT);
        
        NimLogger.info(TAG, "received incoming session, session info = " + info.toString());
    }
    
    /**
     * Can run more than once. It removes the session, cancels all four timer tasks, unregisters
     * the global observers and stops both engines. Per-session state is reset only while
     * sessionInfo is still set.
     */
    private void closeSession()
    {
        // The remover runs first, so the session is already unregistered when observers are
        // notified after a close.
        sessionRemover.removeSession(sessionId);
        
        handler.removeCallbacks(queryAccountsTask);
        
        handler.removeCallbacks(incomingTimeoutTask);
        
        handler.removeCallbacks(outgoingTimeoutTask);
        
        handler.removeCallbacks(keepCallingTask);
        
        NIMClient.getService(RTSObserver.class).observeEvent(eventObserver, false);
        
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
        
        closeAllChannels();
        
        if (sessionInfo != null)
        {
            // Clearing the map means uids seen after close no longer resolve to accounts.
            accountIdMap.clear();
            
            sessionInfo = null;
            
            isIncoming = false;
            
            callEstablished = false;
            
            // Resets mute and speakerphone to nothing pending, so stale requests are not applied
            // to a later call.
            pendingMute = -1;
            
            pendingSpeakerphone = -1;
        }
        NimLogger.info(TAG, "close session");
    }
    
    /**
     * Dereferences sessionInfo, so it must be called only while a session is set.
     */
    private boolean hasDataTunnel()
    {
        return sessionInfo.getTunnelTypes().contains(RTSTunnelType.DATA);
    }
    
    /**
     * Creates a fresh data engine on every call, even when session info or data tunnel info is
     * missing. In that case start is not called and false is returned.
     */
    private boolean startRts()
    {
        boolean started = false;
        
        NimLogger.info(TAG, "startRTS");
        
        rtsEngine = new RtsEngineImpl(NimCore.getContext(), rtsEventListener, CacheManager.getInstance().getDirectory(CacheType.TYPE_LOG));
        
        if (sessionInfo != null)
        {
            TunnelInfo tunnelInfo = sessionInfo.getTunnelInfo(RTSTunnelType.DATA);
            
            if (tunnelInfo != null)
            {
                rtsEngineParams = new RtsEngineParams();
                
                rtsEngineParams.uid = Long.toString(sessionInfo.getUid());
                
                rtsEngineParams.proxy = tunnelInfo.getProxy();
                
                rtsEngineParams.address = tunnelInfo.getAddress();
                
                rtsEngineParams.channelId = sessionInfo.getChannelId();
                
                // The token is the channel id's decimal digits encoded as bytes. Example: channel
                // 12345 gives the bytes of "12345".
                rtsEngineParams.encryptToken = Long.toString(sessionInfo.getChannelId()).getBytes();
                
                rtsEngineParams.encryptType = 0;
                
                // recordData keeps the params' default when no options were given.
                if (options != null) rtsEngineParams.recordData = options.isRecordDataTun();
                
                if (networkProxy != null)
                {
                    RtsEngineParams.NetworkProxyParams proxyParams = new RtsEngineParams.NetworkProxyParams();
                    
                    proxyParams.scheme = networkProxy.scheme;
                    
                    proxyParams.userName = networkProxy.userName;
                    
                    proxyParams.userPassword = networkProxy.userPassword;
                    
                    proxyParams.host = networkProxy.host;
                    
                    proxyParams.port = networkProxy.port;
                    
                    rtsEngineParams.networkProxy = proxyParams;
                }
                
                long startTime = System.currentTimeMillis();
                
                started = rtsEngine.start(rtsEngineParams);
                
                NimLogger.info(TAG, "startRtsEngine " + started + ", using time =" + (System.currentTimeMillis() - startTime));
            }
        }
        
        return started;
    }
    
    private void closeRts()
    {
        if (rtsEngine != null)
        {
            // Stop comes before release, and nulling afterwards turns later sends and reconnects
            // into no-ops.
            rtsEngine.stop();
            
            rtsEngine.release();
            
            rtsEngine = null;
            
            NimLogger.info(TAG, "closeRTS completed");
        }
    }
    
    /**
     * Needs rtcEngine already created by startAllChannels. It returns false when there is no
     * session, no audio tunnel info, a non-zero joinChannel result or an IllegalArgumentException
     * from the engine.
     */
    private boolean startRtc()
    {
        boolean joined = true;
        
        boolean started = false;
        
        if (sessionInfo != null)
        {
            TunnelInfo tunnelInfo = sessionInfo.getTunnelInfo(RTSTunnelType.AUDIO);
            
            if (tunnelInfo != null)
            {
                RtcConfigBuilder builder = new RtcConfigBuilder();
                
                // The server config is parsed again on each call, and rtcConfig is replaced with
                // the builder's output.
                builder.parse(sessionInfo.getServerConfig());
                
                rtcConfig = builder.build();
                
                rtcConfig.encryptToken = Long.toString(sessionInfo.getChannelId()).getBytes();
                
                rtcConfig.channel = sessionInfo.getChannelId();
                
                rtcConfig.encrypt_type = 0;
                
                rtcConfig.userType = 2;
                
                rtcConfig.peerUserType = 2;
                
                rtcConfig.userId = sessionInfo.getUid();
                
                rtcConfig.turn = tunnelInfo.getTurn();
                
                rtcConfig.proxy = tunnelInfo.getProxy();
                
                RtcParameters parameters = new RtcParameters();
                
                parameters.setBoolean("key_session_multi_mode", false);
                
                parameters.setInteger("key_session_multi_mode_user_role", 0);
                
                parameters.setBoolean("key_audio_call_proximity", false);
                
                if (options != null)
                {
                    String key = "key_server_audio_record";
                    
                    boolean recordAudio = options.isRecordAudioTun();
                    
                    if (recordAudio)
                    {
                        // Audio recording is on only when both the options ask for it and the
                        // server config allows it. With null options the key is not set at all.
                        if (!builder.isServerAudioRecordEnabled()) recordAudio = false;
                    }
                    
                    parameters.setBoolean(key, recordAudio);
                }
                
                if (networkProxy != null)
                {
                    RtcConfig.NetworkProxy proxy = new RtcConfig.NetworkProxy();
                    
                    proxy.scheme = networkProxy.scheme;
                    
                    proxy.userName = networkProxy.userName;
                    
                    proxy.userPassword = networkProxy.userPassword;
                    
                    proxy.host = networkProxy.host;
                    
                    proxy.port = networkProxy.port;
                    
                    rtcConfig.networkProxy = proxy;
                }
                try
                {
                    rtcEngine.setParameters(parameters);
                    
                    // Any non-zero return from joinChannel counts as a failed join.
                    if (rtcEngine.joinChannel(rtcConfig, 0L) != 0) joined = false;
                }
                catch (IllegalArgumentException exception)
                {
                    exception.printStackTrace();
                    
                    joined = false;
                }
                NimLogger.info(TAG, "startRtcEngine ".concat(String.valueOf(joined)));
                
                started = joined;
            }
        }
        return started;
    }
    
    private void closeRtc()
    {
        if (rtcEngine != null)
        {
            // Leave comes before dispose, and nulling afterwards makes later mute and speakerphone
            // calls skip the engine.
            rtcEngine.leaveChannel();
            
            rtcEngine.dispose();
            
            rtcEngine = null;
            
            NimLogger.info(TAG, "closeRTC completed");
        }
    }
    
    /**
     * Before establishment the latest request is stored, and the last one wins. Afterwards it is
     * applied only when both the engine and the session exist, and dropped otherwise.
     */
    final void muteLocalAudio(boolean mute)
    {
        if (!callEstablished)
        {
            pendingMute = mute ? (byte)1 : (byte)0;
        }
        else
        {
            if (rtcEngine != null)
                if (sessionInfo != null)
                {
                    rtcEngine.muteLocalAudioStream(mute);
                    
                    return;
                }
        }
    }
    
    /**
     * Reports false when there is no engine or no session, instead of a stored pending value.
     */
    public final boolean isLocalAudioMuted()
    {
        if (rtcEngine != null)
            if (sessionInfo != null)
            {
                return rtcEngine.localAudioStreamMuted();
            }
        
        return false;
    }
    
    /**
     * Reports false while no audio engine exists, even if a speakerphone request is pending.
     */
    public final boolean isSpeakerphoneOn()
    {
        if (rtcEngine == null) return false;
        
        return rtcEngine.isSpeakerphoneOn();
    }
    
    /**
     * Before establishment the value is stored for onCallEstablished. Afterwards it goes to the
     * engine if one exists and is dropped otherwise.
     */
    final void setSpeakerphoneOn(boolean on)
    {
        NimLogger.info(TAG, "set speaker ->" + on);
        
        if (!callEstablished)
        {
            NimLogger.info(TAG, "save speaker status");
            
            pendingSpeakerphone = on ? (byte)1 : (byte)0;
        }
        else
        {
            if (rtcEngine != null)
            {
                rtcEngine.setSpeakerphoneOn(on);
            }
        }
    }
    
    /**
     * A null observer is ignored. Adding the same observer twice makes it receive each callback
     * twice, and one remove drops a single occurrence.
     */
    final void registerChannelObserver(RTSChannelStateObserver observer, boolean register)
    {
        if (observer == null)
        {
            return;
        }
        NimLogger.info(TAG, "register rts channel observer :" + register);
        
        if (register)
        {
            channelObservers.add(observer);
            return;
        }
        
        channelObservers.remove(observer);
    }
    
    /**
     * Follows registerObserver's rules: null observers are ignored and duplicates are kept.
     */
    final void registerCalleeAckObserver(Observer<RTSCalleeAckEvent> observer, boolean register)
    {
        NimLogger.info(TAG, "register callee ack notification observer :" + register);
        
        registerObserver(calleeAckObservers, observer, register);
    }
    
    final void registerOnlineAckObserver(Observer<RTSOnlineAckEvent> observer, boolean register)
    {
        NimLogger.info(TAG, "register online ack notification observer :" + register);
        
        registerObserver(onlineAckObservers, observer, register);
    }
    
    final void registerHangUpObserver(Observer<RTSCommonEvent> observer, boolean register)
    {
        NimLogger.info(TAG, "register hangup notification observer :" + register);
        
        registerObserver(hangUpObservers, observer, register);
    }
    
    final void registerControlObserver(Observer<RTSControlEvent> observer, boolean register)
    {
        NimLogger.info(TAG, "register control observer :" + register);
        
        registerObserver(controlObservers, observer, register);
    }
    
    final void registerTimeoutObserver(Observer<RTSTimeOutEvent> observer, boolean register)
    {
        NimLogger.info(TAG, "register timeout observer :" + register);
        
        registerObserver(timeoutObservers, observer, register);
    }
    
    final void registerTunDataObserver(Observer<RTSTunData> observer, boolean register)
    {
        NimLogger.info(TAG, "register receive data observer :" + register);
        
        registerObserver(tunDataObservers, observer, register);
    }
    
    /**
     * Merges the session's account-to-uid entries into accountIdMap and does not clear the entries
     * already there.
     */
    private void setSessionInfo(RTSSessionInfo info)
    {
        sessionInfo = info;
        
        addAccountIds(info.getAccountTimestamps());
    }
    
    /**
     * When no session exists, it reports onFailed(-1) to a non-null callback and logs the message.
     * Callers stop when it returns false.
     */
    private <T> boolean checkSessionExists(RTSCallback<T> callback, String message)
    {
        boolean exists = sessionInfo != null;
        
        if (!exists)
        {
            notifyFailed(callback, -1);
            
            NimLogger.error(TAG, message);
        }
        
        return exists;
    }
    
    final boolean isRtcEngineReady()
    {
        return rtcEngine != null;
    }
    
    final RTSSessionInfo getSessionInfo()
    {
        return sessionInfo;
    }
    
    private void addAccountIds(Map<String, Long> accountIds)
    {
        // An account already present gets its uid overwritten by the new value.
        accountIdMap.putAll(accountIds);
    }
    
    /**
     * Dispatches over a copy, so an observer may unregister itself inside onEvent without breaking
     * the loop. A null or empty list does nothing.
     */
    private static <T> void notifyObservers(List<Observer<T>> observers, T event)
    {
        if (observers == null || observers.isEmpty()) return;
        
        ArrayList copy = new ArrayList(observers.size());
        
        copy.addAll(observers);
        
        Iterator iterator = copy.iterator();
        
        while (iterator.hasNext())
        {
            ((Observer)iterator.next()).onEvent(event);
        }
    }
    
    /**
     * These three helpers skip a null callback, so internal callers can pass null to run an action
     * with no reply.
     */
    private static <T> void notifySuccess(RTSCallback<T> callback, T result)
    {
        if (callback != null) callback.onSuccess(result);
    }
    
    private static <T> void notifyFailed(RTSCallback<T> callback, int code)
    {
        if (callback != null) callback.onFailed(code);
    }
    
    private static <T> void notifyException(RTSCallback<T> callback, Throwable exception)
    {
        if (callback != null) callback.onException(exception);
    }
    
    /**
     * A null list or observer is ignored. Duplicate registrations are allowed, and remove drops
     * the first matching occurrence.
     */
    private static <T> void registerObserver(List<Observer<T>> observers, Observer<T> observer, boolean register)
    {
        if (observers != null && observer != null)
        {
            if (register)
            {
                observers.add(observer);
                
                return;
            }
            
            observers.remove(observer);
        }
    }
    
    /**
     * Passes a request's result on to an optional RTSCallback and logs it under the action name.
     * The reject, hang-up and control-command requests use it, and an empty action turns the
     * logging off.
     */
    private final class RequestResultCallback
            implements RequestCallback<Void>
    {
        private String action;
        
        private RTSCallback<Void> callback;
        
        RequestResultCallback(RTSCallback<Void> callback, String action)
        {
            this.callback = callback;
            
            this.action = action;
        }
        
        @Override
        public final void onSuccess(Void result)
        {
            notifySuccess(callback, null);
            
            if (!TextUtils.isEmpty(action)) NimLogger.info(TAG, action + " success");
        }
        
        @Override
        public final void onFailed(int code)
        {
            notifyFailed(callback, code);
            
            if (!TextUtils.isEmpty(action)) NimLogger.error(TAG, action + " failed, code=" + code);
        }
        
        @Override
        public final void onException(Throwable exception)
        {
            notifyException(callback, exception);
            
            if (!TextUtils.isEmpty(action)) NimLogger.info(TAG, action + " throws exception, e=" + exception.getMessage());
        }
    }
    
}
