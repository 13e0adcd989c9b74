/*
 * Declares no members, so the state of this response comes entirely from BaseResult.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class UpdateMemoResult extends BaseResult {

}
