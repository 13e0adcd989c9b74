/*
 * Result type that adds no fields or methods to BaseResult.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class DelteUnionResult1 extends BaseResult {

}
