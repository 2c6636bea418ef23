package com.netease.nimlib.report.runtime.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Builds a runtime report: a form POST of the parameters (those without a value left out) to the
 * report URL.
 */
public class ReportRequestBuilder {

    public static Request build(String url, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null value are skipped instead of sent. An empty map gives an empty
            // form body.
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
