package com.zenrotor.zenrotor.login.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * Provides no fields or methods; it just names a BaseResult subtype.
 */
public class VerCodeRegisterResult extends BaseResult {



}
