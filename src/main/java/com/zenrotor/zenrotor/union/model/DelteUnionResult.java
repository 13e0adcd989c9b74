package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 解散联盟
 * @ClassName DelteUnionResult
 *
 */
public class DelteUnionResult extends BaseResult {

}
