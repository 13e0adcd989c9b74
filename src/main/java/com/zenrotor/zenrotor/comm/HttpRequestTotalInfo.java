/*
 * Builds parameter maps for points, performance, ranking, order-list and notice queries, and sends
 * each through HttpRequest.sendHttpRequest with an action name and a result class. Each static
 * method fills a new HashMap and makes one call, sharing no state with the others. Several methods
 * apply the same time-filter rule: when strtime and endtime are both null or empty, year and month
 * are sent; otherwise only the non-empty range bounds are sent. Absent values are marked by -1 for
 * token, 0 for int year and month, and null or empty for strings.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;
import android.text.TextUtils;

import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.customer.model.FindredDotNumberResult;
import com.zenrotor.zenrotor.customer.model.OrderListResult;
import com.zenrotor.zenrotor.performance.model.AchievementResult;
import com.zenrotor.zenrotor.performance.model.FindExamineMsgResult;
import com.zenrotor.zenrotor.performance.model.FollowerReddotResult;
import com.zenrotor.zenrotor.performance.model.IntegralDetailResult;
import com.zenrotor.zenrotor.performance.model.IntergralResult;
import com.zenrotor.zenrotor.performance.model.OrderNumberResultForOverdue;
import com.zenrotor.zenrotor.performance.model.PerformancesTodayResult;
import com.zenrotor.zenrotor.performance.model.RecrankResult;
import com.zenrotor.zenrotor.performance.model.SignRankingResult;
import com.zenrotor.zenrotor.performance.model.StoreAchievementResult;
import com.zenrotor.zenrotor.performance.model.TodayAchievementResult;
import com.zenrotor.zenrotor.performance.model.ViewPointsResultAll;
import com.zenrotor.zenrotor.store.model.IntegralSetItem;
import com.zenrotor.zenrotor.store.model.IntegralSetListResult;
import com.zenrotor.zenrotor.store.model.MsginterimResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequestTotalInfo {

    //查询积分情况
    public static void queryTotalInfo(Context context,String storeID,int totalType){
        Map<String, Object> params= new HashMap<>();
        // storeID and totalType are sent unconditionally.
        params.put("storeID", storeID);
        params.put("totalType", totalType);

        HttpRequest.sendHttpRequest(context, "totalInfo!queryTotalInfo", params, IntegralSetListResult.class);
    }
    //添加积分设置（预览）
    public static void preTotalInfo(Context context,String clientID,String storeID,int totalType,List<IntegralSetItem> items,int token){
        Map<String, Object> params= new HashMap<>();
        params.put("storeID", storeID);
        params.put("totalType", totalType);
        params.put("clientID", clientID);
        // The IntegralSetItem list is put into the map as the list object itself under the key
        // "lists".
        params.put("lists", items);
        // A token of -1 leaves out the type key; any other value, including 0, is sent as "type".
        if (token != -1)params.put("type", token);

        HttpRequest.sendHttpRequest(context, "totalInfo!preTotalInfo", params, OpResult.class);
    }
    //积分排行榜
    public static void totalInfoRank(Context context,String storeID,String year,String month,String strtime,String endtime){
        Map<String, Object> params= new HashMap<>();
        params.put("storeID", storeID);
        // If either bound is set, year and month are ignored. For example, strtime non-empty with
        // endtime empty sends only strtime, even when year and month are given.
        if (TextUtils.isEmpty(strtime)&&TextUtils.isEmpty(endtime)){
            // year and month arrive as strings and are parsed with Integer.parseInt. Non-numeric
            // text throws NumberFormatException before any request is sent.
            if (!TextUtils.isEmpty(year))params.put("year", Integer.parseInt(year));
            if (!TextUtils.isEmpty(month))params.put("month", Integer.parseInt(month));
        }else{
            if (!TextUtils.isEmpty(strtime))params.put("strtime", strtime);
            if (!TextUtils.isEmpty(endtime))params.put("endtime", endtime);
        }

        HttpRequest.sendHttpRequest(context, "totalRecord!totalInfoRank", params, IntergralResult.class);
    }

    //积分明细
    public static void detailTotalRecord(Context context,String storeID,String preusername,int year,int month,
                                         String strtime,String endtime){
        Map<String, Object> params= new HashMap<>();
        params.put("storeID", storeID);
        // preusername is sent under the key "username", always, even when null.
        params.put("username", preusername);
        if (TextUtils.isEmpty(strtime)&&TextUtils.isEmpty(endtime)){
            // Here year and month are ints, so 0 rather than an empty string means "not given".
            // Year 0 with month 3 sends only month=3.
            if (year != 0)params.put("year", year);
            if (month != 0)params.put("month", month);
        }else{
            if (!TextUtils.isEmpty(strtime))params.put("strtime", strtime);
            if (!TextUtils.isEmpty(endtime))params.put("endtime", endtime);
        }

        HttpRequest.sendHttpRequest(context, "totalRecord!detailTotalRecord", params, IntegralDetailResult.class);
    }
    //今日业绩
    public static void performances(Context context,String clientID,String day,String storeID){
        Map<String, Object> params= new HashMap<>();

        // day and storeID are optional, but clientID is always sent.
        if(!TextUtils.isEmpty(day))params.put("day", day);
        params.put("clientID", clientID);
        if(!TextUtils.isEmpty(storeID))params.put("storeID", storeID);

        HttpRequest.sendHttpRequest(context, "totalRecord!performances", params, PerformancesTodayResult.class);
    }
    //本月业绩
    public static void achievement(Context context,String clientID,String storeID,String strtime,String endtime){
        Map<String, Object> params= new HashMap<>();
        // There is no year or month fallback here. Each bound is sent on its own when non-empty,
        // so a one-sided range is possible.
        if(!TextUtils.isEmpty(strtime))params.put("strtime", strtime);
        if(!TextUtils.isEmpty(endtime))params.put("endtime", endtime);
        if(!TextUtils.isEmpty(storeID))params.put("storeID", storeID);
        params.put("clientID", clientID);

        HttpRequest.sendHttpRequest(context, "totalRecord!achievement", params, AchievementResult.class);

    }
    //商家业绩
    public static void storeAchievement(Context context,String storeID,String strtime,String endtime){
        Map<String, Object> params= new HashMap<>();
        // The range bounds are optional, but storeID is always sent.
        if(!TextUtils.isEmpty(strtime))params.put("strtime", strtime);
        if(!TextUtils.isEmpty(endtime))params.put("endtime", endtime);

        params.put("storeID", storeID);

        HttpRequest.sendHttpRequest(context, "totalRecord!storeAchievement", params, StoreAchievementResult.class);

    }
    //签单排行榜
    public static void signRanking(Context context,String storeID,String year,String month,String strtime,String endtime){
        Map<String, Object> params= new HashMap<>();
        params.put("storeID", storeID);
        // This is the same time-filter branch as totalInfoRank and recrank, including the parseInt
        // behaviour. Changes to one copy need to be repeated in all three.
        if (TextUtils.isEmpty(strtime)&&TextUtils.isEmpty(endtime)){
            if (!TextUtils.isEmpty(year))params.put("year", Integer.parseInt(year));
            if (!TextUtils.isEmpty(month))params.put("month", Integer.parseInt(month));
        }else{
            if (!TextUtils.isEmpty(strtime))params.put("strtime", strtime);
            if (!TextUtils.isEmpty(endtime))params.put("endtime", endtime);
        }

        HttpRequest.sendHttpRequest(context, "totalRecord!signRanking", params, SignRankingResult.class);
    }
    //新单排行榜
    public static void recrank(Context context,String storeID,String year,String month,String strtime,String endtime){
        Map<String, Object> params= new HashMap<>();
        params.put("storeID", storeID);
        // This is the same year/month-or-range rule as totalInfoRank and signRanking.
        if (TextUtils.isEmpty(strtime)&&TextUtils.isEmpty(endtime)){
            if (!TextUtils.isEmpty(year))params.put("year", Integer.parseInt(year));
            if (!TextUtils.isEmpty(month))params.put("month", Integer.parseInt(month));
        }else{
            if (!TextUtils.isEmpty(strtime))params.put("strtime", strtime);
            if (!TextUtils.isEmpty(endtime))params.put("endtime", endtime);
        }

        HttpRequest.sendHttpRequest(context, "totalRecord!recrank", params, RecrankResult.class);
    }
    //业绩提成
    public static void findExamineMsg(Context context,String clientID){
        Map<String, Object> params= new HashMap<>();

        params.put("clientID", clientID);
        HttpRequest.sendHttpRequest(context, "totalRecord!findExamineMsg", params, FindExamineMsgResult.class);
    }
    //wdps-我的团队奖罚
    public static void todayAchievement(Context context,String clientID,String storeID,String day){
        Map<String, Object> params= new HashMap<>();

        // All three values are sent without empty checks.
        params.put("clientID", clientID);
        params.put("storeID", storeID);
        params.put("day", day);
        HttpRequest.sendHttpRequest(context, "totalRecord!todayAchievement", params, TodayAchievementResult.class);
    }
    //待审核数
    public static void overdueReddot(Context context){
        Map<String, Object> params= new HashMap<>();

        // No parameters are added; the action takes only the context.
        HttpRequest.sendHttpRequest(context, "totalRecord!overdueReddot", params, OrderNumberResultForOverdue.class);
    }
    //wddr-获取客户红点
    public static void followerReddot(Context context){
        Map<String, Object> params= new HashMap<>();

        // This action uses the followUpRecord prefix, unlike the totalRecord and totalInfo actions
        // around it.
        HttpRequest.sendHttpRequest(context, "followUpRecord!followerReddot", params, FollowerReddotResult.class);
    }

    //wdys-签单
    public static void signOrderList(Context context,int year,int month,String storeID,String preusername,int dataStart,String strtime,String endtime,String day){
        Map<String, Object> params= new HashMap<>();
        // In this branch year and month are ints, so 0 omits them.
        if (TextUtils.isEmpty(strtime)&&TextUtils.isEmpty(endtime)){
            if (year != 0)params.put("year", year);
            if (month != 0)params.put("month", month);
        }else{
            if (!TextUtils.isEmpty(strtime))params.put("strtime", strtime);
            if (!TextUtils.isEmpty(endtime))params.put("endtime", endtime);
        }
        // day is checked outside the time-filter branch, so it can accompany either year/month or
        // a range.
        if (!TextUtils.isEmpty(day))params.put("day", day);

        if (!TextUtils.isEmpty(storeID))params.put("storeID", storeID);
        // Here the user name keeps the key "preusername", whereas detailTotalRecord sends it as
        // "username".
        if (!TextUtils.isEmpty(preusername))params.put("preusername", preusername);


        // dataStart is always sent, including 0.
        params.put("dataStart", dataStart);
        HttpRequest.sendHttpRequest(context, "totalRecord!signOrderList", params, OrderListResult.class);
    }

    //wdys-查看积分
    public static void viewPoints(Context context,String day,String storeID){
        Map<String, Object> params= new HashMap<>();

        // day is always sent, even when null; storeID is optional.
        params.put("day", day);

        if(!TextUtils.isEmpty(storeID))params.put("storeID", storeID);

        HttpRequest.sendHttpRequest(context, "performance!viewPoints", params, ViewPointsResultAll.class);
    }
    //wdys-签约
    public static void intenOrderList(Context context,String day,String storeID,int dataStart){
        Map<String, Object> params= new HashMap<>();

        params.put("day", day);

        if(!TextUtils.isEmpty(storeID))params.put("storeID", storeID);

        // dataStart is sent unconditionally, like day.
        params.put("dataStart", dataStart);

        HttpRequest.sendHttpRequest(context, "performance!intenOrderList", params, OrderListResult.class);
    }
    //wdys-定金
    public static void finishOrderList(Context context,String storeID,int year,int month,String day,String strtime,String endtime,String username,int dataStart){
        Map<String, Object> params= new HashMap<>();

        // storeID is always sent here, whereas signOrderList sends it only when non-empty.
        params.put("storeID", storeID);
        if (TextUtils.isEmpty(strtime)&&TextUtils.isEmpty(endtime)){
            if (year != 0)params.put("year", year);
            if (month != 0)params.put("month", month);
        }else{
            if (!TextUtils.isEmpty(strtime))params.put("strtime", strtime);
            if (!TextUtils.isEmpty(endtime))params.put("endtime", endtime);
        }
        if (!TextUtils.isEmpty(day))params.put("day", day);
        // The username argument goes out under the key "finishusername".
        if (!TextUtils.isEmpty(username))params.put("finishusername", username);


        params.put("dataStart", dataStart);

        HttpRequest.sendHttpRequest(context, "performance!finishOrderList", params, OrderListResult.class);
    }

    //重要通知列表
    public static void msginterim(Context context,int dataStart){
        Map<String, Object> params= new HashMap<>();
        // dataStart is the only parameter and is always sent.
        params.put("dataStart", dataStart);
        HttpRequest.sendHttpRequest(context, "totalRecord!msginterim", params, MsginterimResult.class);
    }
    //查询用户待处理信息数量
    public static void findredDotNumber(Context context){
        // An empty map is passed; the action takes no parameters.
        Map<String, Object> params= new HashMap<>();
        HttpRequest.sendHttpRequest(context, "totalRecord!findredDotNumber", params, FindredDotNumberResult.class);
    }

    //修改电子积分信息
    public static void updateTotalInfo(Context context,String storeID,int totalType,List<IntegralSetItem> items,int token){
        Map<String, Object> params= new HashMap<>();
        // This builds the same map as preTotalInfo except that clientID is not sent. The same -1
        // rule applies to token.
        params.put("storeID", storeID);
        params.put("totalType", totalType);
        params.put("lists", items);
        if (token != -1)params.put("type", token);

        HttpRequest.sendHttpRequest(context, "totalInfo!updateTotalInfo", params, OpResult.class);
    }

}
