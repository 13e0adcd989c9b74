/*
 * Declares no members, so a response carries only what BaseResult defines.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class AddBuyInfoResult extends BaseResult {
}
