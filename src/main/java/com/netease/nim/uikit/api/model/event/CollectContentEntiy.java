package com.netease.nim.uikit.api.model.event;

/**
 * A collected message: type 1 text, 2 image, 3 video, 4 audio; content is the text or the
 * attachment JSON. uuid is set on the device only.
 */
public class CollectContentEntiy {

    private long id;
    private int type;
    /**
     * For types 2 to 4 this is attachment JSON, not text to show.
     */
    private String content;
    private String fromName;
    private String createTime;
    /**
     * Not part of the collected record. It stays null until setUuid runs on the device.
     */
    private String uuid;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getFromName() {
        return fromName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
