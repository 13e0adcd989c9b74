/*
 * String constants naming three request actions: the after-sales or installer lookup, the token
 * fetch and the customer order export.
 */
package com.zenrotor.zenrotor.app;

public interface UrlAction {

    String GET_STORE_AFTER_SALES_INSTALLER_BY_ORDER_ID = "findAfterInfo";//查询售后/安装人员（根据订单id）

    String GET_ALI_OSS_TOKEN = "totalInfo!getToken";

    String DOWNLOAD_ALL_CUSTOMER_ORDER = "exportExcelOrderInfo";//导出全部客户数据

}
