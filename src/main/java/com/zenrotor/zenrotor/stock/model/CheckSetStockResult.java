/*
 * Response holder that adds one int flag to BaseResult to tell whether stock management has been
 * set up.
 */
package com.zenrotor.zenrotor.stock.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 是否已开通进销存（goodsType!queryStoreIsSetStock）: isSetStock is above 0 once stores have been
 * set up for stock management, 0 before.
 */
public class CheckSetStockResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Reads 0 until set, the same value that means not set up, so a response missing this field
     * reads as not set up.
     */
    private int isSetStock;

    public int getIsSetStock() {
        return isSetStock;
    }

    public void setIsSetStock(int isSetStock) {
        this.isSetStock = isSetStock;
    }
}
