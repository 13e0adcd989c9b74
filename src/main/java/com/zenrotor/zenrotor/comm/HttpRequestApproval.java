/*
 * Sends receivables approval requests, each as a fresh map passed to HttpRequest.sendHttpRequest
 * under a receivables! action. The listing call takes many optional filters and drops each one
 * when it is -1 or empty. The detail, review, cancel, comment and total-amount calls put their
 * identifying values unconditionally. The review and total-amount calls take a type that only
 * selects the reply class.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;
import android.text.TextUtils;

import com.zenrotor.zenrotor.approval.model.AddMessageResult;
import com.zenrotor.zenrotor.approval.model.ApprovalInfo;
import com.zenrotor.zenrotor.approval.model.ApprovalRejectResult;
import com.zenrotor.zenrotor.approval.model.ApprovalResult;
import com.zenrotor.zenrotor.approval.model.ApprovalResult1;
import com.zenrotor.zenrotor.approval.model.CancelApprovalResult;
import com.zenrotor.zenrotor.approval.model.ReceivablesDetailInfo;
import com.zenrotor.zenrotor.approval.model.ReceivablesDetailSingle;
import com.zenrotor.zenrotor.approval.model.UpdateTotalAmountResult;
import com.zenrotor.zenrotor.approval.model.UpdateTotalAmountResult1;
import com.zenrotor.zenrotor.approval.model.UpdateTotalAmountResult2;
import com.zenrotor.zenrotor.approval.model.UpdateTotalAmountResult3;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestApproval {

    /**
     * clientID, recState and dataStart are always sent. Prename goes under conditions when
     * non-empty. For example, recType=-1, isown=0 and auditType=-1 with all strings empty send
     * clientID, recState, dataStart and isown=0, because only -1 is treated as absent.
     */
    public static void queryApproval(Context context, String clientID, int recState, int dataStart
            , String prename, String storeID, int recType, String strtime, String endtime, int isown, int auditType) {
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("clientID", clientID);
        inParams.put("recState", recState);
        inParams.put("dataStart", dataStart);
        if (!TextUtils.isEmpty(prename)) {
            inParams.put("conditions", prename);
        }
        if (recType != -1) {
            inParams.put("recType", recType);
        }
        if (isown != -1) {
            inParams.put("isown", isown);
        }
        if (!TextUtils.isEmpty(storeID)) {
            inParams.put("storeID", storeID);
        }
        if (!TextUtils.isEmpty(strtime)) {
            inParams.put("strtime", strtime);
        }
        if (!TextUtils.isEmpty(endtime)) {
            inParams.put("endtime", endtime);
        }
        if (auditType != -1) {
            inParams.put("auditType", auditType);
        }
        HttpRequest.sendHttpRequest(context, "receivables!findToExamine", inParams, ApprovalInfo.class);
    }

    /**
     * All five identifying values are put even when null; none is optional here.
     */
    public static void queryReceivablesDetail(Context context, String clientID, String storeID, String orderno
            , String username, String orderusername) {
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("clientID", clientID);
        inParams.put("storeID", storeID);
        inParams.put("orderno", orderno);
        inParams.put("username", username);
        inParams.put("orderusername", orderusername);
        HttpRequest.sendHttpRequest(context, "receivables!findReceivables", inParams, ReceivablesDetailInfo.class);
    }

    /**
     * The single identifier is sent under the serialNumber key.
     */
    public static void detailReceivables(Context context, String uniqueStr) {
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("serialNumber", uniqueStr);
        HttpRequest.sendHttpRequest(context, "receivables!detailReceivables", inParams, ReceivablesDetailSingle.class);
    }

    /**
     * Type only picks the reply class: 1 gives ApprovalRejectResult, 2 gives ApprovalResult1, and
     * anything else gives ApprovalResult. AmountMoney is autoboxed to Double. ReasonRefusal is put
     * even when null.
     */
    public static void approvalReceivable(Context context, String orderno, String serialNumber, int recState
            , double amountMoney, int moneyType, String reasonRefusal, int type) {
        Class clazz = ApprovalResult.class;
        if (type == 1) {
            clazz = ApprovalRejectResult.class;
        } else if (type == 2) {
            clazz = ApprovalResult1.class;
        }
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("orderno", orderno);
        inParams.put("serialNumber", serialNumber);
        inParams.put("recState", recState);//0 不同意 1 部分同意 2 同意
        inParams.put("amountMoney", amountMoney);
        inParams.put("moneyType", moneyType);//0 未付款 1 已付款 2 定金 3 余款
        inParams.put("reasonRefusal", reasonRefusal);//驳回存在此数据
        HttpRequest.sendHttpRequest(context, "receivables!toExamineMoney", inParams, clazz);
    }

    /**
     * Sends the same client, store, order and serial identifiers as a comment, and uses the
     * deleteReceivables action.
     */
    public static void cancelApproval(Context context, String clientID, String storeID
            , String orderno, String serialNumber) {
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("clientID", clientID);
        inParams.put("storeID", storeID);
        inParams.put("orderno", orderno);
        inParams.put("serialNumber", serialNumber);
        HttpRequest.sendHttpRequest(context, "receivables!deleteReceivables", inParams, CancelApprovalResult.class);
    }

    /**
     * All eight values are put even when null. The username argument goes under prename and
     * orderusername goes under preusername.
     */
    public static void addMessage(Context context, String clientID, String storeID, String orderno
            , String serialNumber, String message, String imageUrl, String username, String orderusername) {
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("clientID", clientID);
        inParams.put("storeID", storeID);
        inParams.put("orderno", orderno);
        inParams.put("serialNumber", serialNumber);
        inParams.put("message", message);//评论内容
        inParams.put("imageUrl", imageUrl);
        inParams.put("prename", username);
        inParams.put("preusername", orderusername);
        HttpRequest.sendHttpRequest(context, "receivables!addRecMesg", inParams, AddMessageResult.class);
    }

    /**
     * Type 1 to 3 picks UpdateTotalAmountResult1 to UpdateTotalAmountResult3, and any other value
     * keeps the base class. The amount is sent as a String under ordMoney, remarks only when
     * non-empty, and num under addUpdate.
     */
    public static void updateTotalAmount(Context context, String ordno, String totalAmount
            , String content, int num, int type) {
        Class clazz = UpdateTotalAmountResult.class;
        if (type == 1) {
            clazz = UpdateTotalAmountResult1.class;
        } else if (type == 2) {
            clazz = UpdateTotalAmountResult2.class;
        } else if (type == 3) {
            clazz = UpdateTotalAmountResult3.class;
        }
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("orderno", ordno);
        inParams.put("ordMoney", totalAmount);
        if (!TextUtils.isEmpty(content)) {
            inParams.put("remarks", content);
        }
        inParams.put("addUpdate", num);//增加的总金额  或  督导调整总金额
        HttpRequest.sendHttpRequest(context, "receivables!updateOrderMoney", inParams, clazz);
    }

}
