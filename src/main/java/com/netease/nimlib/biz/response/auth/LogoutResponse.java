/*
 * Answers sign-out, service 2 command 3. The body is empty, so unpackBody reads nothing and only
 * the result code carries meaning.
 */
package com.netease.nimlib.biz.response.auth;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.net.protocol.pack.Unpacker;

/**
 * The answer to sign-out, with no body.
 */
@ResponseCommand(service = 2, command = "3")
public class LogoutResponse extends Response {

    @Override
    public Unpacker unpackBody(Unpacker unpacker) throws Exception {
        return null;
    }
}
