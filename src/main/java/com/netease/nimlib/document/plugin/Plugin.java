/*
 * Registers the document module with the SDK plugin system. It binds the DMService interface to
 * DMServiceImpl and sends the three document response types to one shared DocAttachmentParser,
 * which tells them apart by command number. It parses no message attachments, and its lifecycle
 * callbacks have empty bodies.
 */
package com.netease.nimlib.document.plugin;

import android.content.Context;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.document.DMService;
import com.netease.nimlib.document.parser.DocAttachmentParser;
import com.netease.nimlib.document.attachment.DocAttachment;
import com.netease.nimlib.document.protocol.response.attachment.DocDeleteAttachment;
import com.netease.nimlib.document.attachment.DocListAttachment;
import com.netease.nimlib.document.service.impl.DMServiceImpl;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Plugin implements NimPlugin {
    @Override
    public final Map<Class<?>, Class<? extends AbstractService>> getServiceImplementations() {
        // Capacity 1 matches the single service binding.
        Map hashMap = new HashMap<>(1);
        hashMap.put(DMService.class, DMServiceImpl.class);
        return hashMap;
    }

    @Override
    public final Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
        Map hashMap = new HashMap<>();
        // One parser instance serves all three response classes because it chooses its branch from
        // each response's command.
        DocAttachmentParser docAttachmentParser = new DocAttachmentParser();
        hashMap.put(DocAttachment.class, docAttachmentParser);
        hashMap.put(DocListAttachment.class, docAttachmentParser);
        hashMap.put(DocDeleteAttachment.class, docAttachmentParser);
        return hashMap;
    }

    @Override
    public final MsgAttachment parseAttachment(int type, JSONObject jsonObject) {
        // Returns null for every type and JSON object.
        return null;
    }

    @Override
    public final void onInit(Context context) {
    }

    @Override
    public final void onStart(Context context) {
    }

    @Override
    public final void onRelease() {
    }
}
