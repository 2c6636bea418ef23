package imserver;

import com.netease.nimlib.net.Link;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.net.protocol.property.Property;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the messaging (IM) server: the far end of the SDK's Link, in this process. It reads
 * each request packet (service id, command id, serial, code, body), runs the command registered for
 * the ids against the client's session and answers with the same ids and serial, a result code and
 * the reply body. Commands so far: sign-in (2/2), sign-out (2/3) and documents (6/9-11, DocumentStore).
 */
public class ImServer implements Link.Peer {

    /** Result code of a request with no command here. */
    static final int CODE_UNKNOWN = 404;

    /** Result code of an account and token that don't match. */
    static final int CODE_BAD_TOKEN = 302;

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

    public static ImServer getInstance() {
        return instance;
    }

    public static void setTokenChecker(TokenChecker checker) {
        tokenChecker = checker;
    }

    ImServer() {
        register(2, 2, this::login);
        register(2, 3, this::logout);
        DocumentStore.register(this);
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
