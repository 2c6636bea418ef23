package com.netease.nimlib.invocation;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.service.Transaction;

/**
 * Base of the service implementations that plugins register; NIMClient.getService hands out one
 * instance per implementation class.
 */
public abstract class AbstractService {

    /**
     * Sends the request bound to a new transaction and returns that transaction as the caller's future.
     */
    protected Transaction send(Request request) {
        Transaction transaction = new Transaction();
        // The transaction is bound before sending, so an answer that arrives at once still finds
        // it.
        request.setTransaction(transaction);
        RequestDispatcher.getInstance().sendRequest(request);
        return transaction;
    }

    /**
     * Same, and when the server agrees, first runs onSuccess (which keeps the change locally).
     */
    protected Transaction send(Request request, final Runnable onSuccess) {
        final Transaction transaction = new Transaction();
        // Here the request is not bound to the transaction. The task receives the answer and
        // replies itself.
        RequestDispatcher.getInstance().sendTask(new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    // Runs only on success and before the reply, so the caller's future completes
                    // after the local change.
                    onSuccess.run();
                }
                // Replies on failure as well, carrying the server's result code.
                transaction.setResultCode(response.getResultCode()).reply();
            }
        });
        return transaction;
    }
}
