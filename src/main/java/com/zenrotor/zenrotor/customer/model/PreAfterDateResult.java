/*
 * Empty BaseResult subclass that adds no fields or methods of its own.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class PreAfterDateResult extends BaseResult {
}
