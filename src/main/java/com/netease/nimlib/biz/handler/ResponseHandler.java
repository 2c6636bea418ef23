package com.netease.nimlib.biz.handler;

import com.netease.nimlib.biz.response.Response;

/**
 * Handles the responses of the classes a plugin registers it for.
 */
public abstract class ResponseHandler {
    /**
     * Called for answers and notifications alike; the transaction may be null.
     */
    public abstract void onResponse(Response response);
}
