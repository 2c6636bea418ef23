package com.netease.nimlib.biz.request;

import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.service.Transaction;

/**
 * A request to the IM server: its service and command ids, its packed body, and the transaction
 * (may be null) its answer replies to.
 */
public abstract class Request {

    /**
     * Null for a request nothing waits on.
     */
    private Transaction transaction;

    public abstract Packer packRequest();

    public abstract byte getServiceId();

    public abstract byte getCommandId();

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public Transaction getTransaction() {
        return transaction;
    }
}
