/*
 * Holds the server's answer to renaming a goods category, which carries no fields of its own
 * beyond BaseResult's.
 */
package com.zenrotor.zenrotor.stock.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 修改商品分类名称的结果（goodsType!updateGoodsTypeName），只有errcode/errmsg
 */
public class EditGoodCategoryResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
