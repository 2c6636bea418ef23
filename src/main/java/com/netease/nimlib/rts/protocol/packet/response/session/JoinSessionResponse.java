package com.netease.nimlib.rts.protocol.packet.response.session;

import com.netease.nimlib.biz.response.ResponseCommand;

/**
 * The session joined by name (15/10), in the body of CreateSessionResponse; sent without a join
 * waiting for it, it answers a query of the members' accounts.
 */
@ResponseCommand(service = 15, command = "10")
public class JoinSessionResponse extends CreateSessionResponse {
}
