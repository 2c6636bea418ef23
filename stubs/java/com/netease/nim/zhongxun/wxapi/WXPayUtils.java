// Billing stand-in for WeChat pay (the app's WXPayUtils over the WeChat SDK): no payment service is reached; it answers unpaid.
package com.netease.nim.zhongxun.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nim.zhongxun.event.WeChartPayEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes the WeChat pay order and answers, as WeChat's result screen would, with a
 * WeChartPayEvent: always -2 (not paid).
 */
public class WXPayUtils {

    private final WXPayBuilder builder;

    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    /** Hands the order to "WeChat", which answers unpaid on the main thread. */
    public void toWXPayNotSign(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new WeChartPayEvent(-2));
            }
        });
    }

    /**
     * The order's fields, as the server signed them.
     */
    public static class WXPayBuilder {
        String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public WXPayUtils build() {
            return new WXPayUtils(this);
        }
    }
}
