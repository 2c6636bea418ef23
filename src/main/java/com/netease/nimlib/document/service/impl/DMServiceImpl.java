package com.netease.nimlib.document.service.impl;

import com.netease.nimlib.document.DMService;
import com.netease.nimlib.document.DocInfo;
import com.netease.nimlib.document.payload.DocIdPayloadAttachment;
import com.netease.nimlib.document.payload.DocPayloadAttachment;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.net.protocol.property.Property;
import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

/**
 * DMService over the IM server; DocAttachmentParser answers each call's future.
 */
public class DMServiceImpl extends AbstractService implements DMService {

    /**
     * Asks for up to limit documents after startDocId (from the first when it is empty).
     */
    @Override
    public InvocationFuture<List<DocInfo>> queryDocDataList(String startDocId, int limit) {
        DocPayloadAttachment request = new DocPayloadAttachment();
        // Tag 1 is the start id and tag 2 is the limit as text. For example, a limit of 20 is sent
        // as "20".
        request.setPayload(new Property().put(1, startDocId).put(2, String.valueOf(limit)));
        return send(request);
    }

    @Override
    public InvocationFuture<Void> delete(String docId) {
        // Command 11 deletes. The future gets no value, only the result.
        return send(new DocIdPayloadAttachment((byte) 11, docId));
    }

    @Override
    public InvocationFuture<DocInfo> querySingleDocData(String docId) {
        // Command 9 queries one document by its id.
        return send(new DocIdPayloadAttachment((byte) 9, docId));
    }
}
