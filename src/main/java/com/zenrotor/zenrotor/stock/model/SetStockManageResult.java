/*
 * Holds the server's answer to setting the stock store and its manager, with no fields of its own
 * beyond BaseResult's.
 */
package com.zenrotor.zenrotor.stock.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 设置进销存门店和库管的结果（goodsType!setGoodsStoreAndAdmin），只有errcode/errmsg
 */
public class SetStockManageResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
