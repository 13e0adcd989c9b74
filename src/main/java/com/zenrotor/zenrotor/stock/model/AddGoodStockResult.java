/*
 * Gives the add and update goods responses one shared Serializable type without adding any fields
 * to BaseResult.
 */
package com.zenrotor.zenrotor.stock.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 添加或编辑商品型号的结果（goodsStock!addGoodsInfo / goodsStock!updateGoodsStock），只有errcode/errmsg
 */
public class AddGoodStockResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
