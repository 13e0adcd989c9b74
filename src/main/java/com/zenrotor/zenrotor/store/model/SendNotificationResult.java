package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 推动消息反馈.
 */
public class SendNotificationResult extends BaseResult {

}
