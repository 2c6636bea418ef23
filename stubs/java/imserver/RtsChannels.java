package imserver;

import com.netease.nimlib.net.Link;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.net.protocol.pack.Unpacker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The real-time sessions of the IM server stand-in (service 15): it keeps the channels, gives each
 * member a uid, and queues what it pushes to an account (serial 0) until a client is signed in as
 * it. Commands: create (1: tunnel types, callee, name, extra; one-to-one, it rings the callee with
 * a 15/1 push, or answers 404 for an account it doesn't know; by name, it only keeps the name),
 * accept or reject (2; tells the caller 15/3), hang up (5; tells the other side 15/6), control (7;
 * tells the other members 15/8), keep calling (9) and join by name (10). The tunnels need no
 * address: the data tunnel's native stand-in joins the members of a channel in memory.
 */
class RtsChannels {

    static final int SERVICE = 15;

    /** Result code of creating a session under a name already taken. */
    static final int CODE_NAME_TAKEN = 417;

    /** What the server tells of a channel's audio tunnel. */
    private static final String SERVER_CONFIG = "{\"p2p\":true,\"record\":false}";

    /** A session: its caller and callee (one-to-one) or name, tunnels, extra and members' uids. */
    private static class Channel {
        final long id;
        final String name;
        final String caller;
        final String callee;
        final List<String> types;
        final String extra;
        final long timetag = System.currentTimeMillis();
        final Map<String, Long> uids = new LinkedHashMap<>();
        boolean answered;

        Channel(long id, String name, String caller, String callee, List<String> types, String extra) {
            this.id = id;
            this.name = name;
            this.caller = caller;
            this.callee = callee;
            this.types = types;
            this.extra = extra;
        }
    }

    private final Map<Long, Channel> channels = new HashMap<>();

    private final Map<String, Channel> named = new HashMap<>();

    private final Map<String, List<byte[]>> outbox = new HashMap<>();

    private long nextChannel = 1000;

    private long nextUid = 1;

    void register(ImServer server) {
        server.register(SERVICE, 1, this::create);
        server.register(SERVICE, 2, this::ack);
        server.register(SERVICE, 5, this::close);
        server.register(SERVICE, 7, this::control);
        server.register(SERVICE, 9, this::keepCalling);
        server.register(SERVICE, 10, this::join);
    }

    /**
     * Hands each signed-in client what waits for its account; the server's lock guards the queue.
     */
    void deliver(Object lock, Collection<ImServer.Session> sessions) {
        Map<Link, List<byte[]>> out = new LinkedHashMap<>();
        synchronized (lock) {
            for (ImServer.Session session : sessions) {
                List<byte[]> packets = session.account == null ? null : outbox.remove(session.account);
                if (packets != null) {
                    out.computeIfAbsent(session.link, l -> new ArrayList<>()).addAll(packets);
                }
            }
        }
        for (Map.Entry<Link, List<byte[]>> entry : out.entrySet()) {
            for (byte[] packet : entry.getValue()) {
                entry.getKey().receive(packet);
            }
        }
    }

    private void push(String account, int commandId, Packer body) {
        outbox.computeIfAbsent(account, a -> new ArrayList<>()).add(new Packer().putByte(SERVICE).putByte(commandId)
                .putInt(0).putShort(200).put(body).toByteArray());
    }

    private int create(ImServer.Session session, Unpacker body, Packer reply) {
        List<String> types = new ArrayList<>();
        for (int i = body.popInt(); i > 0; i--) {
            types.add(body.popString());
        }
        String callee = body.popString();
        String name = body.popString();
        String extra = body.popString();
        if (session.account == null) {
            return ImServer.CODE_FORBIDDEN;
        } else if (name != null && named.containsKey(name)) {
            return CODE_NAME_TAKEN;
        } else if (name == null && !ImServer.getInstance().knows(callee)) {
            return ImServer.CODE_NOT_FOUND;
        }
        Channel channel = new Channel(nextChannel++, name, session.account, callee, types, extra);
        channels.put(channel.id, channel);
        if (name != null) {
            named.put(name, channel);
            packInfo(reply, channel, null, null, Collections.emptyList());
            return 200;
        }
        channel.uids.put(session.account, nextUid++);
        channel.uids.put(callee, nextUid++);
        packInfo(reply, channel, session.account, callee, Collections.singletonList(callee));
        Packer invitation = new Packer();
        packInfo(invitation, channel, callee, session.account, Collections.emptyList());
        push(callee, 1, invitation);
        return 200;
    }

    /**
     * The one-to-one channel of the id that the session's account takes part in, or null.
     */
    private Channel own(ImServer.Session session, long id) {
        Channel channel = channels.get(id);
        return channel != null && session.account != null && channel.uids.containsKey(session.account) ? channel : null;
    }

    private int ack(ImServer.Session session, Unpacker body, Packer reply) {
        Channel channel = own(session, body.popLong());
        boolean agree = body.popByte() == 1;
        if (channel == null || !session.account.equals(channel.callee)) {
            return ImServer.CODE_NOT_FOUND;
        }
        channel.answered = true;
        push(channel.caller, 3, new Packer().putLong(channel.id).putString(channel.callee).putByte(agree ? 1 : 0));
        if (!agree) {
            channels.remove(channel.id);
        }
        return 200;
    }

    private int close(ImServer.Session session, Unpacker body, Packer reply) {
        Channel channel = own(session, body.popLong());
        if (channel == null || channel.name != null) {
            return ImServer.CODE_NOT_FOUND;
        }
        channels.remove(channel.id);
        String other = session.account.equals(channel.caller) ? channel.callee : channel.caller;
        push(other, 6, new Packer().putLong(channel.id).putString(session.account));
        return 200;
    }

    private int control(ImServer.Session session, Unpacker body, Packer reply) {
        Channel channel = own(session, body.popLong());
        body.popByte();
        String command = body.popString();
        if (channel == null) {
            return ImServer.CODE_NOT_FOUND;
        }
        for (String member : channel.uids.keySet()) {
            if (!member.equals(session.account)) {
                push(member, 8, new Packer().putLong(channel.id).putString(session.account).putString(command));
            }
        }
        return 200;
    }

    /**
     * Calling goes on while the channel is open and its callee hasn't answered.
     */
    private int keepCalling(ImServer.Session session, Unpacker body, Packer reply) {
        Channel channel = own(session, body.popLong());
        boolean keep = channel != null && !channel.answered;
        reply.putByte(keep ? 1 : 0);
        putStrings(reply, keep ? Collections.singletonList(channel.callee) : Collections.emptyList());
        return 200;
    }

    /**
     * Joins the session of the name, once; answers it with every member's uid.
     */
    private int join(ImServer.Session session, Unpacker body, Packer reply) {
        Channel channel = named.get(body.popString());
        if (session.account == null) {
            return ImServer.CODE_FORBIDDEN;
        } else if (channel == null) {
            return ImServer.CODE_NOT_FOUND;
        }
        if (!channel.uids.containsKey(session.account)) {
            channel.uids.put(session.account, nextUid++);
        }
        packInfo(reply, channel, session.account, null, Collections.emptyList());
        return 200;
    }

    /**
     * The body CreateSessionResponse reads: channel id, the uid of self, the other account, time
     * tag, extra, server config, the tunnels (type, no address, proxies or turn servers), the
     * members' uids, and the accounts to keep calling.
     */
    private static void packInfo(Packer packer, Channel channel, String self, String other, List<String> keepCalling) {
        Long uid = self == null ? null : channel.uids.get(self);
        packer.putLong(channel.id).putLong(uid == null ? 0 : uid).putString(other).putLong(channel.timetag)
                .putString(channel.extra).putString(SERVER_CONFIG).putInt(channel.types.size());
        for (String type : channel.types) {
            packer.putString(type).putString("").putInt(0).putInt(0);
        }
        packer.putInt(channel.uids.size());
        for (Map.Entry<String, Long> entry : channel.uids.entrySet()) {
            packer.putString(entry.getKey()).putLong(entry.getValue());
        }
        putStrings(packer, keepCalling);
    }

    private static void putStrings(Packer packer, List<String> values) {
        packer.putInt(values.size());
        for (String value : values) {
            packer.putString(value);
        }
    }
}
