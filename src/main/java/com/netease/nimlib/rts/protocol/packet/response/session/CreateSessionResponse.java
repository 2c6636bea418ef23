package com.netease.nimlib.rts.protocol.packet.response.session;

import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.rts.RTSSessionInfo;
import com.netease.nimlib.rts.net.protocol.packet.model.TunnelInfo;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A session the server made (15/1): the answer to creating one, or, sent without a request, an
 * invitation to the signed-in account. Body: channel id, own uid, the other account, time tag,
 * extra, server config, the tunnels (type, address, proxies, turn server lists), the uid of each
 * account, and the accounts still to be called.
 */
@ResponseCommand(service = 15, command = "1")
public class CreateSessionResponse extends DataResponse {

    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        // Fields are read in wire order. Moving one pop shifts every field after it.
        RTSSessionInfo info = new RTSSessionInfo(unpacker.popLong(), null);
        info.setUid(unpacker.popLong());
        info.setAccount(unpacker.popString());
        info.setTimeTag(unpacker.popLong());
        info.setExtraMessage(unpacker.popString());
        info.setServerConfig(unpacker.popString());
        List<RTSTunnelType> types = new ArrayList<>();
        List<TunnelInfo> tunnels = new ArrayList<>();
        // A count comes first, then that many tunnels. A count of 0 or below gives none.
        for (int i = unpacker.popInt(); i > 0; i--) {
            // valueOf throws for a type name RTSTunnelType lacks, which fails the whole unpack.
            RTSTunnelType type = RTSTunnelType.valueOf(unpacker.popString());
            String address = unpacker.popString();
            List<String> proxy = popStrings(unpacker);
            List<List<String>> turn = new ArrayList<>();
            for (int j = unpacker.popInt(); j > 0; j--) {
                turn.add(popStrings(unpacker));
            }
            types.add(type);
            tunnels.add(new TunnelInfo(type, address, proxy, turn));
        }
        info.setTunnelTypes(types);
        info.addTunnelInfos(tunnels);
        Map<String, Long> uids = new HashMap<>();
        for (int i = unpacker.popInt(); i > 0; i--) {
            // Java evaluates arguments left to right, so the account is popped before its uid. A
            // repeated account keeps the last uid.
            uids.put(unpacker.popString(), unpacker.popLong());
        }
        info.setAccountTimestamps(uids);
        info.setAccounts(popStrings(unpacker));
        data = info;
        // The session is kept in data, where getSessionInfo and the waiting call read it.
        return null;
    }

    public RTSSessionInfo getSessionInfo() {
        return (RTSSessionInfo) data;
    }
}
