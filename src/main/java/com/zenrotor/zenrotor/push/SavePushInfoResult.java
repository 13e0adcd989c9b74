/*
 * BaseResult subtype that adds no fields; its only constructor takes no arguments.
 */
package com.zenrotor.zenrotor.push;

import com.zenrotor.zenrotor.base.BaseResult;

public class SavePushInfoResult extends BaseResult {

	public SavePushInfoResult() {
	}

}
