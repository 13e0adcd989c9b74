package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 手机号无订单时获取手机号用户信息(orderInfo!findInfoByPhone)的返回结果。
 * Nothing reads more than the fields of BaseResult.
 */
public class FindInfoByPhoneResult extends BaseResult {
}
