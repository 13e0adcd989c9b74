/*
 * Carries the detail of a single good, with its fields set flat on the result rather than wrapped
 * in a data list as in GoodsCategoryResult or StockChangeLogResult.
 */
package com.zenrotor.zenrotor.stock.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 一个商品的详情（goodsStock!queryGoodsStock）, its fields given beside errcode.
 */
public class GoodsInfoResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String goodsName;//商品型号
    private String goodsTypeName;//分类名称
    private String unit;//计量单位
    /**
     * Primitive int here, unlike the Integer in GoodsInfo, so a count missing from the answer
     * reads as 0 instead of null.
     */
    private int stockNumber;//库存数量
    private int reserveNumber;//待安装未出库数量

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        this.goodsTypeName = goodsTypeName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(int stockNumber) {
        this.stockNumber = stockNumber;
    }

    public int getReserveNumber() {
        return reserveNumber;
    }

    public void setReserveNumber(int reserveNumber) {
        this.reserveNumber = reserveNumber;
    }
}
