/*
 * Builds request parameter maps for store-management calls and hands each one, with an action name
 * and a result class, to HttpRequest.sendHttpRequest. Every method is static: it creates a fresh
 * HashMap, fills it from its arguments and sends it in a single call. Most methods skip blank
 * strings, so those keys are left out of the request. Several methods pick the result class from
 * their arguments, so one action name can be paired with different model types. The methods return
 * nothing to their callers.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;
import android.text.TextUtils;

import com.zenrotor.zenrotor.store.model.AddStoreResult;
import com.zenrotor.zenrotor.store.model.DelStoreResult;
import com.zenrotor.zenrotor.store.model.FindBrandsResult;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.store.model.StoreListResult;
import com.zenrotor.zenrotor.store.model.StoreListResult1;
import com.zenrotor.zenrotor.store.model.StoreListResult2;
import com.zenrotor.zenrotor.store.model.UpdateSinfoConfigResult;
import com.zenrotor.zenrotor.user.model.UpdateSInfoResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The class has no fields, so calls share no state and may be made in any order.
 */
public class HttpRequestStore {

    //查看营业门店
    public static void queryStoreInfo(Context context,String clientID,String storeID,int sf){
        Map<String, Object> params= new HashMap<>();

        // StoreListResult is the default result type. For example, sf = 1 selects
        // StoreListResult1, sf = 2 selects StoreListResult2, and sf = 0 or sf = 3 keeps
        // StoreListResult. The action name is the same in every case.
        Class toClass = StoreListResult.class;
        if (sf == 1){
            toClass = StoreListResult1.class;
        }else if (sf == 2){
            toClass = StoreListResult2.class;
        }

        // clientID is always sent, even when null. storeID is sent only when it is neither null
        // nor empty.
        params.put("clientID", clientID);
        if(!TextUtils.isEmpty(storeID))params.put("storeID", storeID);
        HttpRequest.sendHttpRequest(context, "storeInfo!queryStoreInfo", params, toClass);
    }

    //新增门店
    public static void addStoreInfo(Context context,String clientID,String storeName,String storeAddress,
                                    String managerName, String managerPhone,String afterSaleName,String afterSalePhone){
        Map<String, Object> params= new HashMap<>();

        // All seven values are put without checks, so a null argument becomes a key with a null
        // value instead of being left out, unlike the edit methods below.
        params.put("clientID", clientID);
        params.put("storeName", storeName);
        params.put("storeAddress", storeAddress);
        params.put("managerName", managerName);
        params.put("managerPhone", managerPhone);
        params.put("afterSaleName", afterSaleName);
        params.put("afterSalePhone", afterSalePhone);

        HttpRequest.sendHttpRequest(context, "storeInfo!addStoreInfo", params, AddStoreResult.class);
    }

    //添加到营业门店
    public static void addSInfo(Context context, String storeName, String storeAddress,
                                String brand, String brandID,String storeID){
        Map<String, Object> params= new HashMap<>();

        // A non-empty storeID adds the storeID key and switches the result class from
        // AddStoreResult to UpdateSInfoResult. The action name stays storeInfo!addSInfo either
        // way.
        Class toClass = AddStoreResult.class;
        if (!TextUtils.isEmpty(storeID)){
            params.put("storeID", storeID);
            toClass = UpdateSInfoResult.class;
        }

        params.put("storeName", storeName);
        params.put("storeAddress", storeAddress);
        // brand and brandID are optional, but storeName and storeAddress are always sent.
        if (!TextUtils.isEmpty(brand))params.put("brand", brand);
        if (!TextUtils.isEmpty(brandID))params.put("brandID", brandID);

        HttpRequest.sendHttpRequest(context, "storeInfo!addSInfo", params, toClass);
    }

    //查看门店信息
    public static void detailStoreInfo(Context context,String storeID){
        Map<String, Object> params= new HashMap<>();

        // storeID is sent as given, with no empty check.
        params.put("storeID", storeID);
        HttpRequest.sendHttpRequest(context, "storeInfo!detailStoreInfo", params, StoreInfo.class);

    }

    //删除门店信息
    public static void delStoreInfo(Context context,String storeID){
        Map<String, Object> params= new HashMap<>();

        params.put("storeID", storeID);
        HttpRequest.sendHttpRequest(context, "storeInfo!deleteStoreInfo", params, DelStoreResult.class);

    }

    //编辑门店信息
    public static void updateStoreInfo(Context context,String storeID,String storeName,String storeAddress,
                                       String managerName, String managerPhone,String afterSaleName,String afterSalePhone){
        Map<String, Object> params= new HashMap<>();

        // storeID is always sent. Every other field goes only when non-empty, so a partial edit
        // sends just the fields supplied. The response is typed as AddStoreResult, the same class
        // addStoreInfo uses.
        params.put("storeID", storeID);
        if(!TextUtils.isEmpty(storeName))params.put("storeName", storeName);
        if(!TextUtils.isEmpty(storeAddress))params.put("storeAddress", storeAddress);
        if(!TextUtils.isEmpty(managerName))params.put("managerName", managerName);
        if(!TextUtils.isEmpty(managerPhone))params.put("managerPhone", managerPhone);
        if(!TextUtils.isEmpty(afterSaleName))params.put("afterSaleName", afterSaleName);
        if(!TextUtils.isEmpty(afterSalePhone))params.put("afterSalePhone", afterSalePhone);
        HttpRequest.sendHttpRequest(context, "storeInfo!updateStoreInfo", params, AddStoreResult.class);

    }

    //编辑营业门店信息
    public static void updateSInfo(Context context,String storeName,String storeAddress,
                                   String managerName, String managerPhone,String afterSaleName,String afterSalePhone,String storeID,int isuse){
        Map<String, Object> params= new HashMap<>();

        if(!TextUtils.isEmpty(storeName))params.put("storeName", storeName);
        if(!TextUtils.isEmpty(storeAddress))params.put("storeAddress", storeAddress);
        if(!TextUtils.isEmpty(managerName))params.put("managerName", managerName);
        if(!TextUtils.isEmpty(managerPhone))params.put("managerPhone", managerPhone);
        if(!TextUtils.isEmpty(afterSaleName))params.put("afterSaleName", afterSaleName);
        if(!TextUtils.isEmpty(afterSalePhone))params.put("afterSalePhone", afterSalePhone);
        // Unlike updateStoreInfo, storeID is optional here.
        if (!TextUtils.isEmpty(storeID))params.put("storeID",storeID);
        // -1 marks isuse as not given and leaves the key out; 0 and any other value are sent.
        if (isuse != -1)params.put("isuse",isuse);
        HttpRequest.sendHttpRequest(context, "storeInfo!updateSInfo", params, UpdateSInfoResult.class);

    }

    //设置门店预警信息
    public static void updateSinfoConfig(Context context,String storeID,int visitRemind,int isWorkSection){
        Map<String, Object> params= new HashMap<>();

        // All three values are always sent; the two ints have no "not given" marker here.
        params.put("storeID", storeID);
        params.put("visitRemind", visitRemind);
        params.put("isWorkSection", isWorkSection);

        HttpRequest.sendHttpRequest(context, "storeInfo!updateSinfoConfig", params, UpdateSinfoConfigResult.class);

    }

    public static void findBrands(Context context){
        // An empty map is still passed, so the request carries no parameters of its own.
        Map<String, Object> params= new HashMap<>();

        HttpRequest.sendHttpRequest(context, "storeInfo!findBrands", params, FindBrandsResult.class);

    }

}
