package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 转移员工返回.
 */
public class UpdateUInfoStoreResult1 extends BaseResult {

}
