package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 查询退款方式(receivables!queryRecType, moneyType 非 0)的返回结果；与 RecTypeInfoResult 分开，
 * 以便收款与退款的回复按类型区分。Nothing reads more than the fields of BaseResult.
 */
public class RefundTypeInfoResult extends BaseResult {
}
