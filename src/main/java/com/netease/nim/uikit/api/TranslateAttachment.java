package com.netease.nim.uikit.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A transfer in a chat: the amount and the line under it. Sent as its fields' JSON with "type"
 * TranslateAttachment.TYPE.
 */
public class TranslateAttachment implements MsgAttachment {

    public static final String TYPE = "transfer";

    private String money;

    private String rpContent;

    public TranslateAttachment(String money, String rpContent) {
        this.money = money;
        this.rpContent = rpContent;
    }

    public String getMoney() {
        return money;
    }

    public String getRpContent() {
        return rpContent;
    }

    @Override
    public String toJson(boolean send) {
        // The fields go out as "money" and "rpContent", so renaming either changes the JSON. Gson
        // skips the static TYPE, so it is added next.
        JsonObject json = new Gson().toJsonTree(this).getAsJsonObject();
        json.addProperty("type", TYPE);
        return json.toString();
    }
}
