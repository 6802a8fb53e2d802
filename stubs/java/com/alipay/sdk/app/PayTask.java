// Stand-in for Alipay's payment call (com.alipay.sdk, not served by Maven Central). Billing is a service this build
// does not reach: every payment answers unpaid, and nothing here can mark an order paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The status for a payment that did not go through: neither "9000" (paid) nor "6001" (cancelled by the user). */
    public static final String STATUS_NOT_PAID = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * Would take the user through paying for orderInfo; blocks, so it is called off the main thread.
     * Answers the result keys "resultStatus", "result" and "memo", always unpaid.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_NOT_PAID);
        result.put("result", "");
        result.put("memo", orderInfo == null || orderInfo.isEmpty()
                ? "no order to pay" : "no payment service in this build: the order stays unpaid");
        return result;
    }
}
