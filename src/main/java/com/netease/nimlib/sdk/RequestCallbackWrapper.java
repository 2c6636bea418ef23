/*
 * Turns the three RequestCallback outcomes into one onResult call: success passes code 200 with
 * the result, failure passes its code, and an exception passes code 1000 with the throwable.
 */
package com.netease.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
    @Override
    public void onSuccess(T param) {
        onResult(200,param,null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code,null,null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000,null,exception);
    }

    /**
     * 回调方法
     * @param code 返回结果
     * @param result 附加信息
     * @param exception 异常信息
     */
    public abstract void onResult(int code, T result, Throwable exception);
}
