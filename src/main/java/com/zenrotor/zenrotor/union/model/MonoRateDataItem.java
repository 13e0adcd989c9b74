/*
 * Holds one sharer's order counts and rate exactly as received, with plain accessors and no
 * derived values.
 */
package com.zenrotor.zenrotor.union.model;

import java.io.Serializable;

/**
 * 某品牌下各分享人的成单率
 */
public class MonoRateDataItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String shareName;//分享人
    private int number;//成功签单数
    private int total;//推单数
    /**
     * Stored as a String and not derived from number and total here. For example, number 2 and
     * total 5 show as 40 only if the sender filled it so.
     */
    private String ranking;//成单率(%)

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }
}
