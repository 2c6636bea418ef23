package com.netease.nimlib.sdk.msg.attachment;

/**
 * Makes the attachment of a custom message from the JSON it was sent as; the app registers one
 * through MsgService.registerCustomAttachmentParser.
 */
public interface MsgAttachmentParser {
    /**
     * attach is the JSON that toJson produced on the sending side.
     */
    MsgAttachment parse(String attach);
}
