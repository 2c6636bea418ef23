package com.netease.nimlib.sdk.msg.attachment;

import com.google.gson.Gson;

/**
 * A file sent with a message, as its JSON reads: local path, thumbnail path, extension and URL.
 */
public class FileAttachment implements MsgAttachment {

    protected String path;

    protected String thumbPath;

    protected String extension;

    protected String url;

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getExtension() {
        return extension;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toJson(boolean send) {
        // Gson writes every non-transient field, subclass fields included, and leaves out null
        // ones. The output does not depend on send.
        return new Gson().toJson(this);
    }
}
