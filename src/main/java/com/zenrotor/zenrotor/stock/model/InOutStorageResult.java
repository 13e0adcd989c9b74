/*
 * Holds the server's answer to posting a stock in or out record, with no fields of its own beyond
 * BaseResult's.
 */
package com.zenrotor.zenrotor.stock.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 商品出库/入库的结果（goodsRecord!addGoodsRecord），只有errcode/errmsg
 */
public class InOutStorageResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
