/*
 * An empty subclass of BaseResult, with no fields or methods added.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class JoinUnionResult1 extends BaseResult {
}
