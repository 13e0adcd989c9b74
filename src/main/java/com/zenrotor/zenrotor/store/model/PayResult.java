/*
 * Reads two string fields out of the result map of a payment call; unlike the other results here,
 * it is neither Serializable nor a BaseResult.
 */
package com.zenrotor.zenrotor.store.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的同步返回: resultStatus 为 9000 表示支付成功, result 为需要验证的信息.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    /**
     * Reads the two keys of the map payV2 returned; a null map, or a missing key, leaves the value
     * null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Keys other than these two are ignored; for example, {"resultStatus":"x","memo":"y"}
        // gives resultStatus "x" and result null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
