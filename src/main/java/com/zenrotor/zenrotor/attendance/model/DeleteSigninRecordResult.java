package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 删除申请记录请求结果
 */
public class DeleteSigninRecordResult extends BaseResult {
}
