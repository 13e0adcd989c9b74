package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

//订单查询接口数据
public class CheckOrderInfoResult extends BaseResult {
}
