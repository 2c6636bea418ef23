package com.netease.nimlib.biz.response.user;

import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.push.packet.property.TagProperty;

import java.util.List;

/**
 * The profiles asked for, one property each (account 1, name 3, avatar 4, sign 5, gender 6, email 7,
 * birth 8, mobile 9, extension 10, update time 13).
 */
@ResponseCommand(service = 3, command = "1")
public class GetUserInfoResponse extends DataResponse {

    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        // One property per profile, with the field tags listed above.
        data = popProperties(unpacker);
        return null;
    }

    /**
     * This unchecked cast holds only because unpackBody stores the popProperties list in data.
     */
    @SuppressWarnings("unchecked")
    public List<TagProperty> getUserInfos() {
        return (List) data;
    }
}
