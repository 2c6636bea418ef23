package com.netease.nimlib.sdk.document.model;

import java.io.Serializable;
import java.util.List;

/**
 * A document and its transcoding: names, sizes, states and the pictures of its pages.
 */
public interface DMData extends Serializable {

    String getDocId();

    String getDocName();

    String getUrlPrefix();

    long getDocSize();

    DocTransFileType getDocType();

    DocTransState getTransStat();

    DocTransImageType getTransType();

    long getTransSize();

    int getPageNum();

    String getExtra();

    List<DMPicInfo> getPicInfoList();

    DMPicInfo getTransCodedImageInfo(DMDocTransQuality quality);

    String getTransCodedUrl(int pageNumber, DMDocTransQuality quality);
}
