package com.netease.nim.uikit.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A red packet in a chat: the packet's id on the app server, its greeting and the line under it.
 * Sent as its fields' JSON with "type" RedPacketAttachment.TYPE.
 */
public class RedPacketAttachment implements MsgAttachment {

    public static final String TYPE = "redPacket";

    private String rpId;

    private String rpContent;

    private String rpTitle;

    public RedPacketAttachment(String rpId, String rpContent, String rpTitle) {
        this.rpId = rpId;
        this.rpContent = rpContent;
        this.rpTitle = rpTitle;
    }

    public String getRpId() {
        return rpId;
    }

    public String getRpContent() {
        return rpContent;
    }

    public String getRpTitle() {
        return rpTitle;
    }

    @Override
    public String toJson(boolean send) {
        // Gson writes the instance fields under their names (rpId, rpContent, rpTitle), so
        // renaming one changes the sent JSON. Gson skips the static TYPE, so it is added next.
        JsonObject json = new Gson().toJsonTree(this).getAsJsonObject();
        json.addProperty("type", TYPE);
        return json.toString();
    }
}
