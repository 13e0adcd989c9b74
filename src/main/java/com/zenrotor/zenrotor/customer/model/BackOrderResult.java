/*
 * Adds no members; its state is only what BaseResult declares.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class BackOrderResult extends BaseResult {
}
