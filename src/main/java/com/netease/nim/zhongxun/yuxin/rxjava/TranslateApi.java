/*
 * Retrofit interface for one GET to /nmt that sends lang and src as query parameters and returns
 * the response as an Observable of String.
 */
package com.netease.nim.zhongxun.yuxin.rxjava;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TranslateApi {


    boolean isRelease = true;
    String baseUrl = "https://nmt.xmu.edu.cn";
    String testBaseUrl = "http://203.0.113.55:8001/";

    // 多语言支持示例
    @GET("/nmt")
    Observable<String> translateconttent(
            @Query("lang") String lang,
            @Query("src") String src
    );

}
