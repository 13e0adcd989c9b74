/*
 * Declares no members; all of its fields and methods come from BaseResult.
 */
package com.zenrotor.zenrotor.user.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class AddAdminAccountResult extends BaseResult {
}
