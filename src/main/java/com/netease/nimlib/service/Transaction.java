/*
 * Lets a service hand its caller a future and answer it later: the worker fills in the result,
 * code or exception through the chained setters, then calls reply(). setCallback may come before
 * or after reply(), and whichever of the two comes second posts the callback through
 * ObserverDispatcher.post.
 */
package com.netease.nimlib.service;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * One call of a service: the future its caller holds, answered once by reply() with a result
 * (code 200), a failure code or an exception; the callback hears it on the main thread.
 */
public class Transaction implements AbortableFuture {

    private RequestCallback callback;

    private Object result;

    /**
     * Starts at 200, so a reply without setResultCode counts as success.
     */
    private int resultCode = 200;

    private Throwable exception;

    private boolean replied;

    private boolean aborted;

    public Transaction setResult(Object result) {
        this.result = result;
        return this;
    }

    public Transaction setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public Transaction setException(Throwable exception) {
        this.exception = exception;
        return this;
    }

    public int getResultCode() {
        return resultCode;
    }

    public synchronized void reply() {
        replied = true;
        if (callback != null) {
            post(callback);
        }
    }

    @Override
    public synchronized void setCallback(RequestCallback callback) {
        this.callback = callback;
        // A callback set after reply() still hears the answer, posted here rather than by reply().
        if (replied && callback != null) {
            post(callback);
        }
    }

    @Override
    public synchronized boolean abort() {
        aborted = true;
        // Returns true only before any reply; the flag also stops any posted callback that has not
        // yet run, because the runnable checks it first.
        return !replied;
    }

    private void post(final RequestCallback target) {
        ObserverDispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (aborted) {
                    return;
                }
                // An exception wins over the code, so a set exception with code 200 still goes to
                // onException.
                if (exception != null) {
                    target.onException(exception);
                } else if (resultCode == 200) {
                    target.onSuccess(result);
                } else {
                    target.onFailed(resultCode);
                }
            }
        });
    }
}
