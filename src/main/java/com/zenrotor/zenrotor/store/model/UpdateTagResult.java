package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 更新标签结果.
 */
public class UpdateTagResult extends BaseResult {

}
