package com.netease.nimlib.biz.handler;

import com.netease.nimlib.biz.response.DataResponse;
import com.netease.nimlib.biz.response.Response;

/**
 * Answers the calling service's transaction with the value the response read.
 */
public class DataResponseHandler extends ServiceResponseHandler {

    @Override
    public void onResponse(Response response) {
        // Only for DataResponse classes; a body not read leaves the result null beside the code.
        replyResult(response, ((DataResponse) response).getData());
    }
}
