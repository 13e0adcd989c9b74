package com.zenrotor.zenrotor.comm.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 描述：操作 API 返回类，定义基本的Json字段，通常只需返回code msg
 */

public class OpResult extends BaseResult {

}
