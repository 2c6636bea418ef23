package com.netease.nimlib.biz.task;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.biz.response.Response;

/**
 * A request whose answer goes to this task instead of the registered response handler.
 */
public abstract class RequestTask {

    private final Request request;

    public RequestTask(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * Called with the answer to getRequest(), both on success and on failure.
     */
    public abstract void onResponse(Response response);
}
