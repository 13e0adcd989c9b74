package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 修改安心值反馈.
 */
public class UpdateSinfoConfigResult extends BaseResult {

}
