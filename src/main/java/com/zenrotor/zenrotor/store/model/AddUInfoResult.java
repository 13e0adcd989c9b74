/*
 * BaseResult subclass that adds only an explicit no-argument constructor.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 新增员工卡片.
 */
public class AddUInfoResult extends BaseResult {

    public AddUInfoResult() {
    }
}
