package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 删除员工.
 */
public class OpDelResult extends BaseResult {

}
