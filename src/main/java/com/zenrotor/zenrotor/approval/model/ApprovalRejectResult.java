package com.zenrotor.zenrotor.approval.model;

import com.zenrotor.zenrotor.base.BaseResult;

/** 
* @类名  ApprovalRejectResult 
* @描述: 审批驳回 
*/
public class ApprovalRejectResult extends BaseResult{
}
