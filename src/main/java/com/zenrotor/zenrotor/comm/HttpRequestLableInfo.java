/*
 * Wraps each label operation in a static call that builds a HashMap of request keys and hands it
 * to HttpRequest.sendHttpRequest, together with a labelInfo!action name and a result class. The
 * methods keep no state and return nothing, so they can be called in any order, and any reply is
 * only reachable through what HttpRequest does with the result class. Optional string keys are
 * left out of the map when TextUtils.isEmpty reports null or zero length, rather than being sent
 * empty.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;
import android.text.TextUtils;

import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.customer.model.LableInfoResult;
import com.zenrotor.zenrotor.store.model.AddTagResult;
import com.zenrotor.zenrotor.store.model.OpDelResult;
import com.zenrotor.zenrotor.store.model.TagInfo;
import com.zenrotor.zenrotor.store.model.TagListResult;
import com.zenrotor.zenrotor.store.model.UpdateTagResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签管理的网络请求
 */

public class HttpRequestLableInfo {

    /**
     * 根据titleType查询标签
     *
     * @param context
     * @param storeid
     * @param titleType
     */
    public static void queryLabelInfo(Context context, String storeid, int titleType) {
        // Both keys are always put, so a null storeid still lands in the map as a null value,
        // which HashMap accepts.
        Map<String, Object> map = new HashMap<>();
        map.put("storeID", storeid);
        map.put("titleType", titleType);

        HttpRequest.sendHttpRequest(context, "labelInfo!queryLabelInfo", map, TagListResult.class);
    }

    /**
     * 添加标签
     *
     * @param context
     * @param clientID
     * @param storeid
     * @param titleType
     * @param labelName
     */
    public static void addLabelInfo(Context context, String clientID, String storeid, int titleType, String labelName) {
        Map<String, Object> map = new HashMap<>();
        map.put("clientID", clientID);
        map.put("storeID", storeid);
        // labelLevel and isCommon are fixed at 0 and 1 on every add; only client, store, title
        // type and name vary from call to call.
        map.put("labelLevel", 0);
        map.put("titleType", titleType);
        map.put("isCommon", 1);
        map.put("labelName", labelName);

        HttpRequest.sendHttpRequest(context, "labelInfo!addLabelInfo", map, AddTagResult.class);
    }

    /**
     * 修改标签
     *
     * @param context
     * @param labelCode
     * @param labelName
     */
    public static void updateLabelInfo(Context context, String labelCode, String labelName) {
        Map<String, Object> map = new HashMap<>();
        map.put("labelCode", labelCode);
        map.put("labelName", labelName);

        HttpRequest.sendHttpRequest(context, "labelInfo!updateLabelInfo", map, UpdateTagResult.class);
    }

    /**
     * 根据标签号，查询标签信息
     *
     * @param context
     * @param storeid
     * @param titleType
     * @param labelCode
     */
    public static void queryclabelinfo(Context context, String storeid, int titleType, String labelCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("storeID", storeid);
        map.put("titleType", titleType);
        // With an empty or null label code the request carries only store and title type, so the
        // key set differs between the two cases.
        if (!TextUtils.isEmpty(labelCode)) {
            map.put("labelCode", labelCode);
        }
        HttpRequest.sendHttpRequest(context, "labelInfo!queryclabelinfo", map, TagInfo.class);
    }

    /**
     * 标签中添加客户，或者客户中删除标签
     *
     * @param context
     * @param clientID
     * @param storeid
     * @param titleType
     * @param labelCode
     * @param labelName
     * @param lists
     */
    public static void prelabelInfo(Context context, String clientID, String storeid, int titleType, String labelCode, String labelName, List<Map<String, String>> lists) {
        Map<String, Object> map = new HashMap<>();
        map.put("storeID", storeid);
        map.put("titleType", titleType);
        map.put("clientID", clientID);
        // lists is put unconditionally, even when null or empty, while labelCode and labelName
        // below are added only when non-empty.
        map.put("lists", lists);

        if (!TextUtils.isEmpty(labelCode)) {
            map.put("labelCode", labelCode);
        }
        if (!TextUtils.isEmpty(labelName)) {
            map.put("labelName", labelName);
        }

        HttpRequest.sendHttpRequest(context, "labelInfo!prelabelInfo", map, OpResult.class);
    }

    /**
     * 删除一个标签
     *
     * @param context
     * @param labelCode
     */
    public static void deleteLabelInfo(Context context, String labelCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("labelCode", labelCode);
        // The label code is the only key, so the delete request names the label without any store
        // or title type.
        HttpRequest.sendHttpRequest(context, "labelInfo!deleteLabelInfo", map, OpDelResult.class);
    }

    /**
     * 根据客户ID，查询客户归属标签
     *
     * @param context
     * @param storeid
     * @param clientID
     */
    public static void findLabeInfo(Context context, String storeid, String clientID) {
        Map<String, Object> map = new HashMap<>();
        map.put("storeID", storeid);
        map.put("clientID", clientID);

        HttpRequest.sendHttpRequest(context, "labelInfo!findLabeInfo", map, LableInfoResult.class);
    }
}
