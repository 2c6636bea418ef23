package com.netease.nimlib.document.protocol.response.attachment;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * The answer to a document deletion (service 6, command 11); only its result code counts.
 */
@ResponseCommand(service = 6, command = "11")
public class DocDeleteAttachment extends Response {

    @Override
    public final Unpacker unpackBody(Unpacker unpacker) throws Exception {
        // No body is read. Whether the deletion happened is only in the result code.
        return null;
    }
}
