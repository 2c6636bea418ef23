package com.netease.nimlib.biz.response;

import com.netease.nimlib.net.protocol.pack.Unpacker;
import com.netease.nimlib.service.Transaction;

/**
 * A packet from the IM server: the answer to a request (with that request's transaction) or a
 * notification. Its body is read only when the result code is 200.
 */
public abstract class Response {

    private int serviceId;

    private int command;

    private int resultCode;

    private Transaction transaction;

    public abstract Unpacker unpackBody(Unpacker unpacker) throws Exception;

    /**
     * Set by the dispatcher before the body is read.
     */
    public void setHeader(int serviceId, int command, int resultCode) {
        this.serviceId = serviceId;
        this.command = command;
        this.resultCode = resultCode;
    }

    /**
     * Only 200 is success; any other code, other 2xx included, leaves the body unread.
     */
    public boolean isSuccess() {
        return resultCode == 200;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getServiceId() {
        return serviceId;
    }

    public int getResponseCommand() {
        return command;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }
}
