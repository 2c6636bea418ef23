/*
 * Turns document responses into results for their pending requests. The response command picks the
 * branch: 9 builds one DocInfo from a single property, 10 builds a list of DocInfo, and 11 replies
 * with no data. Both building branches map tags 1 to 11 onto the same DocInfo fields, so any
 * change to the tag layout must be made in both. An unsuccessful response still gets a reply, with
 * a null result.
 */
package com.netease.nimlib.document.parser;

import com.netease.nimlib.biz.handler.ServiceResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.document.DocInfo;
import com.netease.nimlib.document.attachment.DocAttachment;
import com.netease.nimlib.document.protocol.response.attachment.DocDeleteAttachment;
import com.netease.nimlib.document.attachment.DocListAttachment;
import com.netease.nimlib.net.protocol.property.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DocAttachmentParser extends ServiceResponseHandler {
    @Override
    public final void onResponse(Response response) {
        // Stays null unless the response succeeded and carried data. Commands 9, 10 and 11 all
        // reply, so a failure replies with null.
        Serializable result = null;
        switch (response.getResponseCommand()) {
            case 9:
                DocAttachment docAttachment = (DocAttachment) response;
                // Both success and a non-null payload are required; otherwise the reply carries
                // null.
                if (docAttachment.isSuccess() && docAttachment.getPayload() != null) {
                    Property property = docAttachment.getPayload();
                    DocInfo docInfo = new DocInfo();
                    result = docInfo;
                    docInfo.setDocId(property.getString(1));
                    docInfo.setDocName(property.getString(2));
                    docInfo.setUrlPrefix(property.getString(3));
                    docInfo.setDocSize(property.getLong(4));
                    docInfo.setDocType(property.getInteger(5));
                    docInfo.setTransStat(property.getInteger(6));
                    docInfo.setTransType(property.getInteger(7));
                    docInfo.setTransSize(property.getLong(8));
                    docInfo.setPageNum(property.getInteger(9));
                    // The picture JSON is parsed here, so the list is ready before the object is
                    // handed out. A malformed string leaves a partial or empty list and does not
                    // stop the reply.
                    docInfo.setPicJson(property.getString(10));
                    docInfo.setExtra(property.getString(11));
                }
                replyResult(docAttachment, result);
                return;
            case 10:
                DocListAttachment docListAttachment = (DocListAttachment) response;
                List<Property> items = docListAttachment.getItems();
                // There is no null check on the list here, as in command 9. DocListAttachment
                // creates the list during unpacking.
                if (docListAttachment.isSuccess()) {
                    ArrayList docInfos = new ArrayList<>();
                    for (Property itemProperty : items) {
                        DocInfo info = new DocInfo();
                        info.setDocId(itemProperty.getString(1));
                        info.setDocName(itemProperty.getString(2));
                        info.setUrlPrefix(itemProperty.getString(3));
                        info.setDocSize(itemProperty.getLong(4));
                        info.setDocType(itemProperty.getInteger(5));
                        info.setTransStat(itemProperty.getInteger(6));
                        info.setTransType(itemProperty.getInteger(7));
                        info.setTransSize(itemProperty.getLong(8));
                        info.setPageNum(itemProperty.getInteger(9));
                        info.setPicJson(itemProperty.getString(10));
                        info.setExtra(itemProperty.getString(11));
                        docInfos.add(info);
                    }
                    result = docInfos;
                }
                replyResult(docListAttachment, result);
                return;
            case 11:
                // Deletion returns no data, so only the outcome reaches the caller.
                replyResult((DocDeleteAttachment) response, null);
                return;
            // Other commands get no reply from this handler.
            default:
                return;
        }
    }
}
