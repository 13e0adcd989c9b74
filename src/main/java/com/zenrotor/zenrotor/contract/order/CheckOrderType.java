package com.zenrotor.zenrotor.contract.order;

/**检查订单 权限范围*/
public interface CheckOrderType {
    /**
     * These values are stored under CHECK_ORDER_TYPE in preferences.
     */
    int ONLY_MYSELF = 0;//不是组长，只是员工
    int ALL = 1;//选择我单位的所有人
    int ONLY_PERSONS = 2;//选择我委托的人
}
