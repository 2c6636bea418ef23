package com.netease.nim.zhongxun.yuxin.rxjava;

import c.a.a.a_2;
import c.c_2;
import c.e;
import c.m;

import com.c.a.a.a.g;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Lazily builds one shared Api proxy.
 */
public class ApiUtils {

    private static OkHttpClient.Builder sBuilder = new OkHttpClient().newBuilder();
    private static Api sApi;

    private static e.a_2 gsonConverterFactory = a_2.a(new Gson());
    private static c_2.a_2 rxJavaCallAdapterFactory = g.a();

    public static Api getApi() {

        // The null check is not synchronized; concurrent first calls may each build an instance,
        // the last one wins.
        if (sApi == null) {

            // Applies 10-second read and connect timeouts to the shared builder.
            sBuilder.readTimeout(10, TimeUnit.SECONDS);
            sBuilder.connectTimeout(10, TimeUnit.SECONDS);

            sApi = new m.a_2()
                    .a(sBuilder.build())
                    .a(Api.baseUrl)
                    .a(gsonConverterFactory)
                    .a(rxJavaCallAdapterFactory)
                    .a()
                    .a(Api.class);
        }

        return sApi;
    }

    // Builds the Retrofit instance without the configured OkHttp client
    public static Api getApi2() {

        if (sApi == null) {

            // These timeouts are set on sBuilder but never reach this instance.
            sBuilder.readTimeout(10, TimeUnit.SECONDS);
            sBuilder.connectTimeout(10, TimeUnit.SECONDS);

            sApi = new m.a_2()
                    .a(Api.baseUrl)
                    .a(gsonConverterFactory)
                    .a(rxJavaCallAdapterFactory)
                    .a()
                    .a(Api.class);
        }

        return sApi;
    }

}
