/*
 * Builds the request parameters for account, registration, product, order and payment operations.
 * Each set goes to HttpRequest.sendHttpRequest with a server action string and the class for the
 * reply. Every method is static and stateless: it fills a fresh HashMap or takes the map from an
 * Args object's getArgs, so calls share nothing and need no order. Several methods take an extra
 * int that only picks among sibling reply classes and never changes the parameters sent. Optional
 * strings are dropped when TextUtils.isEmpty reports them null or empty, and optional ints are
 * dropped when they equal -1.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;
import android.text.TextUtils;

import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.model.VersonUpdateResult;
import com.zenrotor.zenrotor.login.model.AddClientResult;
import com.zenrotor.zenrotor.login.model.ArgsAddClient;
import com.zenrotor.zenrotor.login.model.ArgsPayAccount;
import com.zenrotor.zenrotor.login.model.ArgsPayPersonal;
import com.zenrotor.zenrotor.login.model.CheckPhoneResult;
import com.zenrotor.zenrotor.login.model.CheckPhoneResultForBenefit;
import com.zenrotor.zenrotor.login.model.CouponInfoResult;
import com.zenrotor.zenrotor.login.model.CustomerPhoneResult;
import com.zenrotor.zenrotor.login.model.LoginResult;
import com.zenrotor.zenrotor.login.model.OrderDownResult;
import com.zenrotor.zenrotor.login.model.PreOrderinfoResult;
import com.zenrotor.zenrotor.login.model.ProductResult;
import com.zenrotor.zenrotor.login.model.ProductResult1;
import com.zenrotor.zenrotor.login.model.ProductResult2;
import com.zenrotor.zenrotor.login.model.ProductResult3;
import com.zenrotor.zenrotor.login.model.ProductResult4;
import com.zenrotor.zenrotor.login.model.QueryProductInfoResult;
import com.zenrotor.zenrotor.login.model.UpdatePasswordResult;
import com.zenrotor.zenrotor.login.model.UpdateUserResult;
import com.zenrotor.zenrotor.login.model.VerCodeRegisterResult;
import com.zenrotor.zenrotor.login.model.VerCodeRegisterResultForBenefit;
import com.zenrotor.zenrotor.login.model.VerCodeRegisterResultForVerify;
import com.zenrotor.zenrotor.store.model.ArgsPay;
import com.zenrotor.zenrotor.store.model.ArgsWechatPay;
import com.zenrotor.zenrotor.store.model.BuyInfoResult;
import com.zenrotor.zenrotor.store.model.IsBuyStaffInfoResult;
import com.zenrotor.zenrotor.store.model.IsBuyStaffInfoResult1;
import com.zenrotor.zenrotor.store.model.IsBuyStaffInfoResult2;
import com.zenrotor.zenrotor.store.model.IsBuyStaffInfoResult3;
import com.zenrotor.zenrotor.store.model.IsBuyStaffInfoResult4;
import com.zenrotor.zenrotor.store.model.IsBuyStaffInfoResult5;
import com.zenrotor.zenrotor.store.model.PaySignResult;
import com.zenrotor.zenrotor.store.model.RestartAccountResult;
import com.zenrotor.zenrotor.store.model.WechatPaySignResult;
import com.zenrotor.zenrotor.user.model.LogOutResult;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestAccount {

    /**
     * Only the login and logout actions are public constants; every other action is an inline
     * literal in its method.
     */
    public static final String LOGIN_ACTION = "account!loginInter";
    public static final String QUIT_ACTION = "account!quitLogin";

    /**
     * Both credentials go into the map as given, under username and password, and the reply is
     * typed as LoginResult.
     */
    public static void login(Context context, String username, String password) {
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("username", username);
        inParams.put("password", password);
        HttpRequest.sendHttpRequest(context, LOGIN_ACTION, inParams, LoginResult.class);
    }

    /**
     * Logout carries only the username; the reply is typed as LogOutResult.
     */
    public static void quitLogin(Context context, String username){
        Map<String, Object> inParams = new HashMap<>();
        inParams.put("username", username);
        HttpRequest.sendHttpRequest(context, QUIT_ACTION, inParams, LogOutResult.class);
    }

    /**
     * Username, sex, birthday and realName are put even when null, since HashMap accepts null
     * values and a null Long birthday stays null. The two image URLs are added only when
     * non-empty. The name argument is sent under the realName key.
     */
    public static void updateUserInfo(Context context, String username, String imageUrl, String imageUrlBig, int sex, Long birthday
            , String sign, String name) {
        Map<String, Object> inParams = new HashMap<>();
        inParams.put("username", username);
        if (!TextUtils.isEmpty(imageUrl)) {
            inParams.put("imageUrl", imageUrl);
        }
        if (!TextUtils.isEmpty(imageUrlBig)) {
            inParams.put("imageUrlBig", imageUrlBig);
        }
        inParams.put("sex", sex);
        inParams.put("birthday", birthday);
        inParams.put("realName", name);
        HttpRequest.sendHttpRequest(context, "account!updateUserInfo", inParams, UpdateUserResult.class);
    }

    /**
     * The current account and password go under username and password, and the replacement goes
     * under newPassword, all in one request.
     */
    public static void updatePwd(Context context, String oldUserNo, String oldPassword, String newPassword) {
        Map<String, Object> inParams = new HashMap<>();
        inParams.put("username", oldUserNo);
        inParams.put("password", oldPassword);
        inParams.put("newPassword", newPassword);
        HttpRequest.sendHttpRequest(context, "account!updatePwd", inParams, OpResult.class);
    }

    /**
     * Sends the phone code as the only parameter, and the reply is typed as the generic OpResult.
     */
    public static void securityCode(Context context, String phoneCode) {
        Map<String, Object> inParams = new HashMap<>();
        inParams.put("phoneCode", phoneCode);
        HttpRequest.sendHttpRequest(context, "account!securityCode", inParams, OpResult.class);
    }

    /**
     * The three arguments are sent in parameter order under username, password and securityCode;
     * the reply is typed as UpdatePasswordResult.
     */
    public static void updatePassword(Context context, String username, String phone, String code) {
        Map<String, Object> inParams = new HashMap<>();
        inParams.put("username", username);
        inParams.put("password", phone);
        inParams.put("securityCode", code);
        HttpRequest.sendHttpRequest(context, "account!updatePassword", inParams, UpdatePasswordResult.class);
    }

    /**
     * Type changes only the reply class, never the map: 1 to 5 give IsBuyStaffInfoResult1 to
     * IsBuyStaffInfoResult5, and any other value, such as 0 or -1, keeps IsBuyStaffInfoResult. For
     * example, type 3 sends the same clientID and buyType as type 0 but names
     * IsBuyStaffInfoResult3 as the reply type.
     */
    public static void isBuyStaffAccount(Context context, String clientID, int buyType, int type) {
        Class clazz = IsBuyStaffInfoResult.class;
        if (type == 1) {
            clazz = IsBuyStaffInfoResult1.class;
        } else if (type == 2) {
            clazz = IsBuyStaffInfoResult2.class;
        } else if (type == 3) {
            clazz = IsBuyStaffInfoResult3.class;
        } else if (type == 4) {
            clazz = IsBuyStaffInfoResult4.class;
        } else if (type == 5) {
            clazz = IsBuyStaffInfoResult5.class;
        }
        Map<String, Object> inParams = new HashMap<>();
        inParams.put("clientID", clientID);
        inParams.put("buyType", buyType);// 1新购买用户 2拓展用户
        HttpRequest.sendHttpRequest(context, "account!isBuyAccount", inParams, clazz);
    }

    /**
     * The product ID is sent under the buyConfig key.
     */
    public static void findBuyConfig(Context context, String productID) {
        Map<String, Object> inParams = new HashMap<>();
        inParams.put("buyConfig", productID);
        HttpRequest.sendHttpRequest(context, "account!findBuyConfig", inParams, BuyInfoResult.class);
    }

    /**
     * The map comes straight from args.getArgs(), so a null args throws NullPointerException
     * before any request is made.
     */
    public static void produceOrderinfo(Context context, ArgsPay args) {
        HttpRequest.sendHttpRequest(context, "alipay!produceOrderinfo", args.getArgs(), PaySignResult.class);
    }

    /**
     * Uses the same alipay! action prefix as produceOrderinfo, but the reply is typed as
     * WechatPaySignResult.
     */
    public static void unifiedorder(Context context, ArgsWechatPay args){
        HttpRequest.sendHttpRequest(context, "alipay!unifiedorder", args.getArgs(), WechatPaySignResult.class);
    }

    /**
     * Sends an empty map, so only the action and the reply type matter.
     */
    public static void findNewvs(Context context) {
        HttpRequest.sendHttpRequest(context, "account!findNewvs", new HashMap<String, Object>(), VersonUpdateResult.class);
    }

    /****************************************注册***********************************/
    public static final int VERCODE_TYPE_REGISTER = 0;
    /**
     * These codes only choose verCode's reply class and are never sent. They are a separate set
     * from the CHECKPHONE_* codes, where 0 and 1 mean different things.
     */
    public static final int VERCODE_TYPE_REGISTER_VERIFY = 1;
    public static final int VERCODE_TYPE_BENEFIT = 2;

    /**
     * The phone is the only parameter. Type 2 gives VerCodeRegisterResultForBenefit and type 1
     * gives VerCodeRegisterResultForVerify. Type 0 or any unknown value keeps
     * VerCodeRegisterResult, so the first branch reassigns the default and changes nothing.
     */
    public static void verCode(Context context, String phone, int type) {
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("phone", phone);
        Class clazz = VerCodeRegisterResult.class;
        if (type == VERCODE_TYPE_REGISTER) {
            clazz = VerCodeRegisterResult.class;
        } else if (type == VERCODE_TYPE_BENEFIT) {
            clazz = VerCodeRegisterResultForBenefit.class;
        } else if (type == VERCODE_TYPE_REGISTER_VERIFY) {
            clazz = VerCodeRegisterResultForVerify.class;
        }
        HttpRequest.sendHttpRequest(context, "account!verCode", inParams, clazz);
    }

    /**
     * Codes for checkPhone's last argument; they stay local and pick the reply class, unlike
     * verCodeType, which is sent to the server.
     */
    public static final int CHECKPHONE_TYPE_REGISTER_VERIFY = 0;
    public static final int CHECKPHONE_TYPE_BENEFIT = 1;

    /**
     * Phone, verCodeType and verCode are put even when null. Type 1 gives
     * CheckPhoneResultForBenefit; 0 or any other value gives CheckPhoneResult.
     */
    public static void checkPhone(Context context, String phone, int verCodeType, String verCode, int type) {
        Map<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("phone", phone);
        inParams.put("verCodeType", verCodeType);// 验证码类型 0注册  1优惠
        inParams.put("verCode", verCode);
        Class clazz = CheckPhoneResult.class;
        if (type == CHECKPHONE_TYPE_REGISTER_VERIFY) {
            clazz = CheckPhoneResult.class;
        } else if (type == CHECKPHONE_TYPE_BENEFIT) {
            clazz = CheckPhoneResultForBenefit.class;
        }
        HttpRequest.sendHttpRequest(context, "account!checkPhone", inParams, clazz);
    }

    /**
     * The map comes from args.getArgs(), and a null args throws before sending.
     */
    public static void addClientInfo(Context context, ArgsAddClient args) {
        HttpRequest.sendHttpRequest(context, "account!addClientInfo", args.getArgs(), AddClientResult.class);
    }

    /****************************************产品***********************************/
    public static void findProduct(Context context) {
        // Sends an empty map and always expects ProductResult, unlike buyConfig, whose type can
        // pick a numbered subclass.
        Map<String, Object> inParams = new HashMap<String, Object>();
        HttpRequest.sendHttpRequest(context, "account!findProduct", inParams, ProductResult.class);
    }

    /**
     * preOrderinfo, prePayment and freeOrderDown all type their reply as PreOrderinfoResult; these
     * two differ only in the action string.
     */
    public static void preOrderinfo(Context context, ArgsPayAccount args) {
        HttpRequest.sendHttpRequest(context, "account!preOrderinfo", args.getArgs(), PreOrderinfoResult.class);
    }

    public static void prePayment(Context context, ArgsPayAccount args) {
        HttpRequest.sendHttpRequest(context, "account!prePayment", args.getArgs(), PreOrderinfoResult.class);
    }

    /**
     * Sends no parameters; the reply is typed as CustomerPhoneResult.
     */
    public static void customerPhone(Context context) {
        HttpRequest.sendHttpRequest(context, "account!customerPhone", new HashMap<String, Object>(), CustomerPhoneResult.class);
    }

    /**
     * Each value is optional and dropped when null or empty, so two empty inputs produce a request
     * with an empty map. The phone argument is sent under the verCode key.
     */
    public static void couponInfo(Context context, String couponCode, String phone) {
        Map<String, Object> inParams = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(couponCode)) {
            inParams.put("couponCode", couponCode);
        }
        if (!TextUtils.isEmpty(phone)) {
            inParams.put("verCode", phone);
        }
        HttpRequest.sendHttpRequest(context, "account!couponInfo", inParams, CouponInfoResult.class);
    }

    /**
     * Sends an empty map. Type 1 to 4 picks ProductResult1 to ProductResult4, and any other value
     * keeps ProductResult.
     */
    public static void buyConfig(Context context, int type) {
        Map<String, Object> inParams = new HashMap<String, Object>();
        Class clazz = ProductResult.class;
        if (type == 1) {
            clazz = ProductResult1.class;
        } else if (type == 2) {
            clazz = ProductResult2.class;
        } else if (type == 3) {
            clazz = ProductResult3.class;
        } else if (type == 4) {
            clazz = ProductResult4.class;
        }
        HttpRequest.sendHttpRequest(context, "account!buyConfig", inParams, clazz);
    }

    /**
     * -1 is the marker for leaving productType or buyType out, so 0 is still sent. ClientID goes
     * under chargeMode when non-empty. For example, arguments (-1, 2, null) produce a map that
     * holds only buyType=2.
     */
    public static void queryProductInfo(Context context, int productType, int buyType, String clientID) {
        Map<String, Object> inParams = new HashMap<>();
        if (productType != -1) {
            inParams.put("productType", productType);
        }
        if (buyType != -1) {
            inParams.put("buyType", buyType);
        }
        if (!TextUtils.isEmpty(clientID)) {
            inParams.put("chargeMode", clientID);
        }
        HttpRequest.sendHttpRequest(context, "account!queryProductInfo", inParams, QueryProductInfoResult.class);
    }

    /**
     * The map comes from args.getArgs(); the reply is typed as OrderDownResult.
     */
    public static void orderDown(Context context, ArgsPayPersonal args) {
        HttpRequest.sendHttpRequest(context, "account!orderDown", args.getArgs(), OrderDownResult.class);
    }

    /**
     * Carries only the username; the reply is typed as RestartAccountResult.
     */
    public static void restartAccount(Context context, String username) {
        Map<String, Object> inParams = new HashMap<>();
        inParams.put("username", username);
        HttpRequest.sendHttpRequest(context, "account!restartAccount", inParams, RestartAccountResult.class);
    }

    /**
     * All five values are put even when null. The imageUrl argument goes under compName and docNum
     * goes under buyType.
     */
    public static void freeOrderDown(Context context, String clientID, String imageUrl,
                                     String userName, int docNum, String productID) {
        Map<String, Object> inParams = new HashMap<>();
        inParams.put("clientID", clientID);
        inParams.put("compName", imageUrl);
        inParams.put("username", userName);
        inParams.put("buyType", docNum);
        inParams.put("productID", productID);
        HttpRequest.sendHttpRequest(context, "account!freeOrderDown", inParams, PreOrderinfoResult.class);
    }

}
