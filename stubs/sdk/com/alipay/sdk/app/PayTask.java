// Stand-in for the Alipay SDK's PayTask (billing): only the members this app calls, plus one test-only setting.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay payment. There is no payment here: payV2 answers that the user did not pay
 * (resultStatus "6001", memo "用户取消"). Only a test's own call to setTestResultStatus may
 * change that answer.
 */
public class PayTask {

    private static volatile String testResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * TEST ONLY: the resultStatus payV2 answers from now on ("6001" unpaid by default, "9000"
     * paid). Nothing in the app or the other stand-ins may call this.
     */
    static void setTestResultStatus(String status) {
        testResultStatus = status == null ? "6001" : status;
    }

    /**
     * Pays the order; blocks like the real flow, so call it off the main thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // Answers at once and ignores orderInfo and showPayLoading, whereas the SDK's payV2 opens
        // the Alipay checkout and waits for the user to finish.
        String status = testResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "处理成功" : "6001".equals(status) ? "用户取消" : "");
        result.put("result", "");
        return result;
    }
}
