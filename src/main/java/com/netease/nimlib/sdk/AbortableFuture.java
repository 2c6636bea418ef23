package com.netease.nimlib.sdk;

/**
 * A pending SDK call that can be abandoned; after abort its callback is not called.
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
