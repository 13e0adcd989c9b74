package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 品牌申请返回值.
 */
public class BrandApplyResult extends BaseResult {

}
