// Stand-in for the Alipay SDK's pay task (the SDK is not on Maven Central); Alipay is an outside
// billing service, so no payment is made: every order is answered unpaid (resultStatus 6001, the
// user left the pay sheet). Only the member AlipayClient calls.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK (call it off the main thread) and answers resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
