/*
 * Reads the sign-in answer, service 2 command 2, whose body is the session id. AuthResponseHandler
 * passes it to NimCore.setLogin on success.
 */
package com.netease.nimlib.biz.response.auth;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * The answer to sign-in: the server's session id.
 */
@ResponseCommand(service = 2, command = "2")
public class LoginResponse extends Response {

    private String sessionId;

    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        // Read only on code 200, so after a failure the id stays null.
        sessionId = unpacker.popString();
        return null;
    }

    public String getSessionId() {
        return sessionId;
    }
}
