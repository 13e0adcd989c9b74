/*
 * Builds parameter maps for message sending, SMS balance, message and record queries, store info
 * and notifications, and passes each to HttpRequest.sendHttpRequest with an action name and a
 * result class. Several methods take an int mode that only picks which result class is handed
 * over, so one server action can be answered into different model types; in addBuyInfo the mode is
 * also sent as a key. A -1 on an int argument, or an empty string on a String argument, generally
 * means leave that key out. No state is kept between calls and nothing is returned.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;
import android.text.TextUtils;

import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.customer.model.AddBuyInfoResult;
import com.zenrotor.zenrotor.customer.model.AddBuyInfoResultForList;
import com.zenrotor.zenrotor.customer.model.AlipayListResult;
import com.zenrotor.zenrotor.customer.model.ArgsTag;
import com.zenrotor.zenrotor.customer.model.RestMessageNumResult;
import com.zenrotor.zenrotor.customer.model.RestMessageNumResultForInte;
import com.zenrotor.zenrotor.customer.model.RestMessageNumResultForOrder;
import com.zenrotor.zenrotor.store.model.ArgsReceObject;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForAffair;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForClock;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForContacts;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForCustomer;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForIntegral;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForIntegralDetail;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForIntegralExplain;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForPref;
import com.zenrotor.zenrotor.store.model.MsgRecordListResult;
import com.zenrotor.zenrotor.store.model.QueryMsgTypeResult;
import com.zenrotor.zenrotor.store.model.SendNotificationResult;
import com.zenrotor.zenrotor.user.model.FindRedDotResult;
import com.zenrotor.zenrotor.user.model.MsgInfoListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息的网络请求
 */

public class HttpRequestMsg {

    /**
     * @param context
     * @param clientID
     * @param storeID
     * @param storeName      店铺名称
     * @param oprName        操作人姓名
     * @param noteContent
     * @param phones         发送目标手机号
     * @param oprUsername    该操作的电话号码
     * @param role
     * @param isall
     * @param remark
     * @param clevel         等级
     * @param clabel         标签
     * @param preusername    员工号码
     * @param sex
     * @param birthday
     * @param city
     * @param goodsCode
     * @param buyType
     * @param orderType      消息类型
     * @param orderMode
     * @param isRece
     */
    public static void sendMessage(Context context, String clientID, String storeID, String storeName, String oprName, String noteContent, ArrayList<String> phones, String oprUsername, int role, int isall, String remark, String clevel, ArrayList<ArgsTag> clabel, String preusername, String sex, String birthday, String city, String goodsCode, int buyType, int orderType, int orderMode, int isRece) {
        // Store, client, content, store and operator names, phone list, operator number, role and
        // isall are always put; clevel, clabel, preusername and the three order flags are added
        // only when set.
        Map<String, Object> requestParams = new HashMap<>();

        requestParams.put("storeID", storeID);
        requestParams.put("clientID", clientID);
        requestParams.put("noteContent", noteContent);
        requestParams.put("storeName", storeName);
        requestParams.put("oprName", oprName);
        requestParams.put("phones", phones);
        requestParams.put("oprUsername", oprUsername);
        requestParams.put("role", role);

        if (!TextUtils.isEmpty(clevel)) {
            requestParams.put("clevel", clevel);
        }
        // The tag list is added only when it has at least one entry; a null or empty list leaves
        // clabel out rather than putting an empty list.
        if (clabel != null && clabel.size() > 0) {
            requestParams.put("clabel", clabel);
        }

        if (!TextUtils.isEmpty(preusername)) {
            requestParams.put("preusername", preusername);

        }
        requestParams.put("isall", isall);

        // -1 marks each of orderType, orderMode and isRece as unset, and any other value, 0
        // included, is sent; for example orderType 0 with orderMode -1 and isRece -1 adds only
        // orderType.
        if (orderType != -1) {
            requestParams.put("orderType", orderType);
        }

        if (orderMode != -1) {
            requestParams.put("orderMode", orderMode);
        }
        if (isRece != -1) {
            requestParams.put("isRece", isRece);
        }
        HttpRequest.sendHttpRequest(context, "message!sendMessage", requestParams, OpResult.class);
    }

    /**
     * 剩余数量
     *
     * @param context
     * @param clientid
     */
    public static void restMessage(Context context, String clientid, int mode) {
        // mode only chooses the result class and is not sent: 1 gives RestMessageNumResultForInte,
        // 2 gives RestMessageNumResultForOrder, and any other value, such as 0 or 3, keeps
        // RestMessageNumResult.
        Class cls = RestMessageNumResult.class;

        if (mode == 1) {
            cls = RestMessageNumResultForInte.class;
        } else if (mode == 2) {
            cls = RestMessageNumResultForOrder.class;
        }

        Map<String, Object> map = new HashMap<>();
        // Only clientID is sent, so the request is identical whichever mode was given.
        map.put("clientID", clientid);
        HttpRequest.sendHttpRequest(context, "message!restMessage", map, cls);
    }

    /**
     * 查询消息
     *
     * @param context
     * @param clientid
     * @param storeid
     * @param start      从哪页开始加载
     * @param role       哪个角色
     */
    public static void queryMessage(Context context, String clientid, String storeid, int start, int role, int state) {
        Map<String, Object> map = new HashMap<>();
        map.put("clientID", clientid);
        map.put("storeID", storeid);
        // start goes out under the key dataStart, the same key the other paged queries in this
        // class use.
        map.put("dataStart", start);
        map.put("role", role);

        // state -1 leaves the key out; any other value, 0 included, is sent as given.
        if (state != -1) {
            map.put("state", state);
        }
        HttpRequest.sendHttpRequest(context, "message!queryMessage", map, MsgInfoListResult.class);
    }

    /**
     * 消息红点
     *
     * @param context
     * @param clientID
     * @param storeid
     * @param role
     */
    public static void findRedDot(Context context, String clientID, String storeid, int role) {
        Map<String, Object> map = new HashMap<>();
        map.put("clientID", clientID);
        map.put("storeID", storeid);
        map.put("role", role);

        HttpRequest.sendHttpRequest(context, "message!findRedDot", map, FindRedDotResult.class);
    }

    /**
     * 查询短信收支记录
     *
     * @param context
     * @param storeid
     * @param orderType
     * @param preusername
     * @param start
     * @param clientid
     */
    public static void queryAlipay(Context context, String storeid, int orderType, String preusername, int start, String clientid) {
        // Every key is put even when its string is null or empty, unlike msgRecord, which drops
        // empty strings.
        Map<String, Object> map = new HashMap<>();
        map.put("storeID", storeid);
        map.put("orderType", orderType);
        map.put("preusername", preusername);
        map.put("dataStart", start);
        map.put("clientID", clientid);

        HttpRequest.sendHttpRequest(context, "alipay!queryAlipay", map, AlipayListResult.class);
    }

    /**
     * 查看短信记录
     *
     * @param context
     * @param clientID
     * @param dataStart
     * @param day
     * @param storeid
     * @param msgtype
     * @param msgusername
     */
    public static void msgRecord(Context context, String clientID, String day, String storeid, String msgtype, int dataStart, String msgusername) {
        Map<String, Object> map = new HashMap<>();
        map.put("clientID", clientID);
        // Only clientID and dataStart are always present; day, storeID, msgType and msgusername
        // are each added only when non-empty, and the keys storeID and msgType are cased
        // differently from the argument names.
        if (!TextUtils.isEmpty(day)) {
            map.put("day", day);
        }
        if (!TextUtils.isEmpty(storeid)) {
            map.put("storeID", storeid);
        }
        if (!TextUtils.isEmpty(msgtype)) {
            map.put("msgType", msgtype);
        }
        if (!TextUtils.isEmpty(msgusername)) {
            map.put("msgusername", msgusername);
        }

        map.put("dataStart", dataStart);

        HttpRequest.sendHttpRequest(context, "totalRecord!msgRecord", map, MsgRecordListResult.class);
    }

    /**
     * 查询店铺信息
     *
     * @param context
     * @param clientID
     * @param mode
     */
    public static void findStoreinfo(Context context, String clientID, int mode) {
        // mode selects one of eight result classes for the same storeInfo!findStoreinfo action: 1
        // Pref, 2 Integral, 3 Customer, 4 Contacts, 5 Clock, 6 IntegralExplain, 7 IntegralDetail,
        // and any other value, for example 0 or 8, keeps the Affair class set here; mode itself is
        // not sent.
        Class cls = FindStoreinfoResultForAffair.class;

        if (mode == 1) {
            cls = FindStoreinfoResultForPref.class;
        } else if (mode == 2) {
            cls = FindStoreinfoResultForIntegral.class;

        } else if (mode == 3) {
            cls = FindStoreinfoResultForCustomer.class;
        } else if (mode == 4) {
            cls = FindStoreinfoResultForContacts.class;
        } else if (mode == 5) {
            cls = FindStoreinfoResultForClock.class;
        } else if (mode == 6) {
            cls = FindStoreinfoResultForIntegralExplain.class;
        } else if (mode == 7) {
            cls = FindStoreinfoResultForIntegralDetail.class;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("clientID", clientID);
        HttpRequest.sendHttpRequest(context, "storeInfo!findStoreinfo", map, cls);
    }

    /**
     * 查询消息类型
     *
     * @param context
     */
    public static void queryMsgTypeOwn(Context context, int isown) {
        // Same action and result class as queryMsgType; the only difference is the added isown
        // key, since queryMsgType sends an empty map.
        Map<String, Object> map = new HashMap<>();
        map.put("isown", isown);

        HttpRequest.sendHttpRequest(context, "totalRecord!queryMsgType", map, QueryMsgTypeResult.class);
    }

    /**
     * 查询消息类型
     *
     * @param context
     */
    public static void queryMsgType(Context context) {
        Map<String, Object> map = new HashMap<>();

        HttpRequest.sendHttpRequest(context, "totalRecord!queryMsgType", map, QueryMsgTypeResult.class);
    }

    /**
     * @param context
     * @param storeid
     * @param storeName
     * @param oprname
     * @param buyType
     * @param mode      为1时按列表结果解析
     */
    public static void addBuyInfo(Context context, String storeid, String storeName, String oprname, int buyType, int mode) {
        // mode 1 switches the result class to AddBuyInfoResultForList and any other value keeps
        // AddBuyInfoResult; unlike the other mode switches in this class, mode is also sent as
        // type, so mode 0 sends type 0.
        Class cls = AddBuyInfoResult.class;

        if (mode == 1) {
            cls = AddBuyInfoResultForList.class;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("storeID", storeid);
        map.put("storeName", storeName);
        map.put("oprName", oprname);
        map.put("buyType", buyType);
        map.put("type", mode);

        HttpRequest.sendHttpRequest(context, "message!addBuyInfo", map, cls);
    }

    /**
     * 消息通知
     *
     * @param context
     */
    public static void sendNotification(Context context, String noteContent, ArgsReceObject argsReceObject) {
        Map<String, Object> map = new HashMap<>();
        map.put("noteContent", noteContent);
        // argsReceObject must be non-null because getArgs is called on it; its args, not the
        // object itself, become the receObject value.
        map.put("receObject", argsReceObject.getArgs());

        HttpRequest.sendHttpRequest(context, "message!sendNotification", map, SendNotificationResult.class);
    }
}
