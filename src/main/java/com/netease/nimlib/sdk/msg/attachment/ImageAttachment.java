package com.netease.nimlib.sdk.msg.attachment;

/**
 * A picture sent with a message, with its size in pixels.
 */
public class ImageAttachment extends FileAttachment {

    /**
     * Width and height stay zero until they are set from the attachment's data.
     */
    private int width;

    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
