package com.netease.nimlib.sdk.document.model;

import java.io.Serializable;

/**
 * The pictures a document was transcoded to at one quality.
 */
public interface DMPicInfo extends Serializable {

    long getDuration();

    long getHeight();

    long getWidth();

    long getSize();

    DMDocTransQuality getType();
}
