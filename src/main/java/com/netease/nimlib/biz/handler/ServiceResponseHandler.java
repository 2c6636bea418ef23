package com.netease.nimlib.biz.handler;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.service.Transaction;

import java.io.Serializable;

/**
 * A response handler that answers the calling service's transaction.
 */
public abstract class ServiceResponseHandler extends ResponseHandler {

    @Override
    public abstract void onResponse(Response response);

    /**
     * Replies the response's result code, and the result, to the transaction of its request, if any.
     */
    protected void replyResult(Response response, Serializable result) {
        Transaction transaction = response.getTransaction();
        if (transaction != null) {
            transaction.setResultCode(response.getResultCode()).setResult(result).reply();
        }
    }
}
