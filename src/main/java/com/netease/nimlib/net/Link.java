package com.netease.nimlib.net;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.connection.link.address.ImConnectionInfo;

/**
 * The SDK's connection to the IM server: packets go out through send and come in through receive.
 * The far end is the class the setting "nim.server" names (a Peer with a static getInstance()),
 * by default the in-process stand-in.
 */
public class Link {

    /**
     * The far end of the link: takes each packet the SDK sends and answers through link.receive.
     */
    public interface Peer {
        void onPacket(Link link, byte[] packet);
    }

    private static Link instance;

    private final Peer peer;

    private Link(Peer peer) {
        this.peer = peer;
    }

    public static synchronized Link get() {
        if (instance == null) {
            try {
                Class<?> clazz = Class.forName(System.getProperty("nim.server", "imserver.ImServer"));
                instance = new Link((Peer) clazz.getMethod("getInstance").invoke(null));
                ImConnectionInfo.getInstance().setLinkAddress(clazz.getName());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no IM server: " + e);
            }
        }
        return instance;
    }

    public void send(byte[] packet) {
        peer.onPacket(this, packet);
    }

    public void receive(byte[] packet) {
        RequestDispatcher.getInstance().onReceive(packet);
    }
}
