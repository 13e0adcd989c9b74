/*
 * Response holder listing categories, each with its code, name, two counts and its goods. The
 * nested class keeps its goods list non-null at all times, while the outer data list is null until
 * set.
 */
package com.zenrotor.zenrotor.stock.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 所有分类及其下的全部商品（goodsStock!findGoodsAndType），one entry per category.
 */
public class AllGoodsAndCategoryResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set, and stored as given.
     */
    private ArrayList<AllGoodsAndCategory> data;

    public ArrayList<AllGoodsAndCategory> getData() {
        return data;
    }

    public void setData(ArrayList<AllGoodsAndCategory> data) {
        this.data = data;
    }

    /**
     * 一个分类和它的商品。shortageGoodsInfo holds all goods of the category (the name is the
     * backend's); sgNumber counts those out of stock, total counts them all.
     */
    public static class AllGoodsAndCategory implements Serializable {

        private static final long serialVersionUID = 1L;

        private String goodsTypeCode;//分类编号
        private String goodsTypeName;//分类名称
        /**
         * Both counts are taken as sent and never recomputed from the goods list, so they can
         * differ from shortageGoodsInfo's size.
         */
        private int sgNumber;//缺货商品数
        private int total;//商品总数
        /**
         * Starts as an empty list, and the setter turns null back into an empty list, so callers
         * can iterate without a null check.
         */
        private ArrayList<GoodsInfo> shortageGoodsInfo = new ArrayList<GoodsInfo>();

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

        public ArrayList<GoodsInfo> getShortageGoodsInfo() {
            return shortageGoodsInfo;
        }

        public void setShortageGoodsInfo(ArrayList<GoodsInfo> shortageGoodsInfo) {
            this.shortageGoodsInfo = shortageGoodsInfo == null ? new ArrayList<GoodsInfo>() : shortageGoodsInfo;
        }
    }
}
