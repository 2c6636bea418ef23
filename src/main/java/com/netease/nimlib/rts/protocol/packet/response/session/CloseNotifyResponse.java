package com.netease.nimlib.rts.protocol.packet.response.session;

import com.netease.nimlib.biz.response.ResponseCommand;

/**
 * The other side hung up (15/6).
 */
@ResponseCommand(service = 15, command = "6")
public class CloseNotifyResponse extends SessionNotify {
}
