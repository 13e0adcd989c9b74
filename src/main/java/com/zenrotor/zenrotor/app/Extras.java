/*
 * Shared string key constants for store, role, order and client values and for title, sign-in,
 * designer and store-assignment flags.
 */
package com.zenrotor.zenrotor.app;

public interface Extras {
    String STORE_ID = "store_id";
    String ROLE_TYPE = "role_type";
    String ORDER_NO = "order_no";
    String CLIENT_ID = "client_id";
    String IS_SHOW_TITLE = "is_show_title";
    String IS_SHOW_SIGN_IN = "is_show_sign_in";
    String IS_DESIGNER = "is_designer";
    String IS_ASSIGN_STORE = "is_assign_store";//是否分配门店
}
