package imserver;

import com.netease.nimlib.net.Link;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.net.protocol.property.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the messaging (IM) server: the far end of the SDK's Link, in this process. It reads
 * each request packet (service id, command id, serial, code, body), runs the command registered for
 * the ids against the client's session and answers with the same ids and serial, a result code and
 * the reply body. Commands: sign-in (2/2), sign-out (2/3), user profiles (3/1), changing one's own
 * profile (3/2), send a message (7/1),
 * a team (8/1), join a team (8/2), the account's teams (8/3), add a friend (12/1), the friends (12/2),
 * the black list (12/3) and putting an account on or off it (12/4); AvChannels adds the calls (service 14).
 * It keeps the accounts (with their profiles) and teams the app-server stand-in tells it of, the
 * friends, and the messages: each waits in its recipients' inboxes until a client is signed
 * in as them, then goes to that client as 7/2 with serial 0. Documents (6/9-11): DocumentStore.
 * Real-time sessions (15): RtsChannels.
 */
public class ImServer implements Link.Peer {

    /** Result code of a request with no command here. */
    static final int CODE_UNKNOWN = 404;

    /** Result code of an account and token that don't match. */
    static final int CODE_BAD_TOKEN = 302;

    /** Result code of a request that needs sign-in, or of a team message from a non-member. */
    static final int CODE_FORBIDDEN = 403;

    /** Result code of an unknown account or team. */
    static final int CODE_NOT_FOUND = 404;

    /** Result code of joining a team one is already a member of. */
    static final int CODE_ALREADY_MEMBER = 809;

    /**
     * Tells whether a token is the one issued for an account.
     */
    public interface TokenChecker {
        boolean check(String account, String token);
    }

    /**
     * One request: reads its body, writes the reply body, returns the result code.
     */
    interface Command {
        int handle(Session session, Unpacker body, Packer reply);
    }

    /**
     * One connected client and the account signed in on it (null before sign-in).
     */
    static class Session {
        final Link link;
        String account;

        Session(Link link) {
            this.link = link;
        }
    }

    private static final ImServer instance = new ImServer();

    /** Until the app-server stand-in sets its own, any non-empty token passes. */
    private static volatile TokenChecker tokenChecker = (account, token) -> token != null && !token.isEmpty();

    private final Map<Integer, Command> commands = new HashMap<>();

    private final Map<Link, Session> sessions = new HashMap<>();

    /** Profiles by account: account 1, name 3, avatar 4, gender 6, extension JSON 10. */
    private final Map<String, Property> users = new LinkedHashMap<>();

    private final Map<String, Set<String>> friends = new HashMap<>();

    private final Map<String, Set<String>> blackLists = new HashMap<>();

    /** Teams by id: id 1, name 3, icon 4, extension JSON 5; members in teamMembers. */
    private final Map<String, Property> teams = new LinkedHashMap<>();

    private final Map<String, List<String>> teamMembers = new HashMap<>();

    private final Map<String, List<Property>> inboxes = new HashMap<>();

    /** Real-time sessions (service 15), kept in their own class. */
    private final RtsChannels rtsChannels = new RtsChannels();

    public static ImServer getInstance() {
        return instance;
    }

    public static void setTokenChecker(TokenChecker checker) {
        tokenChecker = checker;
    }

    /**
     * Makes the account known (the app-server stand-in calls this when it creates one), with a
     * profile named after it.
     */
    public static void addAccount(String account) {
        addAccount(account, "");
    }

    /**
     * Same, with the URL of the account's QR code picture in its extension.
     */
    public static void addAccount(String account, String qrCode) {
        synchronized (instance) {
            instance.users.putIfAbsent(account, new Property().put(1, account).put(3, account).put(4, "").put(6, "0")
                    .put(10, "{\"accid\":\"" + account + "\",\"address\":\"\",\"qrCode\":\"" + qrCode + "\"}"));
        }
    }

    /**
     * Makes the team known (the app-server stand-in calls this when it creates one). The members
     * list is shared with the caller: joins on either side show on both.
     */
    public static void putTeam(String tid, String name, List<String> members) {
        putTeam(tid, name, members, "");
    }

    /**
     * Same, with the URL of the team's QR code picture in its extension.
     */
    public static void putTeam(String tid, String name, List<String> members, String qrCode) {
        synchronized (instance) {
            instance.teams.put(tid, new Property().put(1, tid).put(3, name).put(4, "")
                    .put(5, "{\"accid\":\"" + tid + "\",\"address\":\"\",\"qrCode\":\"" + qrCode + "\"}"));
            instance.teamMembers.put(tid, members);
        }
    }

    ImServer() {
        register(2, 2, this::login);
        register(2, 3, this::logout);
        register(3, 1, this::userInfos);
        register(3, 2, this::updateUserInfo);
        register(7, 1, this::sendMessage);
        register(8, 1, (session, body, reply) -> team(body.popString(), reply));
        register(8, 2, this::joinTeam);
        register(8, 3, this::myTeams);
        register(12, 1, this::addFriend);
        register(12, 2, this::friendList);
        register(12, 3, (session, body, reply) -> strings(blackLists.get(session.account), reply));
        register(12, 4, this::markBlack);
        DocumentStore.register(this);
        rtsChannels.register(this);
        new AvChannels(this);
    }

    void register(int serviceId, int commandId, Command command) {
        commands.put(serviceId << 8 | commandId, command);
    }

    @Override
    public void onPacket(Link link, byte[] packet) {
        Unpacker in = new Unpacker(packet);
        byte serviceId = in.popByte();
        byte commandId = in.popByte();
        int serial = in.popInt();
        in.popShort();
        Packer reply = new Packer();
        int code;
        synchronized (this) {
            Session session = sessions.computeIfAbsent(link, Session::new);
            Command command = commands.get(serviceId << 8 | commandId);
            code = command == null ? CODE_UNKNOWN : command.handle(session, in, reply);
        }
        link.receive(new Packer().putByte(serviceId).putByte(commandId).putInt(serial).putShort(code)
                .put(reply).toByteArray());
        deliver();
        rtsChannels.deliver(this, sessions.values());
    }

    /**
     * Hands each signed-in client the messages waiting for its account.
     */
    private void deliver() {
        Map<Link, List<Property>> out = new HashMap<>();
        synchronized (this) {
            for (Session session : sessions.values()) {
                List<Property> inbox = session.account == null ? null : inboxes.remove(session.account);
                if (inbox != null) {
                    out.put(session.link, inbox);
                }
            }
        }
        for (Map.Entry<Link, List<Property>> entry : out.entrySet()) {
            for (Property message : entry.getValue()) {
                entry.getKey().receive(new Packer().putByte(7).putByte(2).putInt(0).putShort(200)
                        .putProperty(message).toByteArray());
            }
        }
    }

    private int userInfos(Session session, Unpacker body, Packer reply) {
        List<Property> found = new ArrayList<>();
        for (int i = body.popInt(); i > 0; i--) {
            Property user = users.get(body.popString());
            if (user != null) {
                found.add(user);
            }
        }
        reply.putInt(found.size());
        for (Property user : found) {
            reply.putProperty(user);
        }
        return 200;
    }

    /**
     * Puts the changed fields (a property of profile tags) into the signed-in account's profile.
     */
    private int updateUserInfo(Session session, Unpacker body, Packer reply) {
        Property user = session.account == null ? null : users.get(session.account);
        if (user == null) {
            return CODE_FORBIDDEN;
        }
        for (Map.Entry<Integer, String> field : PackHelper.unpackProperty(body).entries()) {
            user.put(field.getKey(), field.getValue());
        }
        return 200;
    }

    /**
     * Keeps the message, its sender set to the session's account, and puts it in the inbox of the
     * P2P session's account or of every other member of the team.
     */
    private int sendMessage(Session session, Unpacker body, Packer reply) {
        Property message = PackHelper.unpackProperty(body);
        String to = message.getString(2);
        List<String> targets = new ArrayList<>();
        if ("Team".equals(message.getString(3))) {
            List<String> members = teamMembers.get(to);
            if (members == null) {
                return CODE_NOT_FOUND;
            }
            if (session.account == null || !members.contains(session.account)) {
                return CODE_FORBIDDEN;
            }
            targets.addAll(members);
            targets.remove(session.account);
        } else if (session.account == null) {
            return CODE_FORBIDDEN;
        } else if (!users.containsKey(to)) {
            return CODE_NOT_FOUND;
        } else {
            targets.add(to);
        }
        message.put(4, session.account);
        for (String target : targets) {
            inboxes.computeIfAbsent(target, a -> new ArrayList<>()).add(message);
        }
        return 200;
    }

    private int team(String tid, Packer reply) {
        Property team = teams.get(tid);
        if (team == null) {
            return CODE_NOT_FOUND;
        }
        reply.putProperty(team).putInt(teamMembers.get(tid).size());
        for (String member : teamMembers.get(tid)) {
            reply.putString(member);
        }
        return 200;
    }

    private int joinTeam(Session session, Unpacker body, Packer reply) {
        String tid = body.popString();
        List<String> members = teamMembers.get(tid);
        if (session.account == null) {
            return CODE_FORBIDDEN;
        } else if (members == null) {
            return CODE_NOT_FOUND;
        } else if (members.contains(session.account)) {
            return CODE_ALREADY_MEMBER;
        }
        members.add(session.account);
        return team(tid, reply);
    }

    private int myTeams(Session session, Unpacker body, Packer reply) {
        List<String> mine = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : teamMembers.entrySet()) {
            if (entry.getValue().contains(session.account)) {
                mine.add(entry.getKey());
            }
        }
        reply.putInt(mine.size());
        for (String tid : mine) {
            team(tid, reply);
        }
        return 200;
    }

    /**
     * Makes the two accounts friends of each other.
     */
    private int addFriend(Session session, Unpacker body, Packer reply) {
        String account = body.popString();
        if (session.account == null) {
            return CODE_FORBIDDEN;
        } else if (!users.containsKey(account)) {
            return CODE_NOT_FOUND;
        }
        friends.computeIfAbsent(session.account, a -> new LinkedHashSet<>()).add(account);
        friends.computeIfAbsent(account, a -> new LinkedHashSet<>()).add(session.account);
        return 200;
    }

    private int friendList(Session session, Unpacker body, Packer reply) {
        Set<String> mine = friends.getOrDefault(session.account, new LinkedHashSet<>());
        reply.putInt(mine.size());
        for (String account : mine) {
            reply.putString(account);
        }
        return 200;
    }

    /**
     * Puts the account on (flag 1) or takes it off the session account's black list.
     */
    private int markBlack(Session session, Unpacker body, Packer reply) {
        String account = body.popString();
        boolean add = body.popInt() == 1;
        if (session.account == null) {
            return CODE_FORBIDDEN;
        } else if (!users.containsKey(account)) {
            return CODE_NOT_FOUND;
        }
        Set<String> list = blackLists.computeIfAbsent(session.account, a -> new LinkedHashSet<>());
        if (add) {
            list.add(account);
        } else {
            list.remove(account);
        }
        return 200;
    }

    private int strings(Set<String> values, Packer reply) {
        reply.putInt(values == null ? 0 : values.size());
        if (values != null) {
            for (String value : values) {
                reply.putString(value);
            }
        }
        return 200;
    }

    // ---- for the calls (AvChannels) ----

    boolean knows(String account) {
        return users.containsKey(account);
    }

    /** The link of the client signed in as the account, or null. */
    Link linkOf(String account) {
        for (Session session : sessions.values()) {
            if (account != null && account.equals(session.account)) {
                return session.link;
            }
        }
        return null;
    }

    private int login(Session session, Unpacker body, Packer reply) {
        Property property = PackHelper.unpackProperty(body);
        String account = property.getString(1);
        if (account == null || account.isEmpty() || !tokenChecker.check(account, property.getString(2))) {
            return CODE_BAD_TOKEN;
        }
        session.account = account;
        reply.putString(UUID.randomUUID().toString());
        return 200;
    }

    private int logout(Session session, Unpacker body, Packer reply) {
        session.account = null;
        return 200;
    }
}
