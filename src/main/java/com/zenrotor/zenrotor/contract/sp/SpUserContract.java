/*
 * Constant key strings for user identity and role values; the interface exists only to hold these
 * names.
 */
package com.zenrotor.zenrotor.contract.sp;

public interface SpUserContract {
    String USER_ID = "user_id";
    String CLIENT_ID = "client_id";
    String USER_ROLES = "user_roles";
    String IS_STOCK_MANAGER = "is_stock_manager";//是否仓库管理员
    String CHECK_ORDER_TYPE = "check_order_type";//检查订单类型，通过角色判断
    String IS_ASSIGN = "is_assign";//是否是组长，true是组长
}
