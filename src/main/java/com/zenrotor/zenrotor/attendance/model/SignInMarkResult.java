/*
 * Adds no fields or methods; its content comes only from BaseResult.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class SignInMarkResult extends BaseResult {
}
