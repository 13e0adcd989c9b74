/*
 * Holds the server's answer to deleting a goods category, which carries no fields of its own
 * beyond what BaseResult gives.
 */
package com.zenrotor.zenrotor.stock.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 删除商品分类的结果（goodsType!deleteGoodsType），只有errcode/errmsg
 */
public class DeleteGoodCategoryResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
