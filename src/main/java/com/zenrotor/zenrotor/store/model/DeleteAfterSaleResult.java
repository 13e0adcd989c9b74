package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 删除残值结果.
 */
public class DeleteAfterSaleResult extends BaseResult {

}
