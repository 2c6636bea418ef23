/*
 * Describes one transcoded picture variant read from a document's picture JSON: its size,
 * dimensions, duration and quality type. The type is stored as a raw long and mapped to
 * DMDocTransQuality on each getType call. DocInfo.getTransCodedImageInfo uses that mapping to
 * match a requested quality.
 */
package com.netease.nimlib.document;

import com.netease.nimlib.sdk.document.model.DMDocTransQuality;
import com.netease.nimlib.sdk.document.model.DMPicInfo;

public final class PicInfo implements DMPicInfo {
    private long duration;
    private long height;
    private long size;
    private long type;
    private long width;

    @Override
    public final long getDuration() {
        return duration;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public final long getHeight() {
        return height;
    }

    public final void setHeight(long height) {
        this.height = height;
    }

    @Override
    public final long getWidth() {
        return width;
    }

    public final void setWidth(long width) {
        this.width = width;
    }

    @Override
    public final DMDocTransQuality getType() {
        return DMDocTransQuality.typeOfValue(this.type);
    }

    public final void setType(long type) {
        this.type = type;
    }

    @Override
    public final long getSize() {
        return size;
    }

    public final void setSize(long size) {
        this.size = size;
    }
}
