/*
 * Turns the arguments of every static method into a fresh key-value map and passes it to
 * HttpRequest.sendHttpRequest together with an action name of the form "union!name" and a result
 * class. No state is kept between calls, so the methods can be called in any order. Optional
 * arguments are left out of the map rather than sent empty. Strings are dropped when
 * TextUtils.isEmpty is true and lists when they are null. Long times are dropped when they equal a
 * sentinel, which is -1 in some methods, 0 in updateUnion and either 0 or -1 in others. Many
 * methods target either a union or an activity: a non-empty activityID mostly takes priority and
 * sets unionOrActivity to 1, while a lone unionID gives 0. Several int arguments also choose the
 * result class and fall back to the base class for values not listed.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;
import android.text.TextUtils;

import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.union.model.AddOrUpdateNoticeResult;
import com.zenrotor.zenrotor.union.model.AllBrandDataResult;
import com.zenrotor.zenrotor.union.model.AllBrandDataResult1;
import com.zenrotor.zenrotor.union.model.AllBrandDataResult2;
import com.zenrotor.zenrotor.union.model.BrandAddToUnionResult;
import com.zenrotor.zenrotor.union.model.BrandMonoRateResult;
import com.zenrotor.zenrotor.union.model.BrandMonoRateResult1;
import com.zenrotor.zenrotor.union.model.ChanceDataResult;
import com.zenrotor.zenrotor.union.model.ChanceDataResult1;
import com.zenrotor.zenrotor.union.model.ChanceDataResult2;
import com.zenrotor.zenrotor.union.model.CreatUnionResult;
import com.zenrotor.zenrotor.union.model.DelteUnionResult;
import com.zenrotor.zenrotor.union.model.DelteUnionResult1;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.DetailUnionResult1;
import com.zenrotor.zenrotor.union.model.DetailUnionResult2;
import com.zenrotor.zenrotor.union.model.DetailUnionResult3;
import com.zenrotor.zenrotor.union.model.EventNoticeImageItem;
import com.zenrotor.zenrotor.union.model.ExamineStoreInfoResult;
import com.zenrotor.zenrotor.union.model.ExamineStoreInfoResult1;
import com.zenrotor.zenrotor.union.model.FindAlreadyInviteResult;
import com.zenrotor.zenrotor.union.model.FindStoreByPhoneItem;
import com.zenrotor.zenrotor.union.model.FindStoreByPhoneResult;
import com.zenrotor.zenrotor.union.model.FindUserInfoResult;
import com.zenrotor.zenrotor.union.model.InviteToJoinResult;
import com.zenrotor.zenrotor.union.model.JoinUnionResult;
import com.zenrotor.zenrotor.union.model.JoinUnionResult1;
import com.zenrotor.zenrotor.union.model.MonoRateDataResult;
import com.zenrotor.zenrotor.union.model.MyBrandDataResult;
import com.zenrotor.zenrotor.union.model.MyBrandDataResult1;
import com.zenrotor.zenrotor.union.model.MyBrandDataResult2;
import com.zenrotor.zenrotor.union.model.MyUnionListResult;
import com.zenrotor.zenrotor.union.model.OtherBrandInfoResult;
import com.zenrotor.zenrotor.union.model.PushOrderListResult;
import com.zenrotor.zenrotor.union.model.PushOrderListResult1;
import com.zenrotor.zenrotor.union.model.PushOrderResult;
import com.zenrotor.zenrotor.union.model.RelatedToMeOrderResult;
import com.zenrotor.zenrotor.union.model.RelatedToMeOrderResult1;
import com.zenrotor.zenrotor.union.model.RestartUnionResult;
import com.zenrotor.zenrotor.union.model.SendMessageInviteResult;
import com.zenrotor.zenrotor.union.model.SignOrderInfoResult;
import com.zenrotor.zenrotor.union.model.StoreBrandDataResult;
import com.zenrotor.zenrotor.union.model.StoreBrandDataResult1;
import com.zenrotor.zenrotor.union.model.StoreBrandTotalResult;
import com.zenrotor.zenrotor.union.model.StoreInUnionResult;
import com.zenrotor.zenrotor.union.model.UnionMemberResult;
import com.zenrotor.zenrotor.union.model.UnionPushOrderResult;
import com.zenrotor.zenrotor.union.model.UpdateUnionResult;
import com.zenrotor.zenrotor.union.model.UpdateUnionResult1;
import com.zenrotor.zenrotor.union.model.UpdateUnionResult2;
import com.zenrotor.zenrotor.union.model.UpdateUnionResult3;
import com.zenrotor.zenrotor.union.model.UpdateUnionResult4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 盟/会/活动 - 对应接口的请求类
 */
public class HttpRequestUnion {

    /**
     * 创建盟/会/活动接口
     * @param context
     * @param storeInfo
     * @param staTime
     * @param endTime
     * @param unionName
     * @param unionOrActivity
     * @param unionID
     */
    public static void creatUnion(Context context, ArrayList<Map<String,String>> storeInfo,long staTime,long endTime,String unionName,int unionOrActivity,String unionID){
        // A new map is built on every call, so nothing carries over between requests. Primitives
        // go in boxed, so the long times arrive as Long and the ints as Integer.
        Map<String, Object> params = new HashMap<String, Object>();
        // A null store list is left out entirely instead of being stored as a null value.
        if(storeInfo!=null){
            params.put("storeInfo",storeInfo);
        }
        // Only -1 marks an unset time here, so 0 is sent as a real value. For example, staTime 0
        // with endTime -1 puts only staTime.
        if(staTime!=-1){
            params.put("staTime",staTime);
        }
        if(endTime!=-1){
            params.put("endTime",endTime);
        }
        // unionName and unionOrActivity are always put. A null unionName is stored as a null
        // value, which HashMap accepts.
        params.put("unionName",unionName);
        params.put("unionOrActivity",unionOrActivity);
        // TextUtils.isEmpty treats null and "" alike, so unionID is sent only when it has at least
        // one character.
        if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
        }
        // The result class here is fixed at CreatUnionResult whatever the arguments are.
        HttpRequest.sendHttpRequest(context, "union!creatUnion", params,CreatUnionResult.class);
    }


    /**
     * 发起者邀请参加者接口
     * @param context
     * @param userInfo
     * @param unionID
     */
    public static void inviteToJoin(Context context,ArrayList userInfo,String unionID){
        // userInfo is a raw ArrayList, so its element type is not checked here. A null list drops
        // the key.
        Map<String, Object> params = new HashMap<String, Object>();
        if(userInfo!=null){
            params.put("userInfo",userInfo);
        }
        // unionID is put without any emptiness check, so null or "" reaches the map as is.
        params.put("unionID",unionID);
        HttpRequest.sendHttpRequest(context, "union!inviteToJoin", params,InviteToJoinResult.class);
    }


    /**
     * 检测店铺信息接口
     * @param context
     * @param inOrCirculation
     */
    public static void examineStoreInfo(Context context,int inOrCirculation){
        // No parameters are ever put, so the request goes out with an empty map. inOrCirculation
        // only affects the result class.
        Map<String, Object> params = new HashMap<String, Object>();
        Class clazz = ExamineStoreInfoResult.class;
        // Only the value 1 switches to ExamineStoreInfoResult1. Every other value, such as 0 or 2,
        // keeps ExamineStoreInfoResult.
        if(inOrCirculation==1){
            clazz = ExamineStoreInfoResult1.class;
        }
        HttpRequest.sendHttpRequest(context, "union!examineStoreInfo", params, clazz);
    }


    /**
     * 获取盟/会/活动详情接口
     * @param context
     * @param unionID
     * @param activityID
     * @param shouldReturn
     */
    public static void detailUnion(Context context,String unionID,String activityID,int shouldReturn){
        Map<String, Object> params = new HashMap<String, Object>();
        // shouldReturn 1, 2 and 3 map to DetailUnionResult1, 2 and 3. Any other value, such as 0
        // or -1, keeps DetailUnionResult. The value itself is never sent.
        Class clazz = DetailUnionResult.class;
        if(shouldReturn==1){
            clazz = DetailUnionResult1.class;
        }else if(shouldReturn==2){
            clazz = DetailUnionResult2.class;
        }else if(shouldReturn==3){
            clazz = DetailUnionResult3.class;
        }
        // Unlike most methods here, the two IDs are independent: both are sent when both are
        // non-empty, and no unionOrActivity flag is added.
        if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
        }
        if(!TextUtils.isEmpty(activityID)){
            params.put("activityID",activityID);
        }
        HttpRequest.sendHttpRequest(context, "union!detailUnion", params, clazz);
    }


    /**
     * 获取盟/会/活动用户信息接口
     * @param context
     * @param unionID
     */
    public static void findUserInfo(Context context,String unionID){
        // An empty unionID leaves the map empty, and the request is still sent.
        Map<String, Object> params = new HashMap<String, Object>();
        if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
        }
        HttpRequest.sendHttpRequest(context, "union!findUserInfo", params, FindUserInfoResult.class);
    }


    /**
     * 推荐订单接口
     * @param context
     * @param unionID
     * @param activityID
     * @param storeID
     * @param username
     * @param realName
     * @param imageUrl
     * @param orderno
     * @param type
     * @param message
     */
    public static void pushOrder(Context context,String unionID,String activityID,String storeID,String username, String realName,String imageUrl,String orderno,int type,String message){
        Map<String, Object> params = new HashMap<String, Object>();
        // unionOrActivity is derived rather than passed in. It starts at 0 and becomes 1 only when
        // activityID is non-empty.
        int unionOrActivity=0;
        if(!TextUtils.isEmpty(activityID)){
            params.put("activityID",activityID);
            unionOrActivity=1;
        }
        // unionID is still sent when activityID is present. A call with both therefore carries
        // activityID, unionID and unionOrActivity 1.
        if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
        }
        // The flag is put whether or not either ID was given. With neither, the map holds
        // unionOrActivity 0 and no ID.
        params.put("unionOrActivity",unionOrActivity);
        if(!TextUtils.isEmpty(storeID)){
            params.put("storeID",storeID);
        }
        // Each of these string fields is optional and left out when empty. A minimal call can
        // carry just unionOrActivity and type.
        if(!TextUtils.isEmpty(username)){
            params.put("username",username);
        }
        if(!TextUtils.isEmpty(realName)){
            params.put("realName",realName);
        }
        if(!TextUtils.isEmpty(imageUrl)){
            params.put("imageUrl",imageUrl);
        }
        if(!TextUtils.isEmpty(orderno)){
            params.put("orderno",orderno);
        }
        // type is always sent, including 0 and negative values.
        params.put("type",type);
        if(!TextUtils.isEmpty(message)){
            params.put("message",message);
        }
        HttpRequest.sendHttpRequest(context, "union!pushOrder", params, PushOrderResult.class);
    }


    /**
     * 编辑盟/会/活动信息接口
     * @param context
     * @param unionID
     * @param activityID
     * @param unionName
     * @param staTime
     * @param endTime
     * @param rules
     * @param storeInfo
     * @param deleteBrandIDs
     * @param isHuodong
     */
    public static void updateUnion(Context context,String unionID,String activityID,String unionName,long staTime,long endTime,String rules,ArrayList<StoreInfo> storeInfo,ArrayList<String> deleteBrandIDs,int isHuodong){
        Map<String, Object> params = new HashMap<String, Object>();
        // isHuodong 1 to 4 map to UpdateUnionResult1 to UpdateUnionResult4. Other values keep
        // UpdateUnionResult.
        Class clazz = UpdateUnionResult.class;
        if(isHuodong==1){
            clazz = UpdateUnionResult1.class;
        }else  if(isHuodong==2){
            clazz = UpdateUnionResult2.class;
        }else  if(isHuodong==3){
            clazz = UpdateUnionResult3.class;
        }else  if(isHuodong==4){
            clazz = UpdateUnionResult4.class;
        }
        // isHuodong 2 is the only mode where both IDs may be sent and unionOrActivity is forced to
        // 1. For example, unionID "u" with an empty activityID sends unionID "u" and
        // unionOrActivity 1, not 0.
        if (isHuodong==2){
            if(!TextUtils.isEmpty(unionID)){
                params.put("unionID",unionID);
            }
            if(!TextUtils.isEmpty(activityID)){
                params.put("activityID",activityID);
            }
            params.put("unionOrActivity",1);
        }else{
            // In the other modes activityID takes priority. With both IDs, only activityID and
            // flag 1 are sent. With only unionID, the flag is 0. With neither, no ID and no flag
            // are sent.
            if(!TextUtils.isEmpty(activityID)){
                params.put("activityID",activityID);
                params.put("unionOrActivity",1);
            }else  if(!TextUtils.isEmpty(unionID)){
                params.put("unionID",unionID);
                params.put("unionOrActivity",0);
            }
        }
        if(!TextUtils.isEmpty(unionName)){
            params.put("unionName",unionName);
        }
        // Here 0, not -1, marks an unset time. A -1 passed in is put into the map as is.
        if(staTime!=0){
            params.put("staTime",staTime);
        }
        if(endTime!=0){
            params.put("endTime",endTime);
        }
        if(!TextUtils.isEmpty(rules)){
            params.put("rules",rules);
        }
        // Both lists are put whenever they are non-null. An empty list therefore still reaches the
        // map, which differs from passing null.
        if(storeInfo!=null){
            params.put("storeInfo",storeInfo);
        }
        if(deleteBrandIDs!=null){
            params.put("deleteBrandIDs",deleteBrandIDs);
        }
        HttpRequest.sendHttpRequest(context, "union!updateUnion", params,clazz );
    }


    /**
     * 获取该盟已邀请的人
     * @param context
     * @param unionID
     */
    public static void findAlreadyInvite(Context context,String unionID){
        Map<String, Object> params = new HashMap<String, Object>();
        // unionID goes in without an emptiness check.
        params.put("unionID",unionID);
        HttpRequest.sendHttpRequest(context, "union!findAlreadyInvite", params,FindAlreadyInviteResult.class );
    }


    /**
     * 同意或不同意加入接口
     * @param context
     * @param unionID
     * @param isAgree
     * @param sendOrAccept
     */
    public static void joinUnion(Context context,String unionID,int isAgree,int sendOrAccept){
        Map<String, Object> params = new HashMap<String, Object>();
        // sendOrAccept only picks the result class, with 1 giving JoinUnionResult1. It is not
        // itself sent.
        Class clazz = JoinUnionResult.class;
        if(sendOrAccept==1){
            clazz = JoinUnionResult1.class;
        }
        params.put("unionID",unionID);
        // isAgree is sent as given, with no range check.
        params.put("isAgree",isAgree);
        HttpRequest.sendHttpRequest(context, "union!joinUnion", params,clazz );
    }


    /**
     * 获取我的盟/会/活动列表接口
     * @param context
     * @param actState
     * @param recState
     */
    public static void myUnionList(Context context,int actState,int recState){
        Map<String, Object> params = new HashMap<String, Object>();
        // -1 means no filter for either state. 0 and any other value are sent.
        if(actState!=-1){
            params.put("actState",actState);
        }
        if(recState!=-1){
            params.put("recState",recState);
        }
        HttpRequest.sendHttpRequest(context, "union!myUnionList", params,MyUnionListResult.class );
    }


    /**
     * 店铺加入盟接口
     * @param context
     * @param unionID
     * @param storeID
     */
    public static void storeInUnion(Context context,String unionID,String storeID){
        Map<String, Object> params = new HashMap<String, Object>();
        // Both IDs are put unchecked, so null values land in the map.
        params.put("unionID",unionID);
        params.put("storeID",storeID);
        HttpRequest.sendHttpRequest(context, "union!storeInUnion", params,StoreInUnionResult.class );
    }


    /**
     * 获取我的相关品牌及监控数据接口
     * @param context
     * @param unionID
     * @param activityID
     * @param staTime
     * @param endTime
     * @param shouldReturn
     */
    public static void myBrandData(Context context,String unionID,String activityID,long staTime,long endTime,int shouldReturn){
        Map<String, Object> params = new HashMap<String, Object>();
        // shouldReturn 1 or 2 picks MyBrandDataResult1 or MyBrandDataResult2. Other values keep
        // MyBrandDataResult.
        Class clazz = MyBrandDataResult.class;
        if(shouldReturn==1){
            clazz = MyBrandDataResult1.class;
        }else if(shouldReturn==2){
            clazz = MyBrandDataResult2.class;
        }
        // activityID wins over unionID. If both are empty, neither an ID nor unionOrActivity is
        // sent.
        if(!TextUtils.isEmpty(activityID)){
            params.put("activityID",activityID);
            params.put("unionOrActivity",1);
        }else if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
            params.put("unionOrActivity",0);
        }
        // Both 0 and -1 count as unset here, so a time is sent only when it is some other value.
        // For example, staTime 0 and endTime 5 put only endTime.
        if(staTime!=0&&staTime!=-1){
            params.put("staTime",staTime);
        }
        if(endTime!=0&&endTime!=-1){
            params.put("endTime",endTime);
        }
        HttpRequest.sendHttpRequest(context, "union!myBrandData", params,clazz);
    }


    /**
     * 获取所有品牌及监控数据接口
     * @param context
     * @param unionID
     * @param activityID
     * @param staTime
     * @param endTime
     * @param shouldReturn
     */
    public static void allBrandData(Context context,String unionID,String activityID,long staTime,long endTime,int shouldReturn){
        Map<String, Object> params = new HashMap<String, Object>();
        // shouldReturn chooses among the AllBrandDataResult types the same way myBrandData does.
        Class clazz = AllBrandDataResult.class;
        if(shouldReturn==1){
            clazz = AllBrandDataResult1.class;
        }else if(shouldReturn==2){
            clazz = AllBrandDataResult2.class;
        }
        // As in pushOrder, the flag is derived and always sent. unionID is sent alongside
        // activityID rather than being replaced by it.
        int unionOrActivity = 0;
        if(!TextUtils.isEmpty(activityID)){
            params.put("activityID",activityID);
            unionOrActivity=1;
        }
        if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
        }
        params.put("unionOrActivity",unionOrActivity);
        // 0 and -1 are both skipped, matching myBrandData rather than storeBrandTotal.
        if(staTime!=0&&staTime!=-1){
            params.put("staTime",staTime);
        }
        if(endTime!=0&&endTime!=-1){
            params.put("endTime",endTime);
        }
        HttpRequest.sendHttpRequest(context, "union!allBrandData", params,clazz);
    }


    /**
     * 删除或退出盟/会/活动接口
     * @param context
     * @param unionID
     * @param activityID
     * @param deleteOrQuit
     */
    public static void deleteUnion(Context context,String unionID,String activityID,int deleteOrQuit) {
        Map<String, Object> params = new HashMap<String, Object>();
        // deleteOrQuit 2 selects DelteUnionResult1. Further down, it also keeps deleteOrQuit
        // itself out of the map.
        Class clazz = DelteUnionResult.class;
        if(deleteOrQuit==2){
            clazz = DelteUnionResult1.class;
        }
        // Only one ID is sent, with activityID taking priority. Empty IDs leave out both the ID
        // and the flag.
        if(!TextUtils.isEmpty(activityID)){
            params.put("activityID",activityID);
            params.put("unionOrActivity",1);
        }else if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
            params.put("unionOrActivity",0);
        }
        // deleteOrQuit 0 or 1 is sent as given. The value 2 produces a request holding only the ID
        // and its flag.
        if(deleteOrQuit!=2){
            params.put("deleteOrQuit",deleteOrQuit);
        }
        HttpRequest.sendHttpRequest(context, "union!deleteUnion", params, clazz);
    }


    /**
     * 获取盟/会/活动中单个品牌总数据接口
     * @param context
     * @param storeID
     * @param unionID
     * @param activityID
     * @param staTime
     * @param endTime
     */
    public static void storeBrandTotal(Context context,String storeID,String unionID,String activityID,long staTime,long endTime){
        Map<String, Object> params = new HashMap<String, Object>();
        // The same activity-over-union priority applies. unionID is ignored whenever activityID is
        // non-empty.
        if(!TextUtils.isEmpty(activityID)){
            params.put("activityID",activityID);
            params.put("unionOrActivity",1);
        }else if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
            params.put("unionOrActivity",0);
        }
        // storeID is always put, even when null.
        params.put("storeID",storeID);
        // Only -1 means unset, so 0 is sent as a real time. This differs from myBrandData, where 0
        // is dropped.
        if(staTime!=-1){
            params.put("staTime",staTime);
        }
        if(endTime!=-1){
            params.put("endTime",endTime);
        }
        HttpRequest.sendHttpRequest(context, "union!storeBrandTotal", params,StoreBrandTotalResult.class);
    }


    /**
     * 获取自己相关品牌/盟/会/活动中所有品牌监控数据接口
     * @param context
     * @param unionID
     * @param activityID
     * @param storeID
     * @param isUnion
     * @param dataStart
     * @param staTime
     * @param endTime
     */
    public static void storeBrandData(Context context,String unionID,String activityID,String storeID,int isUnion,int dataStart,long staTime,long endTime){
        Map<String, Object> params = new HashMap<String, Object>();
        // isUnion 1 picks StoreBrandDataResult1. The value is also sent as a parameter, so it
        // shapes both the request and the result type.
        Class clazz = StoreBrandDataResult.class;
        if(isUnion==1){
            clazz = StoreBrandDataResult1.class;
        }
        if(!TextUtils.isEmpty(activityID)){
            params.put("activityID",activityID);
            params.put("unionOrActivity",1);
        }else if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
            params.put("unionOrActivity",0);
        }
        params.put("storeID",storeID);
        params.put("isUnion",isUnion);
        // dataStart is always sent as given, with no range check.
        params.put("dataStart",dataStart);
        if(staTime!=-1){
            params.put("staTime",staTime);
        }
        if(endTime!=-1){
            params.put("endTime",endTime);
        }
        HttpRequest.sendHttpRequest(context, "union!storeBrandData", params,clazz);
    }


    /**
     * 获取我推荐和推荐我的订单接口
     * @param context
     * @param myOrOther
     * @param dataStart
     * @param staTime
     * @param endTime
     */
    public static void pushOrderList(Context context,int myOrOther,int dataStart,long staTime,long endTime){
        Map<String, Object> params = new HashMap<String, Object>();
        // myOrOther 1 picks PushOrderListResult1, and the value itself is also sent.
        Class clazz = PushOrderListResult.class;
        if(myOrOther==1){
            clazz = PushOrderListResult1.class;
        }
        params.put("myOrOther",myOrOther);
        params.put("dataStart",dataStart);
        // -1 marks an unset time, while 0 is passed through.
        if(staTime!=-1){
            params.put("staTime",staTime);
        }
        if(endTime!=-1){
            params.put("endTime",endTime);
        }
        HttpRequest.sendHttpRequest(context, "union!pushOrderList", params,clazz);
    }


    /**
     * 重启盟/会/活动
     * @param context
     * @param unionID
     */
    public static void restartUnion(Context context,String unionID){
        Map<String, Object> params = new HashMap<String, Object>();
        // unionID is put unchecked.
        params.put("unionID",unionID);
        HttpRequest.sendHttpRequest(context, "union!restartUnion", params,RestartUnionResult.class);
    }


    /**
     * 获取盟/会/活动中的商机数据接口
     * @param context
     * @param unionID
     * @param activityID
     * @param staTime
     * @param endTime
     * @param shouldReturn
     */
    public static void chanceData(Context context,String unionID,String activityID,long staTime,long endTime,int shouldReturn){
        Map<String, Object> params = new HashMap<String, Object>();
        // shouldReturn 1 or 2 selects ChanceDataResult1 or ChanceDataResult2. Other values keep
        // ChanceDataResult.
        Class clazz = ChanceDataResult.class;
        if(shouldReturn==1){
            clazz = ChanceDataResult1.class;
        }else if(shouldReturn==2){
            clazz = ChanceDataResult2.class;
        }
        if(!TextUtils.isEmpty(activityID)){
            params.put("activityID",activityID);
            params.put("unionOrActivity",1);
        }else if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
            params.put("unionOrActivity",0);
        }
        // 0 and -1 both mean unset here.
        if(staTime!=0&&staTime!=-1){
            params.put("staTime",staTime);
        }
        if(endTime!=0&&endTime!=-1){
            params.put("endTime",endTime);
        }
        HttpRequest.sendHttpRequest(context, "union!chanceData", params,clazz);
    }


    /**
     * 获取品牌在盟/会/活动中 - 推荐我订单成功率数据接口
     * @param context
     * @param unionID
     * @param activityID
     * @param brandID
     * @param staTime
     * @param endTime
     */
    public static void monoRateData(Context context,String unionID,String activityID,String brandID,long staTime,long endTime){
        Map<String, Object> params = new HashMap<String, Object>();
        if(!TextUtils.isEmpty(activityID)){
            params.put("activityID",activityID);
            params.put("unionOrActivity",1);
        }else if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
            params.put("unionOrActivity",0);
        }
        // brandID is always put, while the time bounds skip 0 and -1 as in chanceData.
        params.put("brandID",brandID);
        if(staTime!=0&&staTime!=-1){
            params.put("staTime",staTime);
        }
        if(endTime!=0&&endTime!=-1){
            params.put("endTime",endTime);
        }
        HttpRequest.sendHttpRequest(context, "union!monoRateData", params,MonoRateDataResult.class);
    }


    /**
     * 获取品牌订单列表接口
     * @param context
     * @param unionID
     * @param activityID
     * @param oneDay
     * @param storeID
     * @param dataStart
     */
    public static void unionPushOrder(Context context,String unionID,String activityID,String oneDay,String storeID,int dataStart){
        Map<String, Object> params = new HashMap<String, Object>();
        if(!TextUtils.isEmpty(activityID)){
            params.put("activityID",activityID);
            params.put("unionOrActivity",1);
        }else if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
            params.put("unionOrActivity",0);
        }
        // oneDay is a string, so it is filtered by emptiness rather than by a numeric sentinel.
        if(!TextUtils.isEmpty(oneDay)){
            params.put("oneDay",oneDay);
        }
        if(!TextUtils.isEmpty(storeID)){
            params.put("storeID",storeID);
        }
        // dataStart is sent even when the optional filters above are all absent.
        params.put("dataStart",dataStart);
        HttpRequest.sendHttpRequest(context, "union!unionPushOrder", params,UnionPushOrderResult.class);
    }


    /**
     * 获取报名订单列表接口
     * @param context
     * @param activityID
     * @param conditions
     * @param dataStart
     */
    public static void signOrderInfo(Context context,String activityID,String conditions,int dataStart){
        Map<String, Object> params = new HashMap<String, Object>();
        // No unionOrActivity flag is sent here. activityID is the only scope, and it too is
        // optional.
        if(!TextUtils.isEmpty(activityID)){
            params.put("activityID",activityID);
        }
        // conditions is dropped when empty, so a call with both strings empty sends only
        // dataStart.
        if(!TextUtils.isEmpty(conditions)){
            params.put("conditions",conditions);
        }
        params.put("dataStart",dataStart);
        HttpRequest.sendHttpRequest(context, "union!signOrderInfo", params,SignOrderInfoResult.class);
    }


    /**
     * 搜索品牌接口
     * @param context
     * @param phone
     * @param unionID
     */
    public static void findStoreByPhone(Context context,String phone,String unionID){
        Map<String, Object> params = new HashMap<String, Object>();
        // Both search keys are optional. With both empty, the request goes out with an empty map.
        if(!TextUtils.isEmpty(phone)){
            params.put("phone",phone);
        }
        if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
        }
        HttpRequest.sendHttpRequest(context, "union!findStoreByPhone", params,FindStoreByPhoneResult.class);
    }


    /**
     * 添加品牌到盟接口
     * @param context
     * @param username
     * @param storeInfo
     * @param unionID
     */
    public static void brandAddToUnion(Context context,String username,ArrayList<FindStoreByPhoneItem> storeInfo,String unionID){
        Map<String, Object> params = new HashMap<String, Object>();
        // All three values are put unchecked, including a null storeInfo list. This differs from
        // updateUnion, which skips a null list.
        params.put("username",username);
        params.put("storeInfo",storeInfo);
        params.put("unionID",unionID);
        HttpRequest.sendHttpRequest(context, "union!brandAddToUnion", params,BrandAddToUnionResult.class);
    }


    /**
     * 发送短信邀请接口
     * @param context
     * @param phone
     * @param realName
     */
    public static void sendMessageInvite(Context context,String phone,String realName){
        Map<String, Object> params = new HashMap<String, Object>();
        // phone and realName are put as given, without emptiness checks.
        params.put("phone",phone);
        params.put("realName",realName);
        HttpRequest.sendHttpRequest(context, "union!sendMessageInvite", params,SendMessageInviteResult.class);
    }


    /**
     * 添加或更新活动须知接口
     * @param context
     * @param pictures
     * @param notice
     * @param activityID
     */
    public static void addOrUpdateNotice(Context context,ArrayList<EventNoticeImageItem> pictures,String notice,String activityID){
        Map<String, Object> params = new HashMap<String, Object>();
        // pictures is skipped when null or empty, so an empty list is treated the same as no list.
        // notice and activityID are always put.
        if(pictures!=null&&pictures.size()>0){
            params.put("pictures",pictures);
        }
        params.put("notice",notice);
        params.put("activityID",activityID);
        HttpRequest.sendHttpRequest(context, "union!addOrUpdateNotice", params,AddOrUpdateNoticeResult.class);
    }

    /**
     * Sends unionID, unchecked, to union!unionMember with UnionMemberResult as the result class.
     * There is no mode argument, so the class is fixed.
     */
    public static void unionMember(Context context,String unionID){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("unionID",unionID);
        HttpRequest.sendHttpRequest(context, "union!unionMember", params,UnionMemberResult.class);
    }


    /**
     * 获取与我相关订单接口
     * @param context
     * @param unionID
     * @param activityID
     * @param pushType
     * @param dataStart
     */
    public static void relatedToMeOrder(Context context, String unionID, String activityID, int pushType, int dataStart){
        Map<String, Object> params = new HashMap<String, Object>();
        // pushType 1 picks RelatedToMeOrderResult1. pushType is also sent along with dataStart.
        Class clazz = RelatedToMeOrderResult.class;
        if(pushType==1){
            clazz = RelatedToMeOrderResult1.class;
        }
        // activityID takes priority. With both IDs empty, only pushType and dataStart are sent.
        if(!TextUtils.isEmpty(activityID)){
            params.put("activityID",activityID);
            params.put("unionOrActivity",1);
        }else if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
            params.put("unionOrActivity",0);
        }
        params.put("pushType",pushType);
        params.put("dataStart",dataStart);
        HttpRequest.sendHttpRequest(context, "union!relatedToMeOrder", params,clazz);
    }


    /**
     * 获取盟/会/活动中单个品牌监控数据接口
     * @param context
     * @param unionID
     * @param activityID
     * @param brandID
     * @param pushType
     */
    public static void brandMonoRate(Context context,String unionID,String activityID,String brandID,int pushType){
        Map<String, Object> params = new HashMap<String, Object>();
        // pushType 1 picks BrandMonoRateResult1. Any other value keeps BrandMonoRateResult, and
        // the value is sent either way.
        Class clazz = BrandMonoRateResult.class;
        if(pushType==1){
            clazz = BrandMonoRateResult1.class;
        }
        if(!TextUtils.isEmpty(activityID)){
            params.put("activityID",activityID);
            params.put("unionOrActivity",1);
        }else if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
            params.put("unionOrActivity",0);
        }
        // brandID is put without a check, unlike the IDs above.
        params.put("brandID",brandID);
        params.put("pushType",pushType);
        HttpRequest.sendHttpRequest(context, "union!brandMonoRate", params,clazz);
    }


    /**
     * 获取相关品牌及监控数据接口
     * @param context
     * @param unionID
     * @param activityID
     * @param brandID
     */
    public static void otherBrandInfo(Context context,String unionID,String activityID,String brandID){
        Map<String, Object> params = new HashMap<String, Object>();
        // The same priority holds: a non-empty activityID suppresses unionID and sets the flag to
        // 1.
        if(!TextUtils.isEmpty(activityID)){
            params.put("activityID",activityID);
            params.put("unionOrActivity",1);
        }else if(!TextUtils.isEmpty(unionID)){
            params.put("unionID",unionID);
            params.put("unionOrActivity",0);
        }
        // brandID is always put. With no mode argument, the result class is fixed at
        // OtherBrandInfoResult.
        params.put("brandID",brandID);
        HttpRequest.sendHttpRequest(context, "union!otherBrandInfo", params,OtherBrandInfoResult.class);
    }
}
