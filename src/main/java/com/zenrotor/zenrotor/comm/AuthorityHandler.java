/*
 * Sends a freshly logged-in user to the home screen for their role and closes the calling screen.
 * openHomeByAuthority first stores the user and client info in ObjectSaveUtil's static fields so
 * that later screens can read them. It then picks a home activity by the numeric role, passes
 * store and client values as extras to every role except the boss roles, and finally finishes the
 * caller.
 */
package com.zenrotor.zenrotor.comm;

import android.app.Activity;
import android.content.Intent;

import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.home.AfterSaleInstallationHomeActvity;
import com.zenrotor.zenrotor.home.BossHomeActvity;
import com.zenrotor.zenrotor.home.DesignerHomeActvity;
import com.zenrotor.zenrotor.home.StaffHomeActvity;
import com.zenrotor.zenrotor.home.StoreManagerHomeActvity;
import com.zenrotor.zenrotor.login.model.ClientInfo;
import com.zenrotor.zenrotor.login.model.UserInfo;

/**
 * 角色跳转工具类
 */

public class AuthorityHandler {



    /**
     * 进入对应权限的主界面
     *
     * @param activity   调用方
     * @param userInfo   登录用户信息
     * @param clientInfo 登录成功时返回的clientinfo
     */
    public void openHomeByAuthority(Activity activity, UserInfo userInfo, ClientInfo clientInfo) {
        Intent intent;
        try {
            // Stored before routing, so the boss home, which gets no extras, can still reach the
            // logged-in user and client through ObjectSaveUtil.
            ObjectSaveUtil.userInfo = userInfo;
            ObjectSaveUtil.clientInfo = clientInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // userInfo must not be null. A role outside 0 to 5 matches no case, so no screen is
        // started here, but the caller is still finished below.
        switch (userInfo.getRole()) {
            // Roles 0 and 5 both open the boss home without extras.
            case 0:
            case 5:// 老板
                activity.startActivity(new Intent(activity, BossHomeActvity.class));
                break;
            case 1:// 店长
                // The four non-boss roles all pass "storeID", "storeName" and "clientID" the same
                // way, so clientInfo must be non-null for them.
                intent = new Intent(activity, StoreManagerHomeActvity.class);
                intent.putExtra("storeID", userInfo.getStoreID());
                intent.putExtra("storeName", userInfo.getStoreName());
                intent.putExtra("clientID", clientInfo.getClientID());
                activity.startActivity(intent);
                break;
            case 2:// 店员
                intent = new Intent(activity, StaffHomeActvity.class);
                intent.putExtra("storeID", userInfo.getStoreID());
                intent.putExtra("storeName", userInfo.getStoreName());
                intent.putExtra("clientID", clientInfo.getClientID());
                activity.startActivity(intent);
                break;
            case 3: //后期
                intent = new Intent(activity, AfterSaleInstallationHomeActvity.class);
                intent.putExtra("storeID", userInfo.getStoreID());
                intent.putExtra("storeName", userInfo.getStoreName());
                intent.putExtra("clientID", clientInfo.getClientID());
                activity.startActivity(intent);
                break;
            case 4: //设计师
                intent = new Intent(activity, DesignerHomeActvity.class);
                intent.putExtra("storeID", userInfo.getStoreID());
                intent.putExtra("storeName", userInfo.getStoreName());
                intent.putExtra("clientID", clientInfo.getClientID());
                activity.startActivity(intent);
                break;
        }
        // Runs for every role, so the calling screen leaves the back stack; with an unmatched role
        // the user is left with no screen opened by this call.
        activity.finish();
    }


}
