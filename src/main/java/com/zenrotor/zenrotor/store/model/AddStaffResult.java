package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 新增员工实体.
 */
public class AddStaffResult extends BaseResult {

}
