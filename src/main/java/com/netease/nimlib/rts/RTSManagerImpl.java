/*
 * Manages point-to-point RTS sessions, each keyed by a random local UUID. Outgoing sessions come
 * from start, and incoming ones from addSessionInfo, which the broadcast receiver calls.
 * newSession puts each session into a concurrent map, and removeSession takes it out. A network
 * monitor runs only while that map is non-empty and reconnects every session when the network
 * returns. Requests that include an audio tunnel are refused while any session's RTC engine is
 * ready. Per-session calls look the session up by local id and return false or do nothing when the
 * id is unknown.
 */
package com.netease.nimlib.rts;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.rts.system.NetworkMonitor;
import com.netease.nimlib.rts.system.VersionChecker;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.RTSManager;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class RTSManagerImpl extends RTSManager implements RTSSessionRemover
{
    /**
     * Keyed by the local UUID that start or addSessionInfo generates, not by a server id.
     */
    private Map<String, RtsSession> sessions = new ConcurrentHashMap<>();
    /**
     * A plain list, so registering the same observer twice makes it receive each incoming session
     * twice.
     */
    private List<Observer<RTSData>> incomingObservers = new ArrayList<Observer<RTSData>>();

    private NetworkMonitor connectivityMonitor;
    private RTSNetworkProxy networkProxy;

    private final String tag = "RTSManager";

    /**
     * The constructor is private; the only instance comes from RTSManagerHolder.
     */
    private RTSManagerImpl()
    {
        connectivityMonitor = new NetworkMonitor(NimCore.getContext(), new NetworkMonitor.ConnectivityListener()
        {
            ///////////////////////////////////////////////////////////////////////////
            // ConnectivityListener
            ///////////////////////////////////////////////////////////////////////////
            @Override public void onNetworkDisconnect()
            {
                NimLogger.info(tag, "onNetworkDisconnect");
            }

            @Override public void onNetworkReconnect()
            {
                NimLogger.info(tag, "开始重连...");

                for (RtsSession session : sessions.values())
                {
                    session.reconnect();
                }
            }
        });
    }

    /**
     * This is the single place where sessions are added. It copies the current proxy into the
     * session and starts the monitor when the map goes from 0 to 1 entries.
     */
    private RtsSession newSession(String sessionId)
    {
        NimLogger.info(tag, "create session:" + sessionId);

        RtsSession session = RtsSession.create(sessionId, this);
        session.setNetworkProxy(this.networkProxy);
        this.sessions.put(sessionId, session);
        if (sessions.size() == 1)
        {
            NimLogger.info(tag, "startup connectivity monitor!");
            connectivityMonitor.start();
        }

        return session;
    }

    ///////////////////////////////////////////////////////////////////////////
    // RTSSessionRemover
    ///////////////////////////////////////////////////////////////////////////
    @Override public void removeSession(String sessionId)
    {
        // Called with this manager as the session's remover, and also directly by accept when it
        // rejects a call. When the map empties, the monitor stops.
        NimLogger.info(tag, "remove session:" + sessionId);
        this.sessions.remove(sessionId);
        if (sessions.size() == 0)
        {
            NimLogger.info(tag, "shutdown connectivity monitor!");
            connectivityMonitor.stop();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // RTSManager
    ///////////////////////////////////////////////////////////////////////////
    @Override public String start(String account, List<RTSTunnelType> channelTypes, RTSOptions options, RTSNotifyOption notifyOption, RTSCallback<RTSData> callback)
    {
        NimLogger.info(tag, "start");

        // On an unsupported API level, or on the audio conflict below, null is returned and no
        // session is created.
        if (!VersionChecker.isApiLevelSupported())
        {
            NimLogger.info(tag, "start failed, because api level lower!");
            return null;
        }

        // Allows only one audio call at a time. A request with AUDIO fails if any existing
        // session's RTC engine is ready, while a data-only request passes.
        if (hasAudioTunnel(channelTypes) && hasActiveSession())
        {
            NimLogger.info(tag, "start failed, because app has running session channel while start channel");
            return null;
        }

        // The returned id is local and is the key that every later call on this manager expects.
        String sessionId = UUID.randomUUID().toString();
        RtsSession session = newSession(sessionId);
        session.startSession(account, channelTypes, options, notifyOption, callback);

        return sessionId;
    }

    @Override public boolean accept(String sessionId, RTSOptions options, RTSCallback<Boolean> callback)
    {
        // Unknown ids return false without invoking the callback.
        if (!sessions.containsKey(sessionId))
        {
            return false;
        }
        List<RTSTunnelType> channelTypeList = this.sessions.get(sessionId).getSessionInfo().getTunnelTypes();
        // The session being accepted is itself in the map, but it counts as active only if its own
        // engine is ready.
        if (hasAudioTunnel(channelTypeList) && hasActiveSession())
        {
            // A rejected call is hung up with no callback and dropped from the map. The caller
            // then gets failure code -1 through the callback, which is invoked without a null
            // check on this path.
            sessions.get(sessionId).hangUp(null);
            removeSession(sessionId);
            NimLogger.info(tag, "accept failed, because app has running session channel while accept channelType =" + channelTypeList);
            callback.onFailed(-1);
            return false;
        }
        this.sessions.get(sessionId).acceptSession(options, callback);
        return true;
    }

    @Override public boolean close(String sessionId, RTSCallback<Void> callback)
    {
        // Returns true as soon as hangUp is issued; the outcome arrives through the callback.
        if (sessions.containsKey(sessionId))
        {
            this.sessions.get(sessionId).hangUp(callback);
            return true;
        }
        return false;
    }

    @Override public boolean sendControlCommand(String sessionId, String control, RTSCallback<Void> callback)
    {
        if (sessions.containsKey(sessionId))
        {
            this.sessions.get(sessionId).sendControlCommand2(control, callback);
            return true;
        }

        return false;
    }

    /**
     * A null observer is ignored for both register and unregister.
     */
    @Override public void observeIncomingSession(Observer<RTSData> observer, boolean register)
    {
        if (incomingObservers != null && observer != null)
        {
            if (register) incomingObservers.add(observer);
            else incomingObservers.remove(observer);
        }
    }

    @Override public boolean observeChannelState(String sessionId, RTSChannelStateObserver observer, boolean register)
    {
        // Unlike RTSManager2Impl, nothing is parked for unknown ids, so observers can be added
        // only after start or an incoming notification has created the session.
        if (sessions.containsKey(sessionId))
        {
            sessions.get(sessionId).registerChannelObserver(observer, register);
            return true;
        }
        return false;
    }

    @Override public boolean observeCalleeAckNotification(String sessionId, Observer<RTSCalleeAckEvent> callback, boolean register)
    {
        if (sessions.containsKey(sessionId))
        {
            sessions.get(sessionId).registerCalleeAckObserver(callback, register);
            return true;
        }
        return false;
    }

    @Override public boolean observeOnlineAckNotification(String sessionId, Observer<RTSOnlineAckEvent> callback, boolean register)
    {
        if (sessions.containsKey(sessionId))
        {
            sessions.get(sessionId).registerOnlineAckObserver(callback, register);
            return true;
        }
        return false;
    }

    @Override public boolean observeHangUpNotification(String sessionId, Observer<RTSCommonEvent> callback, boolean register)
    {
        if (sessions.containsKey(sessionId))
        {
            sessions.get(sessionId).registerHangUpObserver(callback, register);
            return true;
        }
        return false;
    }

    @Override public boolean observeControlNotification(String sessionId, Observer<RTSControlEvent> callback, boolean register)
    {
        if (sessions.containsKey(sessionId))
        {
            sessions.get(sessionId).registerControlObserver(callback, register);
            return true;
        }
        return false;
    }

    @Override public boolean observeTimeoutNotification(String sessionId, Observer<RTSTimeOutEvent> observer, boolean register)
    {
        if (sessions.containsKey(sessionId))
        {
            sessions.get(sessionId).registerTimeoutObserver(observer, register);
            return true;
        }
        return false;
    }

    /**
     * Incoming sessions are deduplicated by channel id. A second delivery with the same channel
     * id, for example a repeated broadcast, is logged and ignored.
     */
    public final void addSessionInfo(RTSSessionInfo item)
    {
        if (item == null)
        {
            NimLogger.info(tag, "session info is null");
            return;
        }
        if (channelIds.contains(item.getChannelId()))
        {
            NimLogger.info(tag, "session " + item.getChannelId() + " is already exist");
            return;
        }
        // Nothing in this class removes ids from channelIds, so each channel id is accepted once
        // for the life of the singleton.
        channelIds.add(item.getChannelId());

        String sessionId = UUID.randomUUID().toString();

        RtsSession session = newSession(sessionId);
        // The session consumes the server info before the local id is written back into it.
        // Observers then receive the same item with getLocalSessionId set, which they pass to
        // accept or close.
        session.handleIncomingSession(item);

        item.setLocalSessionId(sessionId);
        notifyObservers(incomingObservers, item);
    }

    @Override public boolean sendData(RTSTunData data)
    {
        // Routes by the session id inside the data and returns false when that session is unknown.
        RtsSession session = this.sessions.get(data.getSessionId());
        return session != null && session.sendTunData(data);
    }

    @Override public boolean observeReceiveData(String sessionId, Observer<RTSTunData> observer, boolean register)
    {
        if (sessions.containsKey(sessionId))
        {
            sessions.get(sessionId).registerTunDataObserver(observer, register);
            return true;
        }
        return false;
    }

    /**
     * Silently does nothing for an unknown id.
     */
    @Override public void setMute(String sessionId, boolean mute)
    {
        if (sessions.containsKey(sessionId))
        {
            sessions.get(sessionId).muteLocalAudio(mute);
        }
    }

    @Override public void setSpeaker(String sessionId, boolean on)
    {
        if (sessions.containsKey(sessionId))
        {
            sessions.get(sessionId).setSpeakerphoneOn(on);
        }
    }

    /**
     * An unknown id reads as not muted.
     */
    @Override public boolean isMuted(String sessionId) {
        return sessions.containsKey(sessionId) && sessions.get(sessionId).isLocalAudioMuted();
    }

    /**
     * An unknown id reads as speaker off.
     */
    @Override public boolean isSpeakerOn(String sessionId)
    {
        return sessions.containsKey(sessionId) && sessions.get(sessionId).isSpeakerphoneOn();
    }

    /**
     * Any session counts as active once its RTC engine is ready, whether it was started or
     * accepted.
     */
    private boolean hasActiveSession()
    {
        for (Map.Entry<String, RtsSession> entry : sessions.entrySet())
        {
            if (entry.getValue().isRtcEngineReady())
            {
                return true;
            }
        }
        return false;
    }

    private static boolean hasAudioTunnel(List<RTSTunnelType> channelTypes)
    {
        return channelTypes.contains(RTSTunnelType.AUDIO);
    }

    /**
     * Iterates over a copy of the list, so an observer may unregister itself inside onEvent
     * without disturbing the loop.
     */
    private static <T> void notifyObservers(List<Observer<T>> observers, T event)
    {
        if (observers != null && !observers.isEmpty())
        {
            List<Observer<T>> copy = new ArrayList<>(observers.size());
            copy.addAll(observers);
            for (Observer<T> observer : copy)
            {
                observer.onEvent(event);
            }
        }
    }

    private Set<Long> channelIds = new HashSet<>();
    @Override public void setNetworkProxy(RTSNetworkProxy networkProxy) {
        this.networkProxy = networkProxy;
    }

    @Override public RTSNetworkProxy getNetworkProxy() {
        return this.networkProxy;
    }

    /**
     * A lazily initialized singleton holder: RTSBroadcastReceiver reaches the manager through
     * INSTANCE.
     */
    public static final class RTSManagerHolder
    {
        public static final RTSManagerImpl INSTANCE = new RTSManagerImpl();
    }
}
