package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 删除账号.
 */
public class RestartAccountResult extends BaseResult {

}
