/*
 * Reads a delivered message, service 7 command 2, from one property into a MessageImpl kept in
 * data. MsgResponseHandler takes it through getMessage.
 */
package com.netease.nimlib.biz.response.msg;

import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.message.MessageImpl;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * A message the server delivers to the signed-in account.
 */
@ResponseCommand(service = 7, command = "2")
public class ReceiveMessageNotify extends DataResponse {

    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        data = MessageImpl.fromProperty(PackHelper.unpackProperty(unpacker), true);
        return null;
    }

    public MessageImpl getMessage() {
        // The cast holds because unpackBody stores only a MessageImpl; before a successful read,
        // data is null.
        return (MessageImpl) data;
    }
}
