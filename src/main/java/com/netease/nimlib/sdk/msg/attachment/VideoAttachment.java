package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.cache.CacheManager;
import com.netease.nimlib.cache.CacheType;

import java.io.File;

/**
 * A video sent with a message, with its frame size; its thumbnail is saved in the SDK's thumb cache.
 */
public class VideoAttachment extends FileAttachment {

    private int width;

    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Where the thumbnail of the local video is kept: the video's file name, ".jpg", in the thumb cache.
     */
    public String getThumbPathForSave() {
        // Depends on path alone, so "/sdcard/a.mp4" always maps to "a.mp4.jpg". If path is null,
        // new File throws NullPointerException.
        return CacheManager.getInstance().getRawFilePath(new File(path).getName() + ".jpg", CacheType.TYPE_THUMB);
    }
}
