package com.netease.nim.zhongxun.redpacket;

import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a red packet's sender that it was opened: a tip ("X领取了Y的红包") sent into the session
 * where the packet came, through the chat screen's ModuleProxy.
 */
public class NIMOpenRpCallback {

    /**
     * The packet's sender, named second in the tip.
     */
    private final String fromAccount;

    private final String sessionId;

    private final SessionTypeEnum sessionType;

    private final ModuleProxy proxy;

    /**
     * fromAccount is the packet's sender.
     */
    public NIMOpenRpCallback(String fromAccount, String sessionId, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.fromAccount = fromAccount;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }

    /**
     * Sends the notice that account opened the packet redId; isGetDone adds that it is all taken.
     */
    public void sendMessage(String account, String redId, boolean isGetDone) {
        Map<String, Object> content = new HashMap<>();
        // Both names come from the kit's user info, opener first, then sender; the all-taken note
        // is added only when isGetDone.
        content.put("content", UserInfoHelper.getUserName(account) + "领取了" + UserInfoHelper.getUserName(fromAccount)
                + "的红包" + (isGetDone ? "，红包已被领完" : ""));
        // The packet id travels in the remote extension, beside the text.
        content.put("redId", redId);
        IMMessage message = MessageBuilder.createTipMessage(sessionId, sessionType);
        message.setRemoteExtension(content);
        // Sent through the proxy, so a chat screen acting as the proxy also adds the tip to its
        // list.
        proxy.sendMessage(message);
    }
}
