/*
 * Holds one document's metadata as the server reports it and exposes it through the DMData
 * interface. File type, transcode state and image type are kept as raw ints and mapped to enums
 * only when a getter is called, so an unknown code is passed to typeOfValue instead of being
 * rejected when it is set. setPicJson turns a JSON array string into PicInfo entries, which
 * getTransCodedImageInfo searches by quality. getTransCodedUrl builds per-page image addresses
 * from urlPrefix, pageNum and the transcode image type, so those setters must run before it is
 * used.
 */
package com.netease.nimlib.document;

import android.text.TextUtils;

import com.netease.nimlib.sdk.document.model.DMData;
import com.netease.nimlib.sdk.document.model.DMDocTransQuality;
import com.netease.nimlib.sdk.document.model.DMPicInfo;
import com.netease.nimlib.sdk.document.model.DocTransFileType;
import com.netease.nimlib.sdk.document.model.DocTransImageType;
import com.netease.nimlib.sdk.document.model.DocTransState;
import com.netease.nimlib.util.JsonExtrasParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DocInfo implements DMData {
    private String docId;
    private String docName;
    private String urlPrefix;
    private long docSize;
    private int docTypeValue;
    private int transStatValue;
    private int transTypeValue;
    private long transSize;
    private int pageNum;
    /**
     * Built only by setPicJson and null until then; getTransCodedImageInfo handles both the null
     * and the empty case.
     */
    private List<DMPicInfo> picInfoList;
    /**
     * Kept exactly as received, while picInfoList holds the parsed form.
     */
    private String picJson;
    private String extra;

    public final void setDocId(String docId) {
        this.docId = docId;
    }

    public final void setDocName(String docName) {
        this.docName = docName;
    }

    public final void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public final void setDocSize(long docSize) {
        this.docSize = docSize;
    }

    public final void setDocType(int docTypeValue) {
        this.docTypeValue = docTypeValue;
    }

    public final void setTransStat(int transStatValue) {
        this.transStatValue = transStatValue;
    }

    public final void setTransType(int transTypeValue) {
        this.transTypeValue = transTypeValue;
    }

    public final void setTransSize(long transSize) {
        this.transSize = transSize;
    }

    public final void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public final void setPicJson(String picJson) {
        this.picJson = picJson;
        // A fresh list replaces any earlier one on every call, so a null or empty string leaves an
        // empty list rather than null or stale entries.
        this.picInfoList = new ArrayList<>();
        if (!TextUtils.isEmpty(picJson)) {
            // The catch sits outside the loop, so an exception at element i stops parsing but
            // keeps elements 0 to i-1. For example, in a three-element array whose second element
            // is not an object, only the first PicInfo is kept.
            try {
                JSONArray array = JsonExtrasParser.parseArray(picJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    PicInfo picInfo = new PicInfo();
                    picInfo.setDuration(JsonExtrasParser.getLong(jsonObject, "duration"));
                    picInfo.setHeight(JsonExtrasParser.getLong(jsonObject, "height"));
                    picInfo.setWidth(JsonExtrasParser.getLong(jsonObject, "width"));
                    picInfo.setType(JsonExtrasParser.getLong(jsonObject, "type"));
                    picInfo.setSize(JsonExtrasParser.getLong(jsonObject, "size"));
                    picInfoList.add(picInfo);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public final String getDocId() {
        return docId;
    }

    @Override
    public final String getDocName() {
        return docName;
    }

    @Override
    public final String getUrlPrefix() {
        return urlPrefix;
    }

    @Override
    public final long getDocSize() {
        return docSize;
    }

    @Override
    public final DocTransFileType getDocType() {
        // The stored int is converted on every call and is never checked when it is set.
        return DocTransFileType.typeOfValue(this.docTypeValue);
    }

    @Override
    public final DocTransState getTransStat() {
        return DocTransState.typeOfValue(this.transStatValue);
    }

    @Override
    public final DocTransImageType getTransType() {
        return DocTransImageType.typeOfValue(this.transTypeValue);
    }

    @Override
    public final long getTransSize() {
        return transSize;
    }

    @Override
    public final int getPageNum() {
        return pageNum;
    }

    @Override
    public final String getExtra() {
        return extra;
    }

    @Override
    public final List<DMPicInfo> getPicInfoList() {
        return picInfoList;
    }

    @Override
    public final DMPicInfo getTransCodedImageInfo(DMDocTransQuality quality) {
        // Linear search that returns the first entry whose type value equals the requested
        // quality's value. It returns null if nothing matches or if no pictures were parsed.
        List<DMPicInfo> list = this.picInfoList;
        if (list != null && !list.isEmpty()) {
            for (DMPicInfo info : this.picInfoList) {
                if (info.getType().getValue() == quality.getValue()) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public final String getTransCodedUrl(int pageNumber, DMDocTransQuality quality) {
        // Pages are 1-based. With pageNum 3, pages 1 to 3 are accepted and 0 or 4 throw; with
        // pageNum 0, every page throws.
        if (pageNumber > 0 && pageNumber <= this.pageNum) {
            // The address is prefix_quality_page.ext. For example, prefix "abc", a quality whose
            // value is 2, page 3 and a non-PNG image type give "abc_2_3.jpg".
            StringBuilder sb = new StringBuilder();
            sb.append(this.urlPrefix);
            sb.append("_");
            sb.append(quality.getValue());
            sb.append("_");
            sb.append(pageNumber);
            sb.append(".");
            // transcode image type 11 is served as png, everything else as jpg
            sb.append(this.transTypeValue == DocTransImageType.PNG.getValue() ? "png" : "jpg");
            return sb.toString();
        }
        throw new RuntimeException("pageNumber must between 1 and getPageNum()");
    }
}
