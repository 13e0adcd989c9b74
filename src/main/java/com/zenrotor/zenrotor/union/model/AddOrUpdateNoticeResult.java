package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 添加或更新公告
 * @ClassName AddOrUpdateNoticeResult
 *
 */
public class AddOrUpdateNoticeResult extends BaseResult {

}
