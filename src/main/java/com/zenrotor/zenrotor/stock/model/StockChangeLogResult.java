/*
 * Carries the stock in/out history of one good as StockChangeLog entries under data, next to the
 * status that BaseResult gives. Each entry is a serializable bean filled through its setters.
 */
package com.zenrotor.zenrotor.stock.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个商品的出入库记录（goodsRecord!findGoodsRecord）。
 */
public class StockChangeLogResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null unless set. No empty-list default is given here.
     */
    private ArrayList<StockChangeLog> data;

    public ArrayList<StockChangeLog> getData() {
        return data;
    }

    public void setData(ArrayList<StockChangeLog> data) {
        this.data = data;
    }

    /**
     * 一条出入库记录，as posted by goodsRecord!addGoodsRecord: recordType 1 入库, 0 出库;
     * creDate in epoch milliseconds.
     */
    public static class StockChangeLog implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * An int field reads 0 if the answer leaves it out, so a missing type shows as 出库. No
         * meaning is given here to values other than 1 and 0.
         */
        private int recordType;//1入库 0出库
        private int number;//数量
        private String describes;//原因
        private String operName;//操作人姓名
        /**
         * Must be a long: an int tops out at 2147483647 ms, which is under 25 days of
         * milliseconds.
         */
        private long creDate;//操作时间

        public int getRecordType() {
            return recordType;
        }

        public void setRecordType(int recordType) {
            this.recordType = recordType;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getDescribes() {
            return describes;
        }

        public void setDescribes(String describes) {
            this.describes = describes;
        }

        public String getOperName() {
            return operName;
        }

        public void setOperName(String operName) {
            this.operName = operName;
        }

        public long getCreDate() {
            return creDate;
        }

        public void setCreDate(long creDate) {
            this.creDate = creDate;
        }
    }
}
