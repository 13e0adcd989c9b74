/*
 * App-wide string constants: role keys and the app id used for WeChat.
 */
package com.zenrotor.zenrotor.comm;

public class Constants {

    public final static String roleBoss = "roleBoss";
    public final static String roleShopowner = "roleShopowner";
    public final static String roleBuilder = "roleBuilder";
    public final static String roleEmployee = "roleEmployee";
    public final static String customerState = "";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";//微信appid
}
