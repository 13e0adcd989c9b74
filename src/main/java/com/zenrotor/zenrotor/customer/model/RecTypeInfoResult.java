package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 查询收款方式(receivables!queryRecType, moneyType 0)的返回结果。
 * Nothing reads more than the fields of BaseResult.
 */
public class RecTypeInfoResult extends BaseResult {
}
