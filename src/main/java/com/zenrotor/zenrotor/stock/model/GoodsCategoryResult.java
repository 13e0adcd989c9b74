/*
 * Carries the server's list of goods categories as GoodsCategory beans under data, next to the
 * status that BaseResult gives. Each entry is a plain serializable bean filled through its
 * setters.
 */
package com.zenrotor.zenrotor.stock.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品分类列表（goodsType!findGoodsType）。
 */
public class GoodsCategoryResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null unless set. Nothing here swaps a missing list for an empty one, unlike
     * StockCategoryGoods.setShortageGoodsInfo.
     */
    private ArrayList<GoodsCategory> data;

    public ArrayList<GoodsCategory> getData() {
        return data;
    }

    public void setData(ArrayList<GoodsCategory> data) {
        this.data = data;
    }

    /**
     * 一个商品分类。goods is the number of goods in the category (null when not known).
     * The stock screens add a local "缺货商品" entry with id 0 and code "000000".
     */
    public static class GoodsCategory implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Primitive int, so an entry without an id reads as 0, which is the same id the local
         * shortage entry uses.
         */
        private int id;
        private String goodsTypeCode;//分类编号
        private String goodsTypeName;//分类名称
        /**
         * Boxed, so it keeps the difference between an unknown count (null) and an empty category
         * (0).
         */
        private Integer goods;//分类下的商品数量

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGoodsTypeCode() {
            return goodsTypeCode;
        }

        public void setGoodsTypeCode(String goodsTypeCode) {
            this.goodsTypeCode = goodsTypeCode;
        }

        public String getGoodsTypeName() {
            return goodsTypeName;
        }

        public void setGoodsTypeName(String goodsTypeName) {
            this.goodsTypeName = goodsTypeName;
        }

        public Integer getGoods() {
            return goods;
        }

        public void setGoods(Integer goods) {
            this.goods = goods;
        }
    }
}
