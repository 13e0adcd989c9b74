/*
 * Sends a brand application: the single string argument goes under the brand key to
 * brand!brandApply, and the reply is typed as BrandApplyResult.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;

import com.zenrotor.zenrotor.store.model.BrandApplyResult;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestBrand {

    public static void brandApply(Context context, String type) {
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("brand", type);
        HttpRequest.sendHttpRequest(context, "brand!brandApply", inParams, BrandApplyResult.class);
    }

}
