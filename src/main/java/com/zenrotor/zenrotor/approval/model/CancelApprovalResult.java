package com.zenrotor.zenrotor.approval.model;

import com.zenrotor.zenrotor.base.BaseResult;

/** 
* @类名  CancelApprovalResult 
* @描述: 取消审批 
*/
public class CancelApprovalResult extends BaseResult{
}
