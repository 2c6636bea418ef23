/*
 * Response for service 6, command 9, whose body is a single packed property holding one document's
 * tagged fields, which DocAttachmentParser reads.
 */
package com.netease.nimlib.document.attachment;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.net.protocol.property.Property;

@ResponseCommand(service = 6, command = "9")
public class DocAttachment extends Response {
    private Property payload;

    @Override
    public final Unpacker unpackBody(Unpacker unpacker) throws Exception {
        // The whole body is this one property, and getPayload returns null until unpackBody has
        // run.
        this.payload = PackHelper.unpackProperty(unpacker);
        return null;
    }

    public final Property getPayload() {
        return this.payload;
    }
}
