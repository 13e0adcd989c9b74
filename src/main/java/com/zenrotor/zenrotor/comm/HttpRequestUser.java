/*
 * Builds request parameter maps for the user and staff endpoints and hands each one, with an
 * action name and a result class, to HttpRequest.sendHttpRequest. Every method is static and keeps
 * no state: it fills a fresh HashMap, leaves out optional keys when the caller passes a sentinel
 * (-1) or an empty string, and returns nothing. Any reply therefore comes back through whatever
 * HttpRequest does with the result class, not through a return value. Several methods take a type
 * argument that only switches that result class, so different screens can call the same action and
 * get distinct result types.
 */
package com.zenrotor.zenrotor.comm;

import android.content.Context;
import android.text.TextUtils;

import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.model.OpResultOnUpdateActivity;
import com.zenrotor.zenrotor.push.SavePushInfoResult;
import com.zenrotor.zenrotor.store.model.AddStaffResult;
import com.zenrotor.zenrotor.store.model.AddUInfoResult;
import com.zenrotor.zenrotor.store.model.DeleteAfterSaleResult;
import com.zenrotor.zenrotor.store.model.DeleteManagerResult;
import com.zenrotor.zenrotor.store.model.FindUserInStoreResult;
import com.zenrotor.zenrotor.store.model.UpdateUInfoStoreResult;
import com.zenrotor.zenrotor.store.model.UpdateUInfoStoreResult1;
import com.zenrotor.zenrotor.store.model.UserDetailResult;
import com.zenrotor.zenrotor.store.model.UserListResult;
import com.zenrotor.zenrotor.store.model.UserListResult1;
import com.zenrotor.zenrotor.store.model.UserListResult2;
import com.zenrotor.zenrotor.user.model.AddAdminAccountResult;
import com.zenrotor.zenrotor.user.model.AddressListAllResult;
import com.zenrotor.zenrotor.user.model.AddressListAllResult1;
import com.zenrotor.zenrotor.user.model.FindAdminAccountResult;
import com.zenrotor.zenrotor.user.model.FindAdminAccountResult1;
import com.zenrotor.zenrotor.user.model.FindAdminAccountResult2;
import com.zenrotor.zenrotor.user.model.FindAdminAccountResult3;
import com.zenrotor.zenrotor.user.model.FindAdminAccountResult4;
import com.zenrotor.zenrotor.user.model.FindAllUserInfoResult;
import com.zenrotor.zenrotor.user.model.FindDigInStoreResult;
import com.zenrotor.zenrotor.user.model.UpdateIsuseResult;
import com.zenrotor.zenrotor.user.model.UpdateRoleResult;
import com.zenrotor.zenrotor.user.model.UpdateUInfoResult;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestUser {

    /**
     * 获得用户列表
     *
     * @param context
     * @param clientID
     * @param storeID
     * @param role     角色  如果需要全部数据传入-1
     * @param type
     */
    public static void queryUserInfo(Context context, String clientID, String storeID, int role, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("clientID", clientID);
        params.put("storeID", storeID);
        // A role of -1 means no role filter, and the key is left out rather than sent as -1. For
        // example, role 2 adds role=2, while role -1 sends only clientID and storeID.
        if (role != -1) {
            params.put("role", role);
        }
        // The type argument changes only the result class, never the request. Type 1 gives
        // UserListResult1 and type 2 gives UserListResult2; any other value, including 0 or 3,
        // falls back to UserListResult.
        Class cls = UserListResult.class;
        if (type == 1) {
            cls = UserListResult1.class;
        } else if (type == 2) {
            cls = UserListResult2.class;
        }
        // The action string uses the controller!method form shared by every call in this class.
        HttpRequest.sendHttpRequest(context, "userInfo!queryUserInfo", params, cls);
    }

    /**
     * 添加员工
     *
     * @param context
     * @param clientID
     * @param storeID
     * @param username
     * @param realName
     * @param emptype
     * @param isUse    如果不需要传入-1
     */
    public static void addUserInfo(Context context, String clientID, String storeID, String username, String realName, String emptype, int isUse) {
        Map<String, Object> params = new HashMap<>();
        params.put("clientID", clientID);
        params.put("storeID", storeID);
        params.put("username", username);
        params.put("realName", realName);
        params.put("emptype", emptype);
        // With isUse -1 the isuse key is left out. The map key is the lower-case isuse, the same
        // key that updateIsuse and addAdminAccount use.
        if (isUse != -1) {
            params.put("isuse", isUse);
        }
        HttpRequest.sendHttpRequest(context, "userInfo!addUserInfo", params, AddStaffResult.class);
    }

    /**
     * 获得员工手机列表
     *
     * @param context
     * @param storeID
     */
    public static void addressList(Context context, String storeID) {
        Map<String, Object> params = new HashMap<>();
        params.put("storeID", storeID);
        // Uses UserListResult, the same class queryUserInfo falls back to for type 0, so both
        // replies share one result type.
        HttpRequest.sendHttpRequest(context, "userInfo!addressList", params, UserListResult.class);
    }

    /**
     * 修改员工手机
     *
     * @param context
     * @param clientID
     * @param storeID
     * @param newUsername
     * @param oldUsername
     */
    public static void updatePhone(Context context, String clientID, String storeID, String newUsername, String oldUsername, int type) {
        // Type 1 selects OpResultOnUpdateActivity; every other value keeps OpResult, the class
        // updateEmptype and updateOrderPer also use.
        Class c = OpResult.class;
        if (type == 1) {
            c = OpResultOnUpdateActivity.class;
        }
        Map<String, Object> params = new HashMap<>();
        // clientID and storeID are optional here, because TextUtils.isEmpty drops both null and
        // empty strings. username and oldUsername are always put, even when null.
        if (!TextUtils.isEmpty(clientID)) {
            params.put("clientID", clientID);
        }
        if (!TextUtils.isEmpty(storeID)) {
            params.put("storeID", storeID);
        }
        params.put("username", newUsername);
        params.put("oldUsername", oldUsername);
        HttpRequest.sendHttpRequest(context, "userInfo!updatePhone", params, c);
    }

    /**
     * 更新员工职位
     *
     * @param context
     * @param username
     * @param empType
     */
    public static void updateEmptype(Context context, String username, String empType) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("emptype", empType);
        HttpRequest.sendHttpRequest(context, "userInfo!updateEmptype", params, OpResult.class);
    }

    /**
     * 获取个好友资料
     *
     * @param context
     * @param username
     */
    public static void detailUserInfo(Context context, String username) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        HttpRequest.sendHttpRequest(context, "userInfo!detailUserInfo", params, UserDetailResult.class);
    }

    /**
     * 更新订单权限
     *
     * @param context
     * @param username
     * @param orderPer
     * @param powers
     */
    public static void updateOrderPer(Context context, String username, int orderPer, String powers) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("orderPer", orderPer);
        // powers is sent only when it is non-empty, while orderPer is always sent as an int.
        if (!TextUtils.isEmpty(powers)) {
            params.put("powers", powers);
        }
        HttpRequest.sendHttpRequest(context, "userInfo!updateOrderPer", params, OpResult.class);
    }


    /**
     * 删除员工
     *
     * @param context
     * @param username
     * @param delUserName
     * @param type
     */
    public static void deleteUserInfo(Context context, String username, String delUserName, int type) {
        // Type 1 maps to DeleteAfterSaleResult and type 2 to DeleteManagerResult; anything else
        // maps to OpResult. The parameters are the same for every type.
        Class c = OpResult.class;
        if (type == 1) {
            c = DeleteAfterSaleResult.class;
        } else if (type == 2) {
            c = DeleteManagerResult.class;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("delUserName", delUserName);
        HttpRequest.sendHttpRequest(context, "userInfo!deleteUserInfo", params, c);
    }


    /**
     * 保存用户极光推送的id
     *
     * @param context
     * @param username
     * @param clientID
     * @param storeID
     * @param registID
     */
    public static void saveJpushAccount(Context context, String username, String clientID, String storeID, String registID) {
        Map<String, Object> params = new HashMap<>();
        params.put("clientID", clientID);
        params.put("storeID", storeID);
        params.put("username", username);
        // phtype is fixed at 0 for every call. The push registration id goes out under the
        // lower-case key registid.
        params.put("phtype", 0);
        params.put("registid", registID);
        HttpRequest.sendHttpRequest(context, "account!saveJpushAccount", params, SavePushInfoResult.class);
    }

    /**
     * 删除售后人员
     *
     * @param context
     * @param username
     * @param isUse
     */
    public static void updateIsuse(Context context, String username, int isUse) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        // Unlike addUserInfo, isUse has no -1 sentinel here: whatever value is passed, including
        // -1, is sent.
        params.put("isuse", isUse);
        HttpRequest.sendHttpRequest(context, "userInfo!updateIsuse", params, UpdateIsuseResult.class);
    }


    /**
     * 修改用户信息
     *
     * @param context
     * @param realName
     * @param username
     * @param oldUsername
     * @param emptype
     */
    public static void updateUInfo(Context context, String realName, String username, String oldUsername, String emptype) {
        Map<String, Object> params = new HashMap<>();
        params.put("realName", realName);
        params.put("username", username);
        params.put("oldUsername", oldUsername);
        // emptype is left out when it is null or empty. realName, username and oldUsername are
        // always put.
        if (!TextUtils.isEmpty(emptype)) {
            params.put("emptype", emptype);
        }
        HttpRequest.sendHttpRequest(context, "userInfo!updateUInfo", params, UpdateUInfoResult.class);
    }

    /**
     * 修改管理员的职位
     *
     * @param context
     * @param storeName
     * @param storeID
     * @param realName
     * @param username
     * @param emptype
     * @param isAfterPerson
     * @param pertainStoreID
     * @param pertainStoreName
     */
    public static void updateYuanGongInfo(Context context, String storeName, String storeID, String realName, String username, String emptype, int isAfterPerson, String pertainStoreID, String pertainStoreName) {
        Map<String, Object> params = new HashMap<>();
        params.put("storeID", storeID);
        params.put("storeName", storeName);
        params.put("realName", realName);
        // Posts to the same userInfo!updateUInfo action as updateUInfo but puts the single
        // username argument under both oldUsername and username. The store, position and pertain
        // fields are always included, even when null, and isAfterPerson is passed through as the
        // caller's int.
        params.put("oldUsername", username);
        params.put("username", username);
        params.put("emptype", emptype);
        params.put("isAfterPerson", isAfterPerson);
        params.put("pertainStoreID", pertainStoreID);
        params.put("pertainStoreName", pertainStoreName);
        HttpRequest.sendHttpRequest(context, "userInfo!updateUInfo", params, UpdateUInfoResult.class);
    }


    /**
     * 添加员工  不需要输入所属职位 角色为员工，所属门店为自己的
     *
     * @param context
     * @param clientID
     * @param username
     * @param realName
     * @param isUse
     */
    public static void addAdminAccount(Context context, String clientID, String username, String realName, int isUse) {
        Map<String, Object> params = new HashMap<>();
        params.put("clientID", clientID);
        params.put("username", username);
        params.put("realName", realName);
        // isuse is always sent here with no -1 sentinel, and no storeID is sent, unlike
        // addUserInfo.
        params.put("isuse", isUse);
        HttpRequest.sendHttpRequest(context, "userInfo!addAdminAccount", params, AddAdminAccountResult.class);
    }

    /**
     * 获取管理员下所有人员
     *
     * @param context
     */
    public static void findAllUserInfo(Context context) {
        // The map is empty, so this action gets no parameters from the client side.
        HttpRequest.sendHttpRequest(context, "userInfo!findAllUserInfo", new HashMap<String, Object>(), FindAllUserInfoResult.class);
    }


    /**
     * 更新账户职位
     *
     * @param context
     * @param username
     */
    public static void updateRole(Context context, String username) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("username", username);
        HttpRequest.sendHttpRequest(context, "userInfo!updateRole", maps, UpdateRoleResult.class);
    }


    /**
     * 获取普通用户列表
     *
     * @param context
     * @param type
     */
    public static void findAdminAccount(Context context, int type) {
        // Types 1 to 4 select FindAdminAccountResult1 to FindAdminAccountResult4; any other value,
        // such as 0 or 5, uses FindAdminAccountResult. The parameter map is always empty, so type
        // never reaches the request itself.
        Class c = FindAdminAccountResult.class;
        if (type == 1) {
            c = FindAdminAccountResult1.class;
        } else if (type == 2) {
            c = FindAdminAccountResult2.class;
        } else if (type == 3) {
            c = FindAdminAccountResult3.class;
        } else if (type == 4) {
            c = FindAdminAccountResult4.class;
        }
        HttpRequest.sendHttpRequest(context, "userInfo!findAdminAccount", new HashMap<String, Object>(), c);
    }


    /**
     * 获取同一门店下的所有员工
     *
     * @param context
     * @param storeID
     * @param type
     */
    public static void addressListAll(Context context, String storeID, int type) {
        Map<String, Object> maps = new HashMap<>();
        // A null or empty storeID leaves the map empty. Type 1 picks AddressListAllResult1 and
        // every other value picks AddressListAllResult.
        if (!TextUtils.isEmpty(storeID)) {
            maps.put("storeID", storeID);
        }
        Class cls = AddressListAllResult.class;
        if (type == 1) {
            cls = AddressListAllResult1.class;
        }
        HttpRequest.sendHttpRequest(context, "userInfo!addressListAll", maps, cls);
    }


    /**
     * 添加账户
     *
     * @param context
     * @param storeName
     * @param storeID
     * @param realName
     * @param username
     * @param role
     * @param isUse
     * @param isAfterPerson
     * @param pertainStoreID
     * @param pertainStoreName
     */
    public static void addUInfo(Context context, String storeName, String storeID, String realName, String username, int role, int isUse, boolean isAfterPerson, String pertainStoreID, String pertainStoreName) {
        Map<String, Object> maps = new HashMap<>();
        // Role 0 leaves out storeName and storeID, and any other role, including negatives, sends
        // both. For example, role 0 with isAfterPerson false sends only realName, username,
        // role=0, isuse and isAfterPerson=0.
        if (role != 0) {
            maps.put("storeName", storeName);
            maps.put("storeID", storeID);
        }
        maps.put("realName", realName);
        maps.put("username", username);
        maps.put("role", role);
        maps.put("isuse", isUse);
        // The boolean is sent as 1 or 0, and the pertain store fields are added only when it is
        // true. When it is false, pertainStoreID and pertainStoreName are ignored even if
        // non-null.
        maps.put("isAfterPerson", isAfterPerson ? 1 : 0);
        if (isAfterPerson) {
            maps.put("pertainStoreID", pertainStoreID);
            maps.put("pertainStoreName", pertainStoreName);
        }
        HttpRequest.sendHttpRequest(context, "userInfo!addUInfo", maps, AddUInfoResult.class);
    }

    /**
     * 修改账户（超级管理员）
     *
     * @param context
     * @param storeName
     * @param storeID
     * @param realName
     * @param username
     * @param nextUsername
     * @param type
     */
    public static void updateUInfoStore(Context context, String storeName, String storeID, String realName, String username, String nextUsername, int type) {
        // Type 1 selects UpdateUInfoStoreResult1 and any other value selects
        // UpdateUInfoStoreResult. storeID, storeName, realName and username are always put, and
        // nextUsername only when it is non-empty.
        Class c = UpdateUInfoStoreResult.class;
        Map<String, Object> maps = new HashMap<>();
        if (type == 1) {
            c = UpdateUInfoStoreResult1.class;
        }
        maps.put("storeID", storeID);
        maps.put("storeName", storeName);
        maps.put("realName", realName);
        maps.put("username", username);
        if (!TextUtils.isEmpty(nextUsername)) {
            maps.put("nextUsername", nextUsername);
        }
        HttpRequest.sendHttpRequest(context, "userInfo!updateUInfoStore", maps, c);
    }


    /**
     * 获取门店下的售后和销售
     *
     * @param context
     * @param storeID
     */
    public static void findUserInStore(Context context, String storeID) {
        Map<String, Object> map = new HashMap<>();
        map.put("storeID", storeID);
        HttpRequest.sendHttpRequest(context, "userInfo!findUserInStore", map, FindUserInStoreResult.class);
    }


    /**
     * 第二种 获取所有员工信息
     *
     * @param context
     * @param username
     */
    public static void findDigInStore(Context context, String username) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        // Takes a username rather than a storeID, unlike findUserInStore, and gets its own result
        // class.
        HttpRequest.sendHttpRequest(context, "userInfo!findDigInStore", map, FindDigInStoreResult.class);
    }


}
