package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 删除管理员,返回实体.
 */
public class DeleteManagerResult extends BaseResult {

}
