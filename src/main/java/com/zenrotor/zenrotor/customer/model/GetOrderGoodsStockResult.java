/*
 * Wraps the GoodsInfo list returned for an order's stock query; the getter stores an empty list
 * the first time it finds none, so later reads and additions share that same list.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;

import java.util.ArrayList;

/**
 * 订单内商品库存(orderInfo!queryOrderInfoGoodsInfoStock)的返回结果：每个商品编码的库存数。
 */
public class GetOrderGoodsStockResult extends BaseResult {

    private ArrayList<GoodsInfo> data;

    /**
     * Never returns null: a missing list becomes an empty one kept in the field.
     */
    public ArrayList<GoodsInfo> getData() {
        if (data == null)
            data = new ArrayList<GoodsInfo>();
        return data;
    }

    public void setData(ArrayList<GoodsInfo> data) {
        this.data = data;
    }
}
