/*
 * Describes one good as a plain serializable bean with getters and setters. It is filled from the
 * server's stock and order answers and also carries per-row state for client lists. Every count
 * except selectOutNumber is a boxed Integer, so a field the answer leaves out stays null. Such a
 * field has to be checked before it is unboxed into an int.
 */
package com.zenrotor.zenrotor.stock.model;

import java.io.Serializable;

/**
 * 商品（型号）：所属分类、名称、单位和库存数量。
 * The same bean is used in the stock screens and in an order's goods list, where numbers is the
 * count picked for the order and outNumber the count already taken out of stock for it.
 * parent, checked and selectOutNumber are list state kept on the client.
 */
public class GoodsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer, unlike the int id of GoodsCategory, so it can be null when the answer has no
     * id.
     */
    private Integer id;
    /**
     * Kept as text, like the clientID extras passed between the store screens.
     */
    private String clientID;
    private String goodsCode;//商品编号
    private String goodsName;//商品型号
    private String goodsTypeCode;//分类编号
    private String goodsTypeName;//分类名称
    private String unit;//计量单位
    /**
     * Null when the answer omits it, and unboxing a null Integer into an int throws
     * NullPointerException.
     */
    private Integer stockNumber;//库存数量
    /**
     * Also boxed. It is a separate count from stockNumber and is not derived from it here.
     */
    private Integer reserveNumber;//待安装未出库数量
    /**
     * Null on beans that come from the stock screens rather than from an order.
     */
    private Integer numbers;//订单中的商品数量
    private Integer outNumber;//已出库数量
    /**
     * 1 for the first good of a category group in a list (its row shows the category header), 0
     * for the others.
     */
    private Integer parent;
    /**
     * 1 when the row is ticked, null or 0 otherwise.
     */
    private Integer checked;
    /**
     * Primitive int, so it starts at 0 on every new bean and needs no null check, unlike the boxed
     * counts beside it.
     */
    private int selectOutNumber;//本次选择出库（退货）的数量

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(Integer stockNumber) {
        this.stockNumber = stockNumber;
    }

    public Integer getReserveNumber() {
        return reserveNumber;
    }

    public void setReserveNumber(Integer reserveNumber) {
        this.reserveNumber = reserveNumber;
    }

    public Integer getNumbers() {
        return numbers;
    }

    public void setNumbers(Integer numbers) {
        this.numbers = numbers;
    }

    public Integer getOutNumber() {
        return outNumber;
    }

    public void setOutNumber(Integer outNumber) {
        this.outNumber = outNumber;
    }

    public Integer getParent() {
        return parent;
    }

    public void setParent(Integer parent) {
        this.parent = parent;
    }

    public Integer getChecked() {
        return checked;
    }

    public void setChecked(Integer checked) {
        this.checked = checked;
    }

    public int getSelectOutNumber() {
        return selectOutNumber;
    }

    public void setSelectOutNumber(int selectOutNumber) {
        this.selectOutNumber = selectOutNumber;
    }
}
