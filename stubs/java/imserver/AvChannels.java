package imserver;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.net.Link;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.net.protocol.property.Property;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM server stand-in's calls (service 14; bodies and tags as the SDK's AVChatServiceImpl
 * writes them). It keeps the call channels: a call gives each member a uid in a new channel,
 * answers the caller with the channel and its config and rings the callee (20); accept, reject
 * (callee acks 21), hang-up (22, then a call record 26 for every member) and control commands (23)
 * reach the other members; keep calling answers who still rings; rooms are created and joined by
 * name. Notifications go out after the answer, on the main looper. The client of an account that
 * isn't signed in here is played by the stand-in: it keeps what that client heard (each body with
 * its command id in tag 0), and accept, call, control and hangUp act as that client, whose media
 * engine joins and leaves the channel like the SDK's.
 */
public class AvChannels {

    static final int SERVICE_ID = 14;

    /** Result code of a room name already taken. */
    static final int CODE_ROOM_EXISTS = 417;

    /** One call or room: its members' uids, who still rings, and when it started and was answered. */
    static class Channel {
        long id;
        String name;
        int type;
        String caller;
        final Map<String, Long> uids = new LinkedHashMap<>();
        final Set<String> ringing = new LinkedHashSet<>();
        long created = System.currentTimeMillis();
        long answered;
    }

    private static AvChannels instance;

    private final ImServer server;

    private final Map<Long, Channel> channels = new HashMap<>();

    private final Map<String, Channel> rooms = new HashMap<>();

    private final Map<Long, String> accounts = new HashMap<>();

    private final Map<String, List<Property>> heard = new HashMap<>();

    private final Map<String, IRtcEngine> engines = new HashMap<>();

    private long nextId = 1000;

    AvChannels(ImServer server) {
        this.server = server;
        instance = this;
        server.register(SERVICE_ID, 1, (s, in, out) -> call(s.account, in, out));
        server.register(SERVICE_ID, 2, (s, in, out) -> answer(s.account, in, out, 1));
        server.register(SERVICE_ID, 3, (s, in, out) -> answer(s.account, in, out, 2));
        server.register(SERVICE_ID, 4, (s, in, out) -> hangUp(s.account, in, out));
        server.register(SERVICE_ID, 5, (s, in, out) -> control(s.account, in, out));
        server.register(SERVICE_ID, 6, this::keepCalling);
        server.register(SERVICE_ID, 7, this::uidMapping);
        server.register(SERVICE_ID, 8, this::createRoom);
        server.register(SERVICE_ID, 9, this::joinRoom);
        server.register(SERVICE_ID, 10, (s, in, out) -> reply(out, new Property()));
    }

    // ---- the played clients, for the tests ----

    /** What the played client of the account heard, in order. */
    public static List<Property> heard(String account) {
        synchronized (instance.server) {
            return new ArrayList<>(instance.heard.getOrDefault(account, new ArrayList<>()));
        }
    }

    /** The played account calls another one and joins the channel; gives the chat id or the failure code. */
    public static long call(String account, String callee, int type) {
        Packer out = new Packer();
        int code = instance.act(account, 1, new Property().put(2, callee).put(3, String.valueOf(type)), out);
        if (code != 200) {
            return code;
        }
        long id = PackHelper.unpackProperty(new Unpacker(out.toByteArray())).getLong(1);
        instance.join(account, instance.channels.get(id));
        return id;
    }

    /** The played account accepts the call and joins its channel. */
    public static int accept(String account, long chatId) {
        int code = instance.act(account, 2, chat(chatId), new Packer());
        if (code == 200) {
            instance.join(account, instance.channels.get(chatId));
        }
        return code;
    }

    public static int control(String account, long chatId, byte command) {
        return instance.act(account, 5, chat(chatId).put(12, String.valueOf(command)), new Packer());
    }

    public static int hangUp(String account, long chatId) {
        return instance.act(account, 4, chat(chatId), new Packer());
    }

    private int act(String account, int command, Property body, Packer out) {
        synchronized (server) {
            Unpacker in = new Unpacker(new Packer().putProperty(body).toByteArray());
            return command == 1 ? call(account, in, out) : command == 2 ? answer(account, in, out, 1)
                    : command == 5 ? control(account, in, out) : hangUp(account, in, out);
        }
    }

    private void join(String account, Channel channel) {
        IRtcEngine engine = IRtcEngine.create(NimCore.getContext(), null, (IRtcEventHandler) Proxy.newProxyInstance(
                IRtcEventHandler.class.getClassLoader(), new Class<?>[]{IRtcEventHandler.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null), null, null);
        RtcConfig config = new RtcConfig();
        config.channel = channel.id;
        config.userId = channel.uids.get(account);
        config.encryptToken = Long.toString(channel.id).getBytes();
        engine.joinChannel(config, 0);
        synchronized (server) {
            engines.put(account, engine);
        }
    }

    // ---- the commands ----

    private static Property chat(long chatId) {
        return new Property().put(1, String.valueOf(chatId));
    }

    private static int reply(Packer out, Property body) {
        out.putProperty(body);
        return 200;
    }

    private Channel channel(Property body, String account) {
        Channel channel = channels.get(body.getLong(1));
        return channel != null && channel.uids.containsKey(account) ? channel : null;
    }

    private Channel open(String name, int type, String caller) {
        Channel channel = new Channel();
        channel.id = ++nextId;
        channel.name = name;
        channel.type = type;
        channel.caller = caller;
        channels.put(channel.id, channel);
        return channel;
    }

    private void addMember(Channel channel, String account) {
        if (!channel.uids.containsKey(account)) {
            long uid = ++nextId;
            channel.uids.put(account, uid);
            accounts.put(uid, account);
        }
    }

    /** The channel as its member sees it: id, type, own uid, everyone's uids, configs, time, name. */
    private static Property chatData(Channel channel, String account) {
        return chat(channel.id).put(3, String.valueOf(channel.type)).put(4, String.valueOf(channel.uids.get(account)))
                .put(5, new JSONObject(channel.uids).toString()).put(6, "{\"dtunnel\":true,\"record\":true}")
                .put(7, "{\"quality\":5}").put(8, String.valueOf(channel.created)).put(13, channel.name);
    }

    private int call(String account, Unpacker in, Packer out) {
        Property body = PackHelper.unpackProperty(in);
        String callee = body.getString(2);
        if (account == null) {
            return ImServer.CODE_FORBIDDEN;
        } else if (!server.knows(callee)) {
            return ImServer.CODE_NOT_FOUND;
        }
        Channel channel = open(null, body.getInteger(3), account);
        addMember(channel, account);
        addMember(channel, callee);
        channel.ringing.add(callee);
        push(callee, 20, chatData(channel, callee).put(2, account).put(9, body.getString(9)).put(10, body.getString(10)));
        return reply(out, chatData(channel, account).put(2, callee).put(11, new JSONArray(channel.ringing).toString()));
    }

    /** Accept (ack 1) or reject (ack 2) of a ringing call: the others get the callee's ack; a reject ends the call. */
    private int answer(String account, Unpacker in, Packer out, int ack) {
        Property body = PackHelper.unpackProperty(in);
        Channel channel = channel(body, account);
        if (channel == null || !channel.ringing.remove(account)) {
            return ImServer.CODE_NOT_FOUND;
        }
        if (ack == 1) {
            channel.answered = System.currentTimeMillis();
        }
        tellOthers(channel, account, 21, new Property().put(12, String.valueOf(ack)));
        if (ack != 1) {
            close(channel);
        }
        return reply(out, new Property());
    }

    private int hangUp(String account, Unpacker in, Packer out) {
        Channel channel = channel(PackHelper.unpackProperty(in), account);
        if (channel == null) {
            return ImServer.CODE_NOT_FOUND;
        }
        tellOthers(channel, account, 22, new Property());
        close(channel);
        return reply(out, new Property());
    }

    private int control(String account, Unpacker in, Packer out) {
        Property body = PackHelper.unpackProperty(in);
        Channel channel = channel(body, account);
        if (channel == null) {
            return ImServer.CODE_NOT_FOUND;
        }
        tellOthers(channel, account, 23, new Property().put(12, body.getString(12)));
        return reply(out, new Property());
    }

    private int keepCalling(ImServer.Session session, Unpacker in, Packer out) {
        Channel channel = channel(PackHelper.unpackProperty(in), session.account);
        if (channel == null) {
            return ImServer.CODE_NOT_FOUND;
        }
        return reply(out, new Property().put(11, new JSONArray(channel.ringing).toString()));
    }

    private int uidMapping(ImServer.Session session, Unpacker in, Packer out) {
        JSONObject map = new JSONObject();
        JSONArray uids = jsonArray(PackHelper.unpackProperty(in).getString(11));
        for (int i = 0; i < uids.length(); i++) {
            String account = accounts.get(uids.optLong(i));
            if (account != null) {
                try {
                    map.put(account, uids.optLong(i));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return reply(out, new Property().put(5, map.toString()));
    }

    private int createRoom(ImServer.Session session, Unpacker in, Packer out) {
        String name = PackHelper.unpackProperty(in).getString(13);
        if (session.account == null) {
            return ImServer.CODE_FORBIDDEN;
        } else if (name == null || rooms.containsKey(name)) {
            return CODE_ROOM_EXISTS;
        }
        Channel room = open(name, 0, session.account);
        rooms.put(name, room);
        return reply(out, new Property().put(8, String.valueOf(room.created)));
    }

    private int joinRoom(ImServer.Session session, Unpacker in, Packer out) {
        Channel room = rooms.get(PackHelper.unpackProperty(in).getString(13));
        if (session.account == null) {
            return ImServer.CODE_FORBIDDEN;
        } else if (room == null) {
            return ImServer.CODE_NOT_FOUND;
        }
        addMember(room, session.account);
        return reply(out, chatData(room, session.account));
    }

    private static JSONArray jsonArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONArray();
        }
    }

    /** Tells every other member of the channel: the chat id, the sender and the call type, with the event's own tags. */
    private void tellOthers(Channel channel, String account, int command, Property event) {
        for (String member : channel.uids.keySet()) {
            if (!member.equals(account)) {
                Property body = chat(channel.id).put(2, account).put(3, String.valueOf(channel.type));
                for (Map.Entry<Integer, String> entry : event.entries()) {
                    body.put(entry.getKey(), entry.getValue());
                }
                push(member, command, body);
            }
        }
    }

    /** Ends the call: its members' engines played here leave, and every member gets the call record. */
    private void close(Channel channel) {
        channels.remove(channel.id);
        long end = System.currentTimeMillis();
        JSONObject data = new JSONObject();
        try {
            data.put("channel", channel.id).put("time", channel.created).put("start_time", channel.answered)
                    .put("calltype", channel.type).put("duration", channel.answered == 0 ? 0 : (end - channel.answered) / 1000)
                    .put("multi_user", channel.uids.size() > 2).put("ids", new JSONArray(channel.uids.keySet()))
                    .put("from", channel.caller);
            String record = new JSONObject().put("id", channel.answered == 0 ? 101 : 102).put("data", data).toString();
            for (String member : channel.uids.keySet()) {
                IRtcEngine engine = engines.remove(member);
                if (engine != null) {
                    engine.dispose();
                }
                push(member, 26, new Property().put(15, record));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends a notification to the account's signed-in client after the current answer, or keeps it
     * as heard by the account's played client.
     */
    private void push(String account, int command, Property body) {
        final Link link = server.linkOf(account);
        if (link == null) {
            heard.computeIfAbsent(account, a -> new ArrayList<>()).add(body.put(0, String.valueOf(command)));
            return;
        }
        final byte[] packet = new Packer().putByte(SERVICE_ID).putByte(command).putInt(0).putShort(200)
                .putProperty(body).toByteArray();
        new Handler(Looper.getMainLooper()).post(() -> link.receive(packet));
    }
}
