/*
 * Declares no members of its own; all state comes from BaseResult.
 */
package com.zenrotor.zenrotor.approval.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class UpdateTotalAmountResult extends BaseResult {

}
