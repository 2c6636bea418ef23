/*
 * Routes real-time session packets from the IM server. A packet tied to a pending request
 * completes it, passing the packet's data when it carries some. Unsolicited packets are used only
 * when successful. Unsolicited joins become account mapping events, unsolicited creates become an
 * incoming-session broadcast within the app, and session notifications become typed events, each
 * dispatched with its channel id.
 */
package com.netease.nimlib.rts.protocol.handler.impl;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.biz.handler.ServiceResponseHandler;
import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.rts.AccountIdMappingEvent;
import com.netease.nimlib.rts.RTSEvent;
import com.netease.nimlib.rts.RTSSessionInfo;
import com.netease.nimlib.rts.protocol.packet.response.session.CalleeAckNotifyResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.CloseNotifyResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.ControlNotifyResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.CreateSessionResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.JoinSessionResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.OnlineAckNotifyResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.SessionNotify;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;
import com.netease.nimlib.sdk.rts.model.RTSCalleeAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;
import com.netease.nimlib.sdk.rts.model.RTSControlEvent;
import com.netease.nimlib.sdk.rts.model.RTSOnlineAckEvent;
import com.netease.nimlib.service.ObserverDispatcher;

/**
 * The real-time session answers and notifications. Answers go to the waiting call; a session
 * that comes without a call waiting is an invitation, broadcast to RTSBroadcastReceiver; a joined
 * session's members that come so answer a query of their accounts; the notifications go to
 * RTSObserver.observeEvent for the sessions of their channel.
 */
public class RtsResponseHandler extends ServiceResponseHandler {

    /** The broadcast of an incoming session, which RTSBroadcastReceiver takes. */
    public static final String ACTION_INCOMING = "com.netease.nim.ACTION.RECEIVE_RTS_SESSION";

    @Override
    public void onResponse(Response response) {
        // Checked first, so a reply to a pending request, successful or not, goes back to its
        // caller and is never treated as a notification.
        if (response.getTransaction() != null) {
            replyResult(response, response instanceof DataResponse ? ((DataResponse) response).getData() : null);
        } else if (!response.isSuccess()) {
            return;
        } else if (response instanceof JoinSessionResponse) {
            RTSSessionInfo info = ((JoinSessionResponse) response).getSessionInfo();
            notifyEvent(info.getChannelId(), new AccountIdMappingEvent(info.getAccountTimestamps()));
        } else if (response instanceof CreateSessionResponse) {
            Context context = NimCore.getContext();
            // setPackage limits delivery to receivers in this app's own package.
            Intent intent = new Intent(ACTION_INCOMING).setPackage(context.getPackageName());
            intent.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", ((CreateSessionResponse) response).getSessionInfo());
            context.sendBroadcast(intent);
        } else if (response instanceof SessionNotify) {
            SessionNotify notify = (SessionNotify) response;
            RTSCommonEvent event;
            // Each notification type maps to one event; e.g. a callee ack with agree false yields
            // CALLEE_ACK_REJECT.
            if (notify instanceof CalleeAckNotifyResponse) {
                event = new RTSCalleeAckEvent(((CalleeAckNotifyResponse) notify).isAgree()
                        ? RTSEventType.CALLEE_ACK_AGREE : RTSEventType.CALLEE_ACK_REJECT);
            } else if (notify instanceof OnlineAckNotifyResponse) {
                OnlineAckNotifyResponse ack = (OnlineAckNotifyResponse) notify;
                event = new RTSOnlineAckEvent(ack.isAgree() ? RTSEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE
                        : RTSEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT, ack.getClientType());
            } else if (notify instanceof ControlNotifyResponse) {
                event = new RTSControlEvent(((ControlNotifyResponse) notify).getCommand());
            } else if (notify instanceof CloseNotifyResponse) {
                event = new RTSCommonEvent(RTSEventType.PEER_HANG_UP);
            } else {
                // A notification of any other type is dropped without an event.
                return;
            }
            notifyEvent(notify.getChannelId(), event);
        }
    }

    /**
     * Pairs the event with its channel id and dispatches it to the observers of
     * RTSObserver/observeEvent.
     */
    private static void notifyEvent(long channelId, RTSCommonEvent event) {
        ObserverDispatcher.dispatch("RTSObserver/observeEvent", new RTSEvent(channelId, event));
    }
}
