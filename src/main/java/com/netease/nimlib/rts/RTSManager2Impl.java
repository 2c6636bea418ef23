/*
 * Manages multi-party RTS sessions that are created on the server and then joined locally by their
 * session id. Each joined RtsSession is kept in a concurrent map, and the manager is passed to it
 * as its RTSSessionRemover. A network monitor runs only while that map is non-empty and asks every
 * session to reconnect when the network returns. Observers registered for a session id that has
 * not been joined yet are parked as weak references and attached when joinSession creates the
 * session. The network proxy is read once, at the moment each session is created.
 */
package com.netease.nimlib.rts;

import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.rts.system.NetworkMonitor;
import com.netease.nimlib.rts.system.VersionChecker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.model.RTSControlEvent;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNetworkProxy;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RTSManager2Impl extends RTSManager2 implements RTSSessionRemover
{
    private final String tag = "RTSManager2";

    /**
     * Keyed by the session id given to joinSession. The map is concurrent because the reconnect
     * callback iterates it while join and remove may change it.
     */
    private Map<String, RtsSession> sessions = new ConcurrentHashMap<>();

    private NetworkMonitor connectivityMonitor;
    private RTSNetworkProxy networkProxy;

    /**
     * Holds observers registered before their session exists, keyed by session id. Slot 0 holds
     * the channel-state observer, slot 1 the control observer and slot 2 the tunnel-data observer.
     * Weak references mean an observer collected before the join is silently dropped.
     */
    private Map<String, SparseArray<WeakReference<Object>>> pendingObservers = new HashMap<>();

    public RTSManager2Impl()
    {
        // On reconnect, reconnect() is called on every session currently in the map; a disconnect
        // is only logged.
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

    ///////////////////////////////////////////////////////////////////////////
    // RTSSessionRemover
    ///////////////////////////////////////////////////////////////////////////
    @Override public void removeSession(String sessionId)
    {
        // Stopping the monitor when the last session leaves pairs with the start in joinSession,
        // where the map size becomes 1.
        this.sessions.remove(sessionId);
        if (sessions.size() == 0)
        {
            connectivityMonitor.stop();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // RTSManager2
    ///////////////////////////////////////////////////////////////////////////
    @Override public boolean sendControlCommand(String sessionId, String control, RTSCallback<Void> callback)
    {
        // An unknown session id returns false without invoking the callback.
        if (sessions.containsKey(sessionId))
        {
            RtsSession session = this.sessions.get(sessionId);
            session.sendControlCommand2(control, callback);
            return true;
        }
        return false;
    }

    @Override public void createSession(String name, String extra, final RTSCallback<Void> callback)
    {
        NimLogger.info(tag, "createSession, name:" + name);

        // On an unsupported API level the callback gets failure code -10, and no server request is
        // made.
        if (!VersionChecker.isApiLevelSupported())
        {
            if (callback != null) callback.onFailed(-10);
            return;
        }
        // Adapts the service's RequestCallback to the caller's RTSCallback. On success the server
        // result is discarded and null is passed on, and every callback is skipped when callback
        // is null.
        NIMClient.getService(RTSService.class).createSession2(name, extra).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int i) {
                if (callback != null) {
                    callback.onFailed(i);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (callback != null) {
                    callback.onException(throwable);
                }
            }
        });
    }

    @Override public boolean joinSession(String sessionId, boolean turnOn, RTSCallback<RTSData> callback)
    {
        NimLogger.info(tag, "joinSession, sessionId:" + sessionId);

        if (!VersionChecker.isApiLevelSupported())
        {
            NimLogger.info(tag, "start failed, because api level lower!");
            return false;
        }

        // put replaces any session already stored under this id. The proxy current at this moment
        // is copied into the new session.
        RtsSession session = RtsSession.create(sessionId, this);
        session.setNetworkProxy(networkProxy);
        this.sessions.put(sessionId, session);
        // The size is 1 only right after the first session is added, so the monitor starts once
        // per busy period.
        if (sessions.size() == 1)
        {
            connectivityMonitor.start();
        }

        // Parked observers are removed from pendingObservers and attached to the new session. Any
        // reference whose observer has been collected is skipped.
        if(pendingObservers.containsKey(sessionId))
        {
            SparseArray<WeakReference<Object>> array = pendingObservers.remove(sessionId);
            if(array != null)
                for(int i = 0; i < array.size(); i++)
                {
                    // The keys here match the slots used by observeChannelState (0),
                    // observeControlNotification (1) and observeReceiveData (2).
                    switch (array.keyAt(i))
                    {
                        case 0:
                            Object object0 = array.valueAt(i).get();
                            if(object0 != null)
                                session.registerChannelObserver((RTSChannelStateObserver) object0, true);
                            break;
                        case 1:
                            Object object1 = array.valueAt(i).get();
                            if(object1 != null)
                                session.registerControlObserver((Observer<RTSControlEvent>) object1, true);
                            break;
                        case 2:
                            Object object2 = array.valueAt(i).get();
                            if(object2 != null)
                                session.registerTunDataObserver((Observer<RTSTunData>) object2, true);
                            break;
                    }
                }
        }

        // Observers are attached before the join starts, so they are already in place for anything
        // the join triggers.
        session.joinSession(callback, turnOn);
        return true;
    }

    @Override public boolean leaveSession(String sessionId, RTSCallback<Void> callback)
    {
        // Returns false for an empty id or an unknown session. Otherwise the result comes from the
        // session's own leaveSession.
        if (TextUtils.isEmpty(sessionId)) return false;
        RtsSession session = this.sessions.get(sessionId);
        return session != null && session.leaveSession(callback);
    }

    /**
     * For a joined session the call goes straight to it; otherwise the request is parked in slot 0
     * of pendingObservers.
     */
    @Override public void observeChannelState(String sessionId, RTSChannelStateObserver observer, boolean register)
    {
        if(sessions.containsKey(sessionId))
            sessions.get(sessionId).registerChannelObserver(observer, register);
        else
        {
            SparseArray<WeakReference<Object>> array = pendingObservers.get(sessionId);
            if(array == null)
            {
                array = new SparseArray<>();
                pendingObservers.put(sessionId, array);
            }

            // Each slot holds one observer, so a second register replaces the first. An unregister
            // clears the slot whichever observer is passed.
            if(register)
                array.put(0, new WeakReference<>(observer));
            else
                array.remove(0);
        }
    }

    @Override public void observeControlNotification(String sessionId, Observer<RTSControlEvent> observer, boolean register)
    {
        if(sessions.containsKey(sessionId))
            sessions.get(sessionId).registerControlObserver(observer, register);
        else
        {
            // Uses the same parking scheme as observeChannelState, in slot 1.
            SparseArray<WeakReference<Object>> array = pendingObservers.get(sessionId);
            if(array == null)
            {
                array = new SparseArray<>();
                pendingObservers.put(sessionId, array);
            }

            if(register)
                array.put(1, new WeakReference<>(observer));
            else
                array.remove(1);
        }
    }

    @Override public boolean sendData(RTSTunData data)
    {
        // Routes by the session id carried inside the data, and returns false when that session is
        // unknown.
        RtsSession session = this.sessions.get(data.getSessionId());
        return session != null && session.sendTunData(data);
    }

    @Override public void observeReceiveData(String sessionId, Observer<RTSTunData> observer, boolean register)
    {
        if(sessions.containsKey(sessionId))
            sessions.get(sessionId).registerTunDataObserver(observer, register);
        else
        {
            // Uses the same parking scheme as observeChannelState, in slot 2.
            SparseArray<WeakReference<Object>> array = pendingObservers.get(sessionId);
            if(array == null)
            {
                array = new SparseArray<>();
                pendingObservers.put(sessionId, array);
            }

            if(register)
                array.put(2, new WeakReference<>(observer));
            else
                array.remove(2);
        }
    }

    /**
     * Only sessions created after this call receive the new proxy; sessions already in the map
     * keep the proxy they were given.
     */
    @Override public void setNetworkProxy(RTSNetworkProxy networkProxy)
    {
        this.networkProxy = networkProxy;
    }

    @Override public RTSNetworkProxy getNetworkProxy()
    {
        return this.networkProxy;
    }

    /**
     * A lazily initialized singleton holder: the instance, and with it the NetworkMonitor, is
     * built on first access.
     */
    public static final class RTSManager2Holder
    {
        public static final RTSManager2Impl INSTANCE = new RTSManager2Impl();
    }
}
