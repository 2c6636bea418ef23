package com.netease.nim.zhongxun.wxapi;

public interface WXPayEntry {

    /**
     * App id used for WeChat Pay, from the WeChat Open Platform.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信开放平台申请到的 app id

}
