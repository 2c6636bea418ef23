package com.netease.nim.zhongxun.session.extension;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A sticker in a chat: a catalog's sticker by name, or, in the catalog "collect", a collected
 * emoji whose chartlet is its picture's address. Sent as its fields' JSON with "type"
 * StickerAttachment.TYPE.
 */
public class StickerAttachment implements MsgAttachment {

    /**
     * toJson writes this and CustomAttachParser matches on it; changing it stops stickers already
     * sent from being parsed.
     */
    public static final String TYPE = "sticker";

    private String catalog;

    private String chartlet;

    public StickerAttachment(String catalog, String chartlet) {
        this.catalog = catalog;
        this.chartlet = chartlet;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getChartlet() {
        return chartlet;
    }

    @Override
    public String toJson(boolean send) {
        // Gson writes catalog and chartlet and, by its default, leaves out null fields.
        JsonObject json = new Gson().toJsonTree(this).getAsJsonObject();
        // The type is added after the fields, on the same object.
        json.addProperty("type", TYPE);
        return json.toString();
    }
}
