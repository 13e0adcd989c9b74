/*
 * Builds the two message-template requests, a query with an empty map and a save that either
 * creates or updates a template, and passes each to HttpRequest.sendHttpRequest with its result
 * class.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;
import android.text.TextUtils;

import com.zenrotor.zenrotor.user.model.QueryMsgtemplateResult;
import com.zenrotor.zenrotor.user.model.SaveUpdateMsgtemplateResult;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestMsgTemplate {

    /**
     * 查询群发与快捷消息发送内容模板
     *
     * @param context
     */
    public static void queryMsgtemplate(Context context) {
        Map<String, Object> requestParams = new HashMap<>();

        HttpRequest.sendHttpRequest(context, "msgtemplate!queryMsgtemplate", requestParams, QueryMsgtemplateResult.class);
    }

    /**
     * 新增或修改短信发送模板
     *
     *
     * @param context
     * @param id
     * @param msgcontent
     * @param msgid
     */
    public static void saveUpdateMsgtemplate(Context context,  int id, String msgcontent, String msgid) {
        Map<String, Object> requestParams = new HashMap<>();
        // id -1 leaves the id key out and an empty msgid leaves msgID out, while msgContent is
        // always put, even if null; any other id, 0 included, is sent.
        if (id != -1) {
            requestParams.put("id", id);
        }
        requestParams.put("msgContent", msgcontent);
        if (!TextUtils.isEmpty(msgid)) {
            requestParams.put("msgID", msgid);
        }

        HttpRequest.sendHttpRequest(context, "msgtemplate!saveUpdateMsgtemplate", requestParams, SaveUpdateMsgtemplateResult.class);
    }
}
