package com.netease.nimlib.report.runtime.sender;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends runtime reports over HTTP in the background; the callback hears the HTTP code, or 0 and the
 * error when none came back.
 */
public class ReportSender {

    /**
     * The outcome of one report.
     */
    public interface ResultCallback {
        void onResult(int code, Throwable e);
    }

    private static final ReportSender instance = new ReportSender();

    /**
     * This stays null until init, so send must not be called before init.
     */
    private OkHttpClient client;

    public static ReportSender getInstance() {
        return instance;
    }

    /**
     * Repeated calls keep the first client, so every report shares it.
     */
    public synchronized void init(Context context) {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    public synchronized void send(Request request, final ResultCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Code 0 means no HTTP answer came back, and the error says why.
                callback.onResult(0, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only the status is used. Closing the unread body frees the connection, and
                // code() still works after close.
                response.close();
                callback.onResult(response.code(), null);
            }
        });
    }
}
