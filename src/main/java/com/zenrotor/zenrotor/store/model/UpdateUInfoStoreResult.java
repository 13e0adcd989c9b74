package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 转移员工.
 */
public class UpdateUInfoStoreResult extends BaseResult {

}
