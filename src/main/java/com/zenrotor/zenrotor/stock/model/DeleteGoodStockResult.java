/*
 * Holds the server's answer to deleting a good from stock, which carries no fields of its own
 * beyond BaseResult's.
 */
package com.zenrotor.zenrotor.stock.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 删除商品的结果（goodsStock!deleteGoodsStock），只有errcode/errmsg
 */
public class DeleteGoodStockResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
