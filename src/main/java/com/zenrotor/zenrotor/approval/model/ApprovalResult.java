package com.zenrotor.zenrotor.approval.model;

import com.zenrotor.zenrotor.base.BaseResult;

/** 
* @类名  ApprovalResult 
* @描述: 审批通过接口
 */
public class ApprovalResult extends BaseResult{
}
