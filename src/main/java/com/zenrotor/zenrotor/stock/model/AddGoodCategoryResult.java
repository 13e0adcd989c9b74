/*
 * Gives the add-category response its own Serializable type without adding any fields to
 * BaseResult.
 */
package com.zenrotor.zenrotor.stock.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 添加商品分类的结果（goodsType!addGoodsType），只有errcode/errmsg
 */
public class AddGoodCategoryResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
