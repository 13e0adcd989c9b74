/*
 * Builds the request parameters for order, after-sales, follow-up, performance, designer and stock
 * actions, and passes each set to HttpRequest.sendHttpRequest. Each call also passes the Context,
 * an action string and the model class the reply is read into. Every method is static and returns
 * nothing, and the class has no fields, so calls share no state and need no order among
 * themselves. Parameters come either from a HashMap filled in the method or from an Args object's
 * getArgs(). Several methods leave a key out when its value is empty or -1, and a few choose the
 * action or the reply class from one argument.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;
import android.text.TextUtils;

import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.customer.model.AddOrderInfoResult;
import com.zenrotor.zenrotor.customer.model.AddReceivablesResult;
import com.zenrotor.zenrotor.customer.model.AppointDesignerResult;
import com.zenrotor.zenrotor.customer.model.ArgsAddAfter;
import com.zenrotor.zenrotor.customer.model.ArgsAddFollow;
import com.zenrotor.zenrotor.customer.model.ArgsAddOrder;
import com.zenrotor.zenrotor.customer.model.ArgsAfterUpdate;
import com.zenrotor.zenrotor.customer.model.ArgsOrderAfterList;
import com.zenrotor.zenrotor.customer.model.ArgsOrderList;
import com.zenrotor.zenrotor.customer.model.ArgsTag;
import com.zenrotor.zenrotor.customer.model.ArgsUpdateFollow;
import com.zenrotor.zenrotor.customer.model.ArgsUpdateOrder;
import com.zenrotor.zenrotor.customer.model.BackOrderResult;
import com.zenrotor.zenrotor.customer.model.CheckOrderInfoResult;
import com.zenrotor.zenrotor.customer.model.ContractUriItem;
import com.zenrotor.zenrotor.customer.model.DigPictureItem;
import com.zenrotor.zenrotor.customer.model.FindClientInfoResult;
import com.zenrotor.zenrotor.customer.model.FindInfoByPhoneResult;
import com.zenrotor.zenrotor.customer.model.FindOrderNumberResult;
import com.zenrotor.zenrotor.customer.model.GetOrderGoodsStockResult;
import com.zenrotor.zenrotor.customer.model.InstallDateResult;
import com.zenrotor.zenrotor.customer.model.InstallFinishResult;
import com.zenrotor.zenrotor.customer.model.LatelyInstallResult;
import com.zenrotor.zenrotor.customer.model.OpHistoryListResult;
import com.zenrotor.zenrotor.customer.model.OrderFollowListResult;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.customer.model.OrderListAfterResult;
import com.zenrotor.zenrotor.customer.model.OrderListAfterResult1;
import com.zenrotor.zenrotor.customer.model.OrderListItemInfo;
import com.zenrotor.zenrotor.customer.model.OrderListResult;
import com.zenrotor.zenrotor.customer.model.OrderListResultHandle;
import com.zenrotor.zenrotor.customer.model.OrderOutputGoodInfoResult;
import com.zenrotor.zenrotor.customer.model.OrderShareListResult;
import com.zenrotor.zenrotor.customer.model.OrderShareResult;
import com.zenrotor.zenrotor.customer.model.OrderTotalResult;
import com.zenrotor.zenrotor.customer.model.PreAfterDateResult;
import com.zenrotor.zenrotor.customer.model.QueryArrearsResult;
import com.zenrotor.zenrotor.customer.model.SavePictureResult;
import com.zenrotor.zenrotor.customer.model.SubmitExamineResult;
import com.zenrotor.zenrotor.customer.model.TurnOrderResult;
import com.zenrotor.zenrotor.customer.model.UpdateAfterInfoResult;
import com.zenrotor.zenrotor.customer.model.UpdateGoodsInfoResult;
import com.zenrotor.zenrotor.customer.model.UpdateInstallDateResult;
import com.zenrotor.zenrotor.customer.model.UpdateInstallInfoResult;
import com.zenrotor.zenrotor.customer.model.UpdateMemoResult;
import com.zenrotor.zenrotor.customer.model.UpdateOrderGoodOutResult;
import com.zenrotor.zenrotor.customer.model.UpdatePreAfterDateResult;
import com.zenrotor.zenrotor.customer.model.UploadDesignChartResult;
import com.zenrotor.zenrotor.customer.model.WaitInstallResult;
import com.zenrotor.zenrotor.customer.model.settlementUriItem;
import com.zenrotor.zenrotor.installation.bean.AfterSalesInstallerInfoBean;
import com.zenrotor.zenrotor.performance.model.PerformancePersonResult;
import com.zenrotor.zenrotor.performance.model.PerformanceRankResult;
import com.zenrotor.zenrotor.performance.model.PerformanceResult;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;
import com.zenrotor.zenrotor.store.model.OpDelResult;
import com.zenrotor.zenrotor.store.model.SaveContractURLResult;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Has no fields or constructor of its own, so each method depends only on its arguments and on
 * HttpRequest.
 */
public class HttpRequestOrderInfo {
    public static void orderinfoTotal(Context context,String clientID,String storeID,String preusername){
        // All three keys are put even when a value is null or empty, since HashMap accepts null
        // values; the same holds wherever a put has no guard in this class.
        HashMap<String, Object> args = new HashMap<>();
        args.put("clientID",clientID);
        args.put("storeID",storeID);
        args.put("preusername",preusername);

        HttpRequest.sendHttpRequest(context, "orderInfo!orderinfoTotal", args, OrderTotalResult.class);
    }

    public static void queryOrderInfo(Context context,ArgsOrderList args){
        // The filter set is built by ArgsOrderList; this method only adds the action name and the
        // reply type.
        HttpRequest.sendHttpRequest(context, "orderInfo!queryOrderInfo", args.getArgs(), OrderListResult.class);
    }

    public static void queryOrderInfoAfter(Context context, ArgsOrderAfterList args,int afterType){
        // A raw Class is used so that either list model can be chosen: afterType 1 gives
        // OrderListAfterResult1, and any other value, such as 0 or -1, keeps OrderListAfterResult.
        // The action and the parameters are the same in both cases.
        Class c = OrderListAfterResult.class;
        if(afterType == 1){
            c = OrderListAfterResult1.class;
        }
        HttpRequest.sendHttpRequest(context, "afterOrder!queryAfterOrder", args.getArgs(), c);
    }

    public static void addOrderInfo(Context context, ArgsAddOrder args){
        HttpRequest.sendHttpRequest(context, "orderInfo!addOrderInfo", args.getArgs(), AddOrderInfoResult.class);
    }

    public static void updateOrderInfo(Context context, ArgsUpdateOrder args){
        // The reply is read as the generic OpResult, while addOrderInfo above uses
        // AddOrderInfoResult.
        HttpRequest.sendHttpRequest(context, "orderInfo!updateOrderinfo", args.getArgs(), OpResult.class);
    }


    public static void detailOrderInfo(Context context, String orderno,String username){
        // The username is sent along with orderno, so the caller must supply both for the detail
        // lookup.
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderno",orderno);
        args.put("username",username);
        HttpRequest.sendHttpRequest(context, "orderInfo!detailOrderInfo", args, OrderInfo.class);
    }

    public static void delOrder(Context context, String orderno, String storeID,String username,String preusername, int isRefund,int orderType) {
        // Both isRefund and orderType are ints and are always sent, with no -1 check. The reply
        // type OpDelResult is shared with deleteOinfo.
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderno",orderno);
        args.put("storeID",storeID);
        args.put("username",username);
        args.put("preusername",preusername);
        args.put("isRefund",isRefund);
        args.put("orderType",orderType);
        HttpRequest.sendHttpRequest(context, "orderInfo!deleteOrderinfo", args, OpDelResult.class);
    }

    public static void queryFollowUpRecord(Context context, String orderno){
        // Reads the follow-up list for one order; addFollowUpRecord and updateFollowerUpRecord
        // below write to it through their Args objects.
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderno",orderno);
        HttpRequest.sendHttpRequest(context, "followUpRecord!queryFollowUpRecord", args, OrderFollowListResult.class);
    }

    public static void addFollowUpRecord(Context context, ArgsAddFollow args){
        HttpRequest.sendHttpRequest(context, "followUpRecord!addFollowUpRecord", args.getArgs(), OpResult.class);
    }

    public static void updateFollowerUpRecord(Context context, ArgsUpdateFollow args){
        HttpRequest.sendHttpRequest(context, "followUpRecord!updateFollowerUpRecord", args.getArgs(), OpResult.class);
    }

    public static void queryOperRecord(Context context,String orderno){
        // Only orderno is sent; the reply is read as a list of operation history entries.
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderno",orderno);
        HttpRequest.sendHttpRequest(context, "operRecord!queryOperRecord", args, OpHistoryListResult.class);
    }


    public static void performance(Context context,String clientID,String storeID,String preusername){
        HashMap<String, Object> args = new HashMap<>();
        args.put("clientID",clientID);
        args.put("storeID",storeID);
        args.put("preusername",preusername);
        // The action is the same either way, and preusername is in args even when empty. Only the
        // reply class changes: a null or "" preusername reads the reply as PerformanceResult, and
        // a value such as "u1" reads it as PerformancePersonResult.
        if(TextUtils.isEmpty(preusername)){
            HttpRequest.sendHttpRequest(context, "orderInfo!performance", args, PerformanceResult.class);
        }else{
            HttpRequest.sendHttpRequest(context, "orderInfo!performance", args, PerformancePersonResult.class);
        }
    }

    public static void achievementRanking(Context context, String storeID,String year,String month,String strtime,String endtime){
        HashMap<String, Object> args = new HashMap<>();
        args.put("storeID",storeID);

        // A time range takes priority. If strtime or endtime is non-empty, year and month are not
        // sent at all, even when given. Only a range bound that is itself non-empty is added.
        if(TextUtils.isEmpty(strtime) && TextUtils.isEmpty(endtime)){
            if(!TextUtils.isEmpty(year)){
                // Year and month are parsed to Integer here, while findOrderNumber sends them as
                // Strings. Given "7", the value sent is 7; a non-numeric string throws
                // NumberFormatException before any request is made.
                args.put("year",Integer.parseInt(year));
            }
            if(!TextUtils.isEmpty(month)){
                args.put("month",Integer.parseInt(month));
            }
        }else{
            if(!TextUtils.isEmpty(strtime)){
                args.put("strtime",strtime);
            }
            if(!TextUtils.isEmpty(endtime)){
                args.put("endtime",endtime);
            }
        }

        HttpRequest.sendHttpRequest(context, "orderInfo!achievementRanking", args, PerformanceRankResult.class);
    }

    public static void addAfterOrder(Context context, ArgsAddAfter args){
        // The after-sales order fields come from ArgsAddAfter.getArgs().
        HttpRequest.sendHttpRequest(context, "afterOrder!addAfterOrder", args.getArgs(), OpResult.class);
    }

    public static void detailSpeAfterOrder(Context context, String afterOrderno,String orderno){
        // Both keys are put, even when afterOrderno is empty.
        HashMap<String, Object> args = new HashMap<>();
        args.put("afterOrderno",afterOrderno);
        args.put("orderno",orderno);
        // The action is chosen by afterOrderno: with none, the after-sales order is looked up by
        // orderno through findAfterOrder, and otherwise detailAfterOrder is called. Both replies
        // are read as OrderInfo.
        if(TextUtils.isEmpty(afterOrderno)){
            HttpRequest.sendHttpRequest(context, "afterOrder!findAfterOrder", args, OrderInfo.class);
        }else {
            HttpRequest.sendHttpRequest(context, "afterOrder!detailAfterOrder", args, OrderInfo.class);
        }
    }

    public static void updateAfterOrder(Context context, ArgsAfterUpdate args){
        HttpRequest.sendHttpRequest(context, "afterOrder!updateAfterOrder", args.getArgs(), OpResult.class);
    }

    public static void checkOrderInfoExist(Context context,String storeID,String cphone){
        // Sends the store and the phone number; the reply is read into CheckOrderInfoResult.
        HashMap<String, Object> args = new HashMap<>();
        args.put("storeID",storeID);
        args.put("cphone",cphone);
        HttpRequest.sendHttpRequest(context, "orderInfo!checkOrderInfoExist", args, CheckOrderInfoResult.class);
    }

    public static void detailInfo(Context context, String orderno){
        HashMap<String, Object> args = new HashMap<>();
        // Unlike detailOrderInfo, no username is sent, and the reply is read as OrderListItemInfo.
        args.put("orderno",orderno);
        HttpRequest.sendHttpRequest(context, "orderInfo!detailInfo", args, OrderListItemInfo.class);
    }

    public static void contractInfo(Context context,String contractUrl,String contractUrlBig,String orderNo){
        // Both the contractUrl and contractUrlBig keys are sent unconditionally, so a caller with
        // only one URL sends null for the other.
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderno",orderNo);
        args.put("contractUrlBig",contractUrlBig);
        args.put("contractUrl",contractUrl);
        HttpRequest.sendHttpRequest(context, "orderInfo!contractInfo", args, SaveContractURLResult.class);
    }

    public static void queryTotal(Context context,String storeID,String keyword,int orderType,int dataStart){
        // The keyword is sent even when empty. dataStart is passed as given, and nothing here
        // advances it between calls, so the caller must track it.
        HashMap<String, Object> args = new HashMap<>();
        args.put("storeID",storeID);
        args.put("keyword",keyword);
        args.put("orderType",orderType);
        args.put("dataStart",dataStart);
        HttpRequest.sendHttpRequest(context, "orderInfo!queryTotal", args, OrderListResult.class);
    }

    public static void recentAfterSale(Context context,int dataStart){
        // Sends only dataStart, with no store ID, under the totalRecord prefix. The reply is the
        // same OrderListResult used by the order queries.
        HashMap<String, Object> args = new HashMap<>();
        args.put("dataStart",dataStart);
        HttpRequest.sendHttpRequest(context, "totalRecord!recentAfterSale", args, OrderListResult.class);
    }

    public static void overdueAfterSale(Context context,int dataStart){
        // Same shape as recentAfterSale; only the action name differs.
        HashMap<String, Object> args = new HashMap<>();
        args.put("dataStart",dataStart);
        HttpRequest.sendHttpRequest(context, "totalRecord!overdueAfterSale", args, OrderListResult.class);
    }

    public static void findOrderInfoList(Context context,int dataStart,String storeID){
        // Sends dataStart and storeID; the reply is the shared OrderListResult.
        HashMap<String, Object> args = new HashMap<>();
        args.put("dataStart",dataStart);
        args.put("storeID",storeID);
        HttpRequest.sendHttpRequest(context, "orderInfo!findOrderInfoList", args, OrderListResult.class);
    }

    public static void isInstallDate(Context context,int isInstallDate,String orderno){
        // isInstallDate is passed as an int flag next to the order number, and the reply type is
        // InstallDateResult.
        HashMap<String, Object> args = new HashMap<>();
        args.put("isInstallDate",isInstallDate);
        args.put("orderno",orderno);
        HttpRequest.sendHttpRequest(context, "orderInfo!isInstallDate", args, InstallDateResult.class);
    }

    public static void updateInstallDate(Context context,String installDate,String orderno){
        // installDate is a String and is sent without any format check.
        HashMap<String, Object> args = new HashMap<>();
        args.put("installDate",installDate);
        args.put("orderno",orderno);
        HttpRequest.sendHttpRequest(context, "orderInfo!updateInstallDate", args, UpdateInstallDateResult.class);
    }

    public static void updatePreAfterDate(Context context,String preAfterDate,String afterOrderno){
        // The after-sales counterpart of updateInstallDate, keyed by afterOrderno instead of
        // orderno.
        HashMap<String, Object> args = new HashMap<>();
        args.put("preAfterDate",preAfterDate);
        args.put("afterOrderno",afterOrderno);
        HttpRequest.sendHttpRequest(context, "afterOrder!updatePreAfterDate", args, UpdatePreAfterDateResult.class);
    }

    public static void isPreAfterDate(Context context,int isPreAfterDate,String afterOrderno){
        // The after-sales counterpart of isInstallDate, with the int flag isPreAfterDate.
        HashMap<String, Object> args = new HashMap<>();
        args.put("isPreAfterDate",isPreAfterDate);
        args.put("afterOrderno",afterOrderno);
        HttpRequest.sendHttpRequest(context, "afterOrder!isPreAfterDate", args, PreAfterDateResult.class);
    }

    public static void findOrderNumber(Context context,String clientID,int role,String storeID,String conditions,String clevel, ArrayList<ArgsTag> clabel,String preusername,String year,String month,String strtime,String endtime,int dataStart,int orderType,int orderMode,int isRece){
        // clientID, role and storeID are always sent. The filters that follow are added only when
        // present, so the server sees a missing key rather than an empty one.
        HashMap<String, Object> args = new HashMap<>();
        args.put("clientID",clientID);
        args.put("role",role);
        args.put("storeID",storeID);

        if(!TextUtils.isEmpty(conditions)) {
            args.put("conditions", conditions);
        }

        // clevel has no emptiness check, unlike the string filters around it, so a null clevel is
        // still sent as a key.
        args.put("clevel",clevel);

        // The tag list is sent only when it is non-null and has at least one ArgsTag; an empty
        // list leaves the key out.
        if(clabel != null && clabel.size() > 0) {
            args.put("clabel", clabel);
        }

        if(!TextUtils.isEmpty(year)) {
            args.put("year", year);
        }

        if(!TextUtils.isEmpty(preusername)) {
            args.put("preusername", preusername);
        }

        if(!TextUtils.isEmpty(month)) {
            args.put("month", month);
        }

        if(!TextUtils.isEmpty(strtime)) {
            args.put("strtime", strtime);
        }

        if(!TextUtils.isEmpty(endtime)) {
            args.put("endtime", endtime);
        }

        // dataStart, orderType and orderMode are always sent, with no sentinel value.
        args.put("dataStart",dataStart);
        args.put("orderType",orderType);
        args.put("orderMode",orderMode);

        // -1 means leave isRece out. For example, 0 or 1 is sent as is, while -1 drops the key, so
        // -1 itself can never be sent.
        if (isRece != -1) {
            args.put("isRece", isRece);
        }

        HttpRequest.sendHttpRequest(context, "orderInfo!findOrderNumber", args, FindOrderNumberResult.class);
    }

    public static void turnOrder(Context context,String storeID,String orderno,int type,int orderType,String realName,String username,String prename,String loginName,String cname,String preusername,int isAdmin){
        // The first eight values are always sent. cname and preusername are added only when
        // non-empty, and isAdmin only when it is not -1.
        HashMap<String, Object> args = new HashMap<>();
        args.put("storeID",storeID);
        args.put("orderno",orderno);
        args.put("type",type);
        args.put("orderType",orderType);
        args.put("realName",realName);
        args.put("username",username);
        args.put("prename",prename);
        args.put("loginName",loginName);
        if(!TextUtils.isEmpty(cname)) {
            args.put("cname", cname);
        }
        if(!TextUtils.isEmpty(preusername)) {
            args.put("preusername", preusername);
        }
        if (isAdmin != -1) {
            args.put("isAdmin", isAdmin);
        }
        HttpRequest.sendHttpRequest(context, "orderInfo!turnOrder", args, TurnOrderResult.class);
    }

    public static void orderShare(Context context,String username,String orderno,String storeID,int type) {
        // The int type is passed through unchanged next to the user, order and store.
        HashMap<String, Object> args = new HashMap<>();
        args.put("storeID",storeID);
        args.put("orderno",orderno);
        args.put("username",username);
        args.put("type",type);
        HttpRequest.sendHttpRequest(context, "orderInfo!orderShare", args, OrderShareResult.class);
    }

    public static void orderShareList(Context context,int dataStart){
        // Only dataStart is sent; the reply is read as OrderShareListResult.
        HashMap<String, Object> args = new HashMap<>();
        args.put("dataStart",dataStart);
        HttpRequest.sendHttpRequest(context, "orderInfo!orderShareList", args, OrderShareListResult.class);
    }

    public static void updateBasicInfo(Context context, ArgsUpdateOrder args){
        // Reuses ArgsUpdateOrder under a different action from updateOrderInfo, and the reply is
        // the generic OpResult.
        HttpRequest.sendHttpRequest(context, "orderInfo!updateBasicInfo", args.getArgs(), OpResult.class);
    }

    public static void addContract(Context context,ArgsUpdateOrder args){
        // Also built from ArgsUpdateOrder; only the action name differs from updateBasicInfo.
        HttpRequest.sendHttpRequest(context, "orderInfo!addContract", args.getArgs(), OpResult.class);
    }

    public static void deleteOinfo(Context context,String orderno,String reason){
        // A reason is sent with the order number; the reply is OpDelResult, as in delOrder.
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderno",orderno);
        args.put("reason",reason);
        HttpRequest.sendHttpRequest(context, "orderInfo!deleteOinfo", args, OpDelResult.class);
    }

    public static void backOrderInfo(Context context,String orderno,int moneyType,int amountMoney,int recType,String smallReceipt,String bigReceipt,String remarks){
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderno",orderno);
        // The reply class depends on moneyType alone: -1 gives BackOrderResult, and any other
        // value gives AddReceivablesResult.
        Class c = AddReceivablesResult.class;
        if(moneyType == -1){
            c = BackOrderResult.class;
        }
        // Each int argument uses -1 to mean "leave out". For example, moneyType -1, amountMoney
        // 500 and recType -1 send {orderno, amountMoney=500} and read BackOrderResult. amountMoney
        // is an int, so only whole amounts can be sent, and -1 cannot be sent as an amount.
        if(moneyType != -1) {
            args.put("moneyType", moneyType);
        }
        if(amountMoney != -1) {
            args.put("amountMoney", amountMoney);
        }
        if(recType != -1) {
            args.put("recType", recType);
        }
        // Each receipt and the remarks are added only when non-empty.
        if(!TextUtils.isEmpty(smallReceipt)) {
            args.put("smallReceipt", smallReceipt);
        }
        if(!TextUtils.isEmpty(bigReceipt)) {
            args.put("bigReceipt", bigReceipt);
        }
        if(!TextUtils.isEmpty(remarks)) {
            args.put("remarks", remarks);
        }
        HttpRequest.sendHttpRequest(context, "orderInfo!backOrderInfo", args, c);
    }

    public static void updateMemo(Context context,String orderno,String memo){
        // The memo is sent even when empty, so it can be set to a blank value.
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderno",orderno);
        args.put("memo",memo);
        HttpRequest.sendHttpRequest(context, "orderInfo!updateMemo", args, UpdateMemoResult.class);
    }

    public static void waitInstall(Context context,String orderno,String installDate,int isInstallDate,String memo,String installName,String installUsername){
        // All six values are always sent, including isInstallDate as an int flag. This is the same
        // key set as updateInstallInfo plus memo.
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderno",orderno);
        args.put("installDate",installDate);
        args.put("isInstallDate",isInstallDate);
        args.put("installName",installName);
        args.put("memo",memo);
        args.put("installUsername",installUsername);
        HttpRequest.sendHttpRequest(context, "orderInfo!waitInstall", args, WaitInstallResult.class);
    }

    public static void getStoreAfterInstallerByOrderId(Context context,String clientID,String storeID,String orderno){
        // The action string has no module prefix, unlike the others here, and the reply is read as
        // the installation package's AfterSalesInstallerInfoBean.
        HashMap<String, Object> args = new HashMap<>();
        args.put("clientID",clientID);
        args.put("storeID",storeID);
        args.put("orderno",orderno);
        HttpRequest.sendHttpRequest(context, "findAfterInfo", args, AfterSalesInstallerInfoBean.class);
    }

    public static void installFinish(Context context,String orderno,String installName,String nextDate,String memo){
        // All four values are sent unconditionally, so a null nextDate or memo still goes out as a
        // key.
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderno",orderno);
        args.put("installName",installName);
        args.put("nextDate",nextDate);
        args.put("memo",memo);
        HttpRequest.sendHttpRequest(context, "orderInfo!installFinish", args, InstallFinishResult.class);
    }

    public static void updateAOrder(Context context,String afterOrderno,String afterName){
        // Sets the after-sales handler name for one after-sales order; the reply is OpResult.
        HashMap<String, Object> args = new HashMap<>();
        args.put("afterOrderno",afterOrderno);
        args.put("afterName",afterName);
        HttpRequest.sendHttpRequest(context, "afterOrder!updateAOrder", args, OpResult.class);
    }

    public static void updateAfterBasicInfo(Context context, ArgsUpdateOrder args){
        // Uses the order Args class ArgsUpdateOrder for an after-sales action, so the caller fills
        // it with the after-sales fields.
        HttpRequest.sendHttpRequest(context, "afterOrder!updateAfterBasicInfo", args.getArgs(), OpResult.class);
    }

    public static void updateAfterContent(Context context,String afterOrderno,String afterContent){
        // The reply is read as UpdateMemoResult, the same model that updateMemo uses.
        HashMap<String, Object> args = new HashMap<>();
        args.put("afterOrderno",afterOrderno);
        args.put("afterContent",afterContent);
        HttpRequest.sendHttpRequest(context, "afterOrder!updateAfterContent", args, UpdateMemoResult.class);
    }

    public static void saveContract(Context context, ArrayList<ContractUriItem> picurl,String orderno,int type){
        // The picture list goes into the map as is. saveSettlement posts to the same
        // contractSettlement action, differing only in the list's element type.
        HashMap<String, Object> args = new HashMap<>();
        args.put("picurl", picurl);
        args.put("orderno",orderno);
        args.put("type",type);

        HttpRequest.sendHttpRequest(context, "orderInfo!contractSettlement", args, SavePictureResult.class);
    }

    public static void saveSettlement(Context context, ArrayList<settlementUriItem> picurl,String orderno,int type){
        // Same action and reply type as saveContract, with settlementUriItem elements and the type
        // value passed through.
        HashMap<String, Object> args = new HashMap<>();
        args.put("picurl", picurl);
        args.put("orderno",orderno);
        args.put("type",type);
        HttpRequest.sendHttpRequest(context, "orderInfo!contractSettlement", args, SavePictureResult.class);
    }

    /*
    updateInstallInfo 修改安装信息
     */
    public static void updateInstallInfo(Context context,String orderno,String installDate,String installName,String installUsername,int isInstallDate){
        // Every key is sent, even when null; isInstallDate is an int flag.
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderno",orderno);
        args.put("installDate",installDate);
        args.put("isInstallDate",isInstallDate);
        args.put("installName",installName);
        args.put("installUsername",installUsername);
        HttpRequest.sendHttpRequest(context, "orderInfo!updateInstallInfo", args, UpdateInstallInfoResult.class);
    }

    /*
    updateAfterInfo 修改售后信息
     */
    public static void updateAfterInfo(Context context,String afterOrderno,String preAfterDate,String afterName,int isPreAfterDate,String afterContent){
        // All five values are sent unconditionally, and the reply is read as
        // UpdateAfterInfoResult.
        HashMap<String, Object> args = new HashMap<>();
        args.put("afterOrderno",afterOrderno);
        args.put("preAfterDate",preAfterDate);
        args.put("afterName",afterName);
        args.put("isPreAfterDate",isPreAfterDate);
        args.put("afterContent",afterContent);
        HttpRequest.sendHttpRequest(context, "afterOrder!updateAfterInfo", args, UpdateAfterInfoResult.class);
    }

    /*
    AFTER 提交审核
     */
    public static void submitExamine(Context context,String orderno,String nextDate,String memo){
        // Only orderno is required; nextDate and memo are left out when null or "".
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderno",orderno);
        if(!TextUtils.isEmpty(nextDate)) {
            args.put("nextDate", nextDate);
        }
        if(!TextUtils.isEmpty(memo)) {
            args.put("memo", memo);
        }
        HttpRequest.sendHttpRequest(context, "orderInfo!submitExamine", args, SubmitExamineResult.class);
    }

    /*
    AFTER 委派设计师
     */
    public static void appointDesigner(Context context,String orderno,String digname,String digusername,long measureDate){
        // measureDate is a long and is put as a number with no conversion here.
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderno",orderno);
        args.put("digname",digname);
        args.put("digusername",digusername);
        args.put("measureDate",measureDate);
        HttpRequest.sendHttpRequest(context, "orderInfo!appointDesigner", args, AppointDesignerResult.class);
    }

    /*
    AFTER 上传设计图
     */
    public static void uploadDesignChart(Context context,ArrayList<DigPictureItem> digPicture,String orderno){
        // The design picture list is sent as is under the key digPicture.
        HashMap<String, Object> args = new HashMap<>();
        args.put("digPicture",digPicture);
        args.put("orderno",orderno);
        HttpRequest.sendHttpRequest(context, "orderInfo!uploadDesignChart", args, UploadDesignChartResult.class);
    }

    /*
    AFTER 设计师查询订单列表
     */
    public static void findDesignOrder(Context context,String digusername,int orderType,String conditions,int dataStart,int resultType){
        // A resultType of 1 reads the reply as OrderListResultHandle, and any other value keeps
        // OrderListResult. The parameters are the same in both cases, and conditions is left out
        // when empty.
        Class c = OrderListResult.class;
        if(resultType == 1){
            c = OrderListResultHandle.class;
        }
        HashMap<String, Object> args = new HashMap<>();
        args.put("digusername",digusername);
        args.put("orderType",orderType);
        if(!TextUtils.isEmpty(conditions)) {
            args.put("conditions", conditions);
        }
        args.put("dataStart",dataStart);
        HttpRequest.sendHttpRequest(context, "orderInfo!findDesignOrder", args, c);
    }

    /*
    APP 手机号无订单，获取手机号用户信息
     */
    public static void findInfoByPhone(Context context,String cphone){
        // Only the phone number is sent; the reply is read as FindInfoByPhoneResult.
        HashMap<String, Object> args = new HashMap<>();
        args.put("cphone",cphone);
        HttpRequest.sendHttpRequest(context, "orderInfo!findInfoByPhone", args, FindInfoByPhoneResult.class);
    }

    /*
    APP 指派安装工
    */
    public static void assignInstall(Context context,int dataStart){
        // Uses the same action and parameters as recentAfterSale, but asks for the reply as a
        // String class.
        HashMap<String, Object> args = new HashMap<>();
        args.put("dataStart",dataStart);
        HttpRequest.sendHttpRequest(context, "totalRecord!recentAfterSale", args, String.class);
    }

    /*
    APP 查询最近安装订单
     */
    public static void latelyInstall(Context context,String storeID,int dataStart){
        HashMap<String, Object> args = new HashMap<>();
        // storeID is left out when empty, so the request goes out without a store filter.
        if(TextUtils.isEmpty(storeID) == false) {
            args.put("storeID", storeID);
        }
        args.put("dataStart",dataStart);
        HttpRequest.sendHttpRequest(context, "orderInfo!latelyInstall", args, LatelyInstallResult.class);
    }


    /*
    APP 查询欠款订单
     */
    public static void queryArrearsOrderInfo(Context context,String storeID,String conditions,int orderMode,int dataStart){
        HashMap<String, Object> args = new HashMap<>();
        // Both conditions and storeID are optional; orderMode and dataStart are always sent.
        if(!TextUtils.isEmpty(conditions)) {
            args.put("conditions", conditions);
        }
        if(!TextUtils.isEmpty(storeID)) {
            args.put("storeID", storeID);
        }
        args.put("orderMode",orderMode);
        args.put("dataStart",dataStart);
        HttpRequest.sendHttpRequest(context, "orderInfo!queryArrearsOrderInfo", args, QueryArrearsResult.class);
    }

    /*
   APP 查询公司信息
    */
    public static void findClientInfo(Context context){
        // An empty map is still passed instead of null, so HttpRequest always receives an args
        // object.
        HashMap<String, Object> args = new HashMap<>();
        HttpRequest.sendHttpRequest(context, "orderInfo!findClientInfo", args, FindClientInfoResult.class);
    }

    /*
    订单 上传合同
    */
    public static void contractSettlement(Context context, String orderno,ArrayList<ImageItem> images,int type){

        // Only orderno and type are put into the map; the reply is read as OpResult.
        HashMap<String, Object> args = new HashMap<>();
        args.put("orderno",orderno);
        args.put("type",type);

        HttpRequest.sendHttpRequest(context,"orderInfo!contractSettlement",args,OpResult.class);
    }

    /*
    更新订单商品信息
    */
    public static void updateGoodsInfo(Context context, String orderno, ArrayList<GoodsInfo> goodsInfoArrayList){

        HashMap<String, Object> args = new HashMap<>();
        // The list must not be null, since isEmpty() is called on it directly. The GoodsInfo
        // objects in the caller's list are changed in place: five fields are set to null and
        // selectOutNumber is set to 0, so the caller sees those changes afterwards.
        if(goodsInfoArrayList.isEmpty() == false) {
            for (GoodsInfo goodsInfo : goodsInfoArrayList) {
                goodsInfo.setClientID(null);
                goodsInfo.setId(null);
                goodsInfo.setParent(null);
                goodsInfo.setReserveNumber(null);
                goodsInfo.setStockNumber(null);
                goodsInfo.setSelectOutNumber(0);
            }
        }
        // An empty list leaves the goodsInfo key out, so only orderno is sent.
        if(goodsInfoArrayList.isEmpty() == false){
            args.put("goodsInfo",goodsInfoArrayList);
        }
        args.put("orderno",orderno);
        HttpRequest.sendHttpRequest(context,"orderInfo!updateOrderInfoGoodsInfo",args,UpdateGoodsInfoResult.class);
    }

    /*
    获取订单内商品库存
   */
    public static void getOrderGoodStock(Context context, ArrayList<GoodsInfo> goodsInfoArrayList){
        HashMap<String, Object> args = new HashMap<>();
        // The list is sent exactly as given; unlike updateGoodsInfo, no fields are cleared first.
        args.put("goodsInfo",goodsInfoArrayList);
        HttpRequest.sendHttpRequest(context,"orderInfo!queryOrderInfoGoodsInfoStock",args,GetOrderGoodsStockResult.class);
    }

    /*
   订单商品出库入库
  */
    public static void updateOrderGoodOut(Context context,String clientID,ArrayList<GoodsInfo> goodsInfoArrayList,String operAccount,String operName,String orderno,int recordType,String reason){
        HashMap<String, Object> args = new HashMap<>();
        // recordType is always sent as an int, and reason is added only when non-empty. The reply
        // is read as UpdateOrderGoodOutResult.
        args.put("goodsInfo",goodsInfoArrayList);
        args.put("operAccount",operAccount);
        args.put("clientID",clientID);
        args.put("operName",operName);
        args.put("orderno",orderno);
        args.put("recordType",recordType);
        if(!TextUtils.isEmpty(reason)) {
            args.put("reason", reason);
        }
        HttpRequest.sendHttpRequest(context,"orderInfo!putStockOrOutStock",args,UpdateOrderGoodOutResult.class);
    }

    /*
    订单 出库入库记录
    */
    public static void getOrderGoodOutLog(Context context,String orderno){
        HashMap<String, Object> args = new HashMap<>();
        // Only orderno is sent, to read that order's goods in and out records.
        args.put("orderno",orderno);

        HttpRequest.sendHttpRequest(context,"orderInfo!findOrderGoodsRecord",args,OrderOutputGoodInfoResult.class);
    }
}
