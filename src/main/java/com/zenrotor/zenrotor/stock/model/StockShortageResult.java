/*
 * Carries the out-of-stock goods grouped by category code, plus two counters for a summary line.
 * Each group is a StockCategoryGoods that holds GoodsInfo beans.
 */
package com.zenrotor.zenrotor.stock.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 缺货商品列表（goodsStock!shortageGoodsInfo）: the goods out of stock, grouped by category.
 * sgNumber counts the goods out of stock, total counts all goods of the client.
 */
public class StockShortageResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both counters are ints, so a missing value reads as 0. For example, sgNumber 3 with total 40
     * means 3 of the client's 40 goods are out of stock.
     */
    private int sgNumber;//缺货商品数
    private int total;//商品总数
    private ArrayList<StockCategoryGoods> shortage;

    public int getSgNumber() {
        return sgNumber;
    }

    public void setSgNumber(int sgNumber) {
        this.sgNumber = sgNumber;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<StockCategoryGoods> getShortage() {
        return shortage;
    }

    public void setShortage(ArrayList<StockCategoryGoods> shortage) {
        this.shortage = shortage;
    }

    /**
     * 一个分类下缺货的商品。
     */
    public static class StockCategoryGoods implements Serializable {

        private static final long serialVersionUID = 1L;

        private String goodsTypeCode;//分类编号
        /**
         * Starts as an empty list, so a new group can be iterated or added to without a null
         * check.
         */
        private ArrayList<GoodsInfo> shortageGoodsInfo = new ArrayList<GoodsInfo>();

        public String getGoodsTypeCode() {
            return goodsTypeCode;
        }

        public void setGoodsTypeCode(String goodsTypeCode) {
            this.goodsTypeCode = goodsTypeCode;
        }

        public ArrayList<GoodsInfo> getShortageGoodsInfo() {
            return shortageGoodsInfo;
        }

        public void setShortageGoodsInfo(ArrayList<GoodsInfo> shortageGoodsInfo) {
            // A null argument is replaced with a fresh empty list, so setting null through this
            // setter still leaves a non-null list.
            this.shortageGoodsInfo = shortageGoodsInfo == null ? new ArrayList<GoodsInfo>() : shortageGoodsInfo;
        }
    }
}
