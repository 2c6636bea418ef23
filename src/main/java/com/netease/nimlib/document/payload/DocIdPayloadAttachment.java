package com.netease.nimlib.document.payload;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.net.protocol.property.Property;

/**
 * Request on service 6 about one document: command 9 queries it, command 11 deletes it. The body is
 * a property map holding the document id under tag 1.
 */
public final class DocIdPayloadAttachment extends Request {
    /**
     * Command 9 queries the document and command 11 deletes it. The id goes in the same way for
     * both.
     */
    private final byte commandId;
    private final String docId;

    public DocIdPayloadAttachment(byte commandId, String docId) {
        this.commandId = commandId;
        this.docId = docId;
    }

    @Override
    public final Packer packRequest() {
        // Tag 1 holds the document id for both commands.
        return new Packer().putProperty(new Property().put(1, docId));
    }

    @Override
    public final byte getServiceId() {
        // Always service 6, so only the command id tells a query from a deletion.
        return 6;
    }

    @Override
    public final byte getCommandId() {
        return commandId;
    }
}
