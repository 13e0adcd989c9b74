/*
 * Holds shared constants: broadcast action strings, role codes, customer stage codes, union data
 * types and the default follow-up interval. The action strings are built once at class load from
 * the package-name prefix.
 */
package com.zenrotor.zenrotor.comm.utils;

/**
 * 常量
 */
public class AppConstants {
    /**
     * Every action below begins with this prefix plus a dot, so changing it changes every action
     * string at once.
     */
    private static final String APP_PACKAGE_NAME = "com.zenrotor.zenrotor";

    public static final String ORDERPER_CHANGED = APP_PACKAGE_NAME + ".ORDERPER_CHANGED";
    public static final String STOREINFO_CHANGED = APP_PACKAGE_NAME + ".STOREINFO_CHANGED";
    public static final String RECEIVER_PASSTHROUGH_CLIENTINFO = APP_PACKAGE_NAME + ".RECEIVER_PASSTHROUGH_CLIENTINFO";
    public static final String RECEIVER_PASSTHROUGH_AFFAIR = APP_PACKAGE_NAME + ".RECEIVER_PASSTHROUGH_AFFAIR";
    public static final String RECEIVER_PASSTHROUGH_LABEL = APP_PACKAGE_NAME + ".RECEIVER_PASSTHROUGH_LABEL";
    public static final String RECEIVER_PASSTHROUGH_ORDERPER = APP_PACKAGE_NAME + ".RECEIVER_PASSTHROUGH_ORDERPER";
    public static final String RECEIVER_PASSTHROUGH_STOREINFO = APP_PACKAGE_NAME + ".RECEIVER_PASSTHROUGH_STOREINFO";
    public static final String RECEIVER_PASSTHROUGH_PAYTYPE = APP_PACKAGE_NAME + ".RECEIVER_PASSTHROUGH_PAYTYPE";
    public static final String RECEIVER_PASSTHROUGH_INTEGRAL = APP_PACKAGE_NAME + ".RECEIVER_PASSTHROUGH_INTEGRAL";
    public static final String RECEIVER_PASSTHROUGH_NOTICE = APP_PACKAGE_NAME + ".RECEIVER_PASSTHROUGH_NOTICE";
    public static final String RECEIVER_PASSTHROUGH_EVENT_NOTICE = APP_PACKAGE_NAME + ".RECEIVER_PASSTHROUGH_EVENT_NOTICE";
    public static final String RECEIVER_PASSTHROUGH_EVENT_END = APP_PACKAGE_NAME + ".RECEIVER_PASSTHROUGH_EVENT_END";
    public static final String RECEIVER_PASSTHROUGH_REMIND = APP_PACKAGE_NAME + ".RECEIVER_PASSTHROUGH_REMIND";
    public static final String RECEIVER_PASSTHROUGH_UNION_NOTICE = APP_PACKAGE_NAME + ".RECEIVER_PASSTHROUGH_UNION_NOTICE";
    public static final String RECEIVER_LOGIN_OUT = APP_PACKAGE_NAME + ".RECEIVER_LOGIN_OUT";
    public static final String RECEIVER_SETTING_BRAND = APP_PACKAGE_NAME + ".RECEIVER_SETTING_BRAND";
    public static final String RECEIVER_ASSIGN_ORDER_MSG_CLICK = APP_PACKAGE_NAME + ".RECEIVER_ASSIGN_ORDER_MSG_CLICK";


    /**
     * This flag is a mutable static rather than a constant, so it can be switched while the app
     * runs.
     */
    public static boolean sDebugLogOpen = false;
    /**
     * Role codes run from 0 to 5 with no gaps.
     */
    public static final int USER_BOSS = 0;//老板
    public static final int USER_STOREMANAGER = 1;//店长
    public static final int USER_STAFF = 2;//员工
    public static final int USER_AFTERSALE = 3;//售后
    public static final int USER_DESIGNER = 4;//设计师
    public static final int USER_MANAGER = 5;//管理

    /**
     * Customer stage codes run from 0 to 6 in the order the stages are listed.
     */
    public static final int CUSTOMER_INTENTION = 0;//意向客户
    public static final int CUSTOMER_ORDER = 1;//已下单客户
    public static final int CUSTOMER_UNINSTALL = 2;//未安装
    public static final int CUSTOMER_INSTALL = 3;//已安装
    public static final int CUSTOMER_FINISHED = 4;//已完工客户
    public static final int CUSTOMER_PRE_AFTERSALE = 5;//预售后客户
    public static final int CUSTOMER_AFTERSALE = 6;//售后客户

    /**
     * Union data type codes run from 0 to 2.
     */
    public static final int UNION_DATA_TYPE_TODAY =0;//联谊数据类型,今日联谊
    public static final int UNION_DATA_TYPE_ALLDATE =1;//联谊数据类型,全部联谊
    public static final int UNION_DATA_TYPE_ANYONE =2;//联谊数据类型,任一联谊

    /**
     * The interval is 1000 × 60 × 60 × 24 × 30 = 2,592,000,000 ms. The l suffix makes the whole
     * product long arithmetic, because as an int it would pass 2,147,483,647 and wrap.
     */
    public static final long DEFAULT_FOLLOW_INTERVAL = 1000l * 60 * 60 * 24 * 30;//默认跟进间隔，30天

}
