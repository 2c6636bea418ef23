// Billing stand-in for Alipay's PayTask (com.alipay.sdk): no payment service is reached; it answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers every order unpaid (resultStatus "6001"); only a test's own call to
 * {@link #setPaidForTest} makes it answer paid ("9000").
 */
public class PayTask {

    private static boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next orders are answered paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "6001");
        result.put("result", paidForTest ? orderInfo : "");
        result.put("memo", paidForTest ? "" : "unpaid");
        return result;
    }
}
