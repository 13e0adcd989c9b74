package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 签约.
 */
public class SaveContractURLResult extends BaseResult {

}
