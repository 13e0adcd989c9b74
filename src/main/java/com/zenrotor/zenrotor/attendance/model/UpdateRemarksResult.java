package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 修改备注请求结果
 */
public class UpdateRemarksResult extends BaseResult {
}
