package com.netease.nimlib.sdk.msg.attachment;

/**
 * A voice clip sent with a message: its URL and its length in milliseconds.
 */
public class AudioAttachment extends FileAttachment {

    /**
     * Zero until it is set from the attachment's data; there is no setter.
     */
    private long duration;

    public long getDuration() {
        return duration;
    }
}
