package com.netease.nimlib.biz.response.user;

import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.net.protocol.property.Property;

import java.util.List;

/**
 * The profiles asked for, one property each (account 1, name 3, avatar 4, gender 6, extension 10).
 */
@ResponseCommand(service = 3, command = "1")
public class GetUserInfoResponse extends DataResponse {

    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        data = popProperties(unpacker);
        return null;
    }

    @SuppressWarnings("unchecked")
    public List<Property> getUserInfos() {
        return (List<Property>) data;
    }
}
