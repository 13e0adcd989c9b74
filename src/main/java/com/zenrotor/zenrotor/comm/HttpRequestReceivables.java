/*
 * Builds requests for listing receipt or refund methods, adding a receipt and listing receipt
 * records, each handed to HttpRequest.sendHttpRequest with an action name and a result class.
 * addReceivables takes its map ready-made from ArgsAddReceivables, while the other two build
 * theirs here.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;
import android.text.TextUtils;

import com.zenrotor.zenrotor.customer.model.AddReceivablesResult;
import com.zenrotor.zenrotor.customer.model.ArgsAddReceivables;
import com.zenrotor.zenrotor.customer.model.RecTypeInfoResult;
import com.zenrotor.zenrotor.customer.model.RefundTypeInfoResult;
import com.zenrotor.zenrotor.performance.model.RecListResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 收款记录的网络请求
 */

public class HttpRequestReceivables {

    /**
     * 查询收支方式
     *
     * @param context
     * @param moneyType 0为收入，其他为退款
     */
    public static void queryRecType(Context context, int moneyType) {
        Map<String, Object> map = new HashMap<>();
        map.put("moneyType", moneyType);

        // moneyType is always sent, and it also picks the result class: 0 chooses
        // RecTypeInfoResult and any other value, such as 1 or -1, chooses RefundTypeInfoResult.
        HttpRequest.sendHttpRequest(context, "receivables!queryRecType", map, moneyType == 0 ? RecTypeInfoResult.class : RefundTypeInfoResult.class);
    }

    /**
     * @param context
     * @param argsAddReceivables
     */
    public static void addReceivables(Context context, ArgsAddReceivables argsAddReceivables) {
        HttpRequest.sendHttpRequest(context, "receivables!addReceivables", argsAddReceivables.getAgrs(), AddReceivablesResult.class);
    }

    /**
     * 查询记录列表
     *
     * @param context
     * @param storeid
     * @param preusername
     * @param year
     * @param month
     * @param start
     * @param strtime
     * @param endtime
     * @param day
     */
    public static void queryReclist(Context context, String storeid, String preusername, int year, int month, int start, String strtime, String endtime, String day) {
        Map<String, Object> map = new HashMap<>();
        map.put("storeID", storeid);
        map.put("preusername", preusername);
        // An explicit range wins over year and month: when either strtime or endtime is non-empty,
        // year and month are dropped even if non-zero. With both empty, a zero year or month is
        // left out, so year 0 with month 5 sends only month, while day and dataStart are handled
        // the same way in either branch.
        if (TextUtils.isEmpty(strtime) && TextUtils.isEmpty(endtime)) {
            if (year != 0) {
                map.put("year", year);
            }
            if (month != 0) {
                map.put("month", month);
            }
        } else {
            if (!TextUtils.isEmpty(strtime)) {
                map.put("strtime", strtime);
            }
            if (!TextUtils.isEmpty(endtime)) {
                map.put("endtime", endtime);
            }
        }
        if (!TextUtils.isEmpty(day)) {
            map.put("day", day);
        }
            map.put("dataStart", start);


        HttpRequest.sendHttpRequest(context, "receivables!queryReclist", map, RecListResult.class);
    }
}
