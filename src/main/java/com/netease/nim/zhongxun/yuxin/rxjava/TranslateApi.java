package com.netease.nim.zhongxun.yuxin.rxjava;

import a.b.x;

import c.b.f;
import c.b.t;

/**
 * Separate service with its own base URL, not built by ApiUtils.
 */
public interface TranslateApi {


    boolean isRelease = true;
    String baseUrl = "https://nmt.xmu.edu.cn";
    String testBaseUrl = "http://203.0.113.55:8001/";

    // 多语言支持示例
    @f(a = "/nmt")
    x<String> translateconttent(
            @t(a = "lang") String lang,
            @t(a = "src") String src
    );

}
