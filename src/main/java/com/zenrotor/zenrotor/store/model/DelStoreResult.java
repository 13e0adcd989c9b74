package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 删除门店.
 */
public class DelStoreResult extends BaseResult {

}
