/*
 * Lazily builds one Retrofit-backed Api instance and caches it in a static field, with a Gson JSON
 * converter and an RxJava 2 call adapter so that endpoints return Observables.
 */
package com.netease.nim.zhongxun.yuxin.rxjava;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiUtils {

    private static OkHttpClient.Builder sBuilder = new OkHttpClient().newBuilder();
    private static Api sApi;

    private static Converter.Factory gsonConverterFactory = GsonConverterFactory.create(new Gson());
    private static CallAdapter.Factory rxJavaCallAdapterFactory = RxJava2CallAdapterFactory.create();

    public static Api getApi() {

        if (sApi == null) {

            sBuilder.readTimeout(10, TimeUnit.SECONDS);
            sBuilder.connectTimeout(10, TimeUnit.SECONDS);

            // Read and connect timeouts are both 10 seconds; the base URL comes from the
            // app.server system property, or from Api.baseUrl if that property is absent.
            sApi = new Retrofit.Builder()
                    .client(sBuilder.build())
                    .baseUrl(System.getProperty("app.server", Api.baseUrl))
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build()
                    .create(Api.class);
        }

        return sApi;
    }

    // Builds the Retrofit instance without the configured OkHttp client
    public static Api getApi2() {

        // sApi is shared with getApi, so whichever method runs first decides which instance both
        // methods return afterward.
        if (sApi == null) {

            sBuilder.readTimeout(10, TimeUnit.SECONDS);
            sBuilder.connectTimeout(10, TimeUnit.SECONDS);

            sApi = new Retrofit.Builder()
                    .baseUrl(System.getProperty("app.server", Api.baseUrl))
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build()
                    .create(Api.class);
        }

        return sApi;
    }

}
