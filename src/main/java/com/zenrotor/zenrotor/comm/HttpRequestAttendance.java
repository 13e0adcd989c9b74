/*
 * Sends attendance requests: configuration, daily and monthly sign-in queries, clock-ins, marks
 * and record resets. Each goes to HttpRequest.sendHttpRequest under a signIn! action. All methods
 * but signInConfig build a fresh map, and several reuse the keys username and oneDay. Store IDs
 * and Wi-Fi details are usually optional and dropped when empty; signinresult instead puts every
 * value unconditionally.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;
import android.text.TextUtils;

import com.zenrotor.zenrotor.attendance.model.ArgsAttendanceSettings;
import com.zenrotor.zenrotor.attendance.model.DeleteSigninRecordResult;
import com.zenrotor.zenrotor.attendance.model.FindOneDayRecordResult;
import com.zenrotor.zenrotor.attendance.model.FindRecordAndResult;
import com.zenrotor.zenrotor.attendance.model.FindSignInByDayItem;
import com.zenrotor.zenrotor.attendance.model.FindSignInByDayResult;
import com.zenrotor.zenrotor.attendance.model.FindSignInInfoResult;
import com.zenrotor.zenrotor.attendance.model.SignInConfigResult;
import com.zenrotor.zenrotor.attendance.model.SignInCountResult;
import com.zenrotor.zenrotor.attendance.model.SignInMarkResult;
import com.zenrotor.zenrotor.attendance.model.UpdateRemarksResult;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestAttendance {

    /**
     * 设置考勤参数
     */
    public static void signInConfig(Context context, ArgsAttendanceSettings args){
        // The map comes from args.getArgs(), so a null args throws NullPointerException before
        // sending.
        HttpRequest.sendHttpRequest(context, "signIn!signInConfig", args.getArgs(), SignInConfigResult.class);
    }

    /**
     * 查询基础考勤数据
     * @param oldOrNew  1旧考勤字段  2新考勤字段
     */
    public static void findSignInInfo(Context context, String BranchesID, int oldOrNew){
        // The store ID is sent under storeID only when non-empty, so without it the request
        // carries just oldOrNew.
        Map<String, Object> inParams = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(BranchesID)) {
            inParams.put("storeID", BranchesID);
        }
        inParams.put("oldOrNew", oldOrNew);
        HttpRequest.sendHttpRequest(context, "signIn!findSignInInfo", inParams, FindSignInInfoResult.class);
    }

    /**
     * 查询当天的考勤信息
     */
    public static void findSignInByDay(Context context, String UserAccount, String SignInTime){
        // The account goes under username and the date string under oneDay.
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("username", UserAccount);
        inParams.put("oneDay", SignInTime);
        HttpRequest.sendHttpRequest(context, "signIn!findSignInByDay", inParams, FindSignInByDayResult.class);
    }

    /**
     * 员工签到记录
     * @param SignInType 客户端目前针对签到直接传送3种  wifi->1   定位->2   打卡->3
     * @param Turntime 客户端要求是考勤id
     * @param latitude x轴
     * @param longitude y轴
     * @param LocationAddress  这个地方并不是详细地址 而是一个唯一标识 唯一确定员工在哪里打卡的
     */
    public static void signIn(Context context, int SignInType, int Turntime, String latitude, String longitude,
                              String LocationAddress, String ApprovalID, String wifiName, String wifiMac){
        // Type, clockWork, lat, lng and placeName are put even when null. ApprovalID goes under
        // reason, and the Wi-Fi name and MAC are added, only when non-empty. The reply is typed as
        // FindSignInByDayItem rather than the day result class.
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("signinType", SignInType);
        inParams.put("clockWork", Turntime);
        inParams.put("lat", latitude);
        inParams.put("lng", longitude);
        inParams.put("placeName", LocationAddress);
        if (!TextUtils.isEmpty(ApprovalID)) {
            inParams.put("reason", ApprovalID);
        }
        if (!TextUtils.isEmpty(wifiName)) {
            inParams.put("wifiName", wifiName);
        }
        if (!TextUtils.isEmpty(wifiMac)) {
            inParams.put("wifiMAC", wifiMac);
        }
        HttpRequest.sendHttpRequest(context, "signIn!signIn", inParams, FindSignInByDayItem.class);
    }

    /**
     * 签到统计
     */
    public static void signInCount(Context context, String BranchesID, String year, String month, String UserAccount){
        // Year and month are always sent. With an empty store and user the map holds only those
        // two, and each non-empty one adds storeID or username.
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("year", year);
        inParams.put("month", month);
        if (!TextUtils.isEmpty(BranchesID)) {
            inParams.put("storeID", BranchesID);
        }
        if (!TextUtils.isEmpty(UserAccount)) {
            inParams.put("username", UserAccount);
        }
        HttpRequest.sendHttpRequest(context, "signIn!signInCount", inParams, SignInCountResult.class);
    }

    /**
     * 签到标记数据
     */
    public static void findRecordAndResult(Context context, String Userkey, String time){
        // Uses the same username and oneDay keys as findSignInByDay, but a different action and
        // reply class.
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("username", Userkey);
        inParams.put("oneDay", time);
        HttpRequest.sendHttpRequest(context, "signIn!findRecordAndResult", inParams, FindRecordAndResult.class);
    }

    /**
     * 签到标记
     * @param labelType 考勤标签
     * @param dimissionType  离职类型（主动离职和被动离职）
     * @param Administrator  管理员名字
     * @param BranchesID  如果是督导或者管理员 传门店
     * @param remark 备注
     */
    public static void signinresult(Context context, String Userkey, String time, int labelType, int dimissionType,
                                    String Administrator, String BranchesID, String remark){
        // Every value is put unconditionally, including a null store ID, unlike the other store
        // filters in this class. LabelType goes under absenceType and dimissionType under
        // signType.
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("username", Userkey);
        inParams.put("signDate", time);
        inParams.put("absenceType", labelType);
        inParams.put("signType", dimissionType);
        inParams.put("prename", Administrator);
        inParams.put("storeID", BranchesID);
        inParams.put("remarks", remark);
        HttpRequest.sendHttpRequest(context, "signIn!signinresult", inParams, SignInMarkResult.class);
    }

    /**
     * 签到/签退记录号修改时长及备注
     */
    public static void signinWorkTime(Context context, String Userkey, String time, int num, String remark){
        // The int argument is sent under clockWork, the same key signIn uses for the attendance
        // id.
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("username", Userkey);
        inParams.put("oneDay", time);
        inParams.put("clockWork", num);
        inParams.put("remarks", remark);
        HttpRequest.sendHttpRequest(context, "signIn!signinWorkTime", inParams, UpdateRemarksResult.class);
    }

    /**
     * 清空员工的定位/wifi打卡的签到+签退信息
     */
    public static void deleteSigninRecord(Context context){
        // Sends an empty map; the reply is typed as DeleteSigninRecordResult.
        HttpRequest.sendHttpRequest(context, "signIn!deleteSigninRecord", new HashMap<String, Object>(), DeleteSigninRecordResult.class);
    }

    /**
     * 获取门店/员工当天的签到情况
     * @param time 当天为日
     * @param BranchesID 门店id
     */
    public static void findOneDayRecord(Context context, String time, String BranchesID){
        // The date is always sent under oneDay, and storeID is added only when non-empty.
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("oneDay", time);
        if (!TextUtils.isEmpty(BranchesID)) {
            inParams.put("storeID", BranchesID);
        }
        HttpRequest.sendHttpRequest(context, "signIn!findOneDayRecord", inParams, FindOneDayRecordResult.class);
    }

}
