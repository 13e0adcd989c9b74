package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 改变采购品牌商标数
 * @ClassName BrandAddToUnionResult
 *
 */
public class BrandAddToUnionResult extends BaseResult {

}
