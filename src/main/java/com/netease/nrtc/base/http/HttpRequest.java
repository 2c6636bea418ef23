/*
 * Holds a URL, a JSON body and a callback. execute posts the body through HttpUtil2 on a new
 * thread named nrtc_http and routes the result: status 200 goes to onSuccess, and any other status
 * or no reply goes to onFailure. The callback runs on that background thread.
 */
package com.netease.nrtc.base.http;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * An asynchronous JSON POST whose reply goes to a callback: onSuccess for status 200, else
 * onFailure with the status (-1 when no reply came).
 */
public class HttpRequest {

    /**
     * Receives the reply of a request.
     */
    public interface ResponseCallback {
        void onSuccess(String body);

        void onFailure(int code, String reason);
    }

    private final String url;
    private final String jsonBody;
    private final ResponseCallback callback;
    private final HashMap<String, String> headers = new HashMap<>();
    private int timeout = 10000;

    public HttpRequest(String url, String jsonBody, ResponseCallback callback) {
        this.url = url;
        this.jsonBody = jsonBody;
        this.callback = callback;
        // Set first, so a Content-Type passed to setHeaders replaces it.
        headers.put("Content-Type", "application/json;charset=utf-8");
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers.putAll(headers);
    }

    public void setTimeout(int timeoutMs) {
        this.timeout = timeoutMs;
    }

    public void execute() {
        new Thread(() -> {
            HttpUtil2.Response response = HttpUtil2.post(url, headers, jsonBody.getBytes(StandardCharsets.UTF_8), timeout);
            if (response == null) {
                callback.onFailure(-1, "no response");
            } else if (response.code == 200) {
                callback.onSuccess(response.content);
            } else {
                callback.onFailure(response.code, response.content);
            }
        }, "nrtc_http").start();
    }
}
