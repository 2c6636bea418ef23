package imserver;

import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.net.protocol.property.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the IM server stand-in: each account's documents (property maps, tag 1 the id) in the
 * order they were added, and the document commands of service 6: 9 one document, 10 a page of the
 * list after a given id, 11 deletion. Documents come in through add (the upload and transcoding
 * service is not part of the stand-in).
 */
public class DocumentStore {

    static final int CODE_NOT_LOGGED_IN = 403;

    static final int CODE_NOT_FOUND = 404;

    private static final Map<String, Map<String, Property>> documents = new HashMap<>();

    static void register(ImServer server) {
        server.register(6, 9, DocumentStore::query);
        server.register(6, 10, DocumentStore::list);
        server.register(6, 11, DocumentStore::delete);
    }

    /**
     * Adds (or replaces) a document of an account.
     */
    public static void add(String account, Property document) {
        synchronized (ImServer.getInstance()) {
            documents.computeIfAbsent(account, k -> new LinkedHashMap<>()).put(document.getString(1), document);
        }
    }

    private static Map<String, Property> of(ImServer.Session session) {
        return session.account == null ? null : documents.computeIfAbsent(session.account, k -> new LinkedHashMap<>());
    }

    private static int query(ImServer.Session session, Unpacker body, Packer reply) {
        Map<String, Property> docs = of(session);
        if (docs == null) {
            return CODE_NOT_LOGGED_IN;
        }
        Property doc = docs.get(PackHelper.unpackProperty(body).getString(1));
        if (doc == null) {
            return CODE_NOT_FOUND;
        }
        reply.putProperty(doc);
        return 200;
    }

    private static int list(ImServer.Session session, Unpacker body, Packer reply) {
        Map<String, Property> docs = of(session);
        if (docs == null) {
            return CODE_NOT_LOGGED_IN;
        }
        Property request = PackHelper.unpackProperty(body);
        String start = request.getString(1);
        int limit = request.getInteger(2);
        List<Property> page = new ArrayList<>();
        boolean started = start == null || start.isEmpty();
        for (Property doc : docs.values()) {
            if (started && page.size() < limit) {
                page.add(doc);
            }
            started |= doc.getString(1).equals(start);
        }
        reply.putInt(page.size());
        for (Property doc : page) {
            reply.putProperty(doc);
        }
        return 200;
    }

    private static int delete(ImServer.Session session, Unpacker body, Packer reply) {
        Map<String, Property> docs = of(session);
        if (docs == null) {
            return CODE_NOT_LOGGED_IN;
        }
        return docs.remove(PackHelper.unpackProperty(body).getString(1)) == null ? CODE_NOT_FOUND : 200;
    }
}
