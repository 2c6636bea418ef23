package com.netease.nim.zhongxun.session.extension;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.api.RedPacketAttachment;
import com.netease.nim.uikit.api.TranslateAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Makes the app's own attachments (red packet, transfer, sticker) from the JSON they were sent as,
 * by its "type"; null for another type.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String attach) {
        // Input that is not a JSON object throws here.
        JsonObject json = new JsonParser().parse(attach).getAsJsonObject();
        // A missing type reads as empty text, which matches none of the types, so null is
        // returned.
        String type = json.has("type") ? json.get("type").getAsString() : "";
        Class<? extends MsgAttachment> clazz = RedPacketAttachment.TYPE.equals(type) ? RedPacketAttachment.class
                : TranslateAttachment.TYPE.equals(type) ? TranslateAttachment.class
                : StickerAttachment.TYPE.equals(type) ? StickerAttachment.class : null;
        // Gson maps the whole object onto the chosen class's fields by name.
        return clazz == null ? null : new Gson().fromJson(json, clazz);
    }
}
