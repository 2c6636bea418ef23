package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * The attachment of a message, sent as JSON.
 */
public interface MsgAttachment extends Serializable {
    /**
     * FileAttachment and its subclasses write the same JSON whatever send is.
     */
    String toJson(boolean send);
}
