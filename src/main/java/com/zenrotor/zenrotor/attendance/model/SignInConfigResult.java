package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 考勤配置结果
 */
public class SignInConfigResult extends BaseResult {
}
