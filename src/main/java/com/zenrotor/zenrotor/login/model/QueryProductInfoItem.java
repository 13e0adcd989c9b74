/*
 * Describes one purchasable product option: ids and names, counts and day spans, double prices,
 * several int flags, a creation time and a list of discount rules. PickUserNumAdapter reads
 * number, prompt and totalPrice from it to build a list row. Apart from getDiscountRule, each
 * accessor only reads or writes its own field.
 */
package com.zenrotor.zenrotor.login.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryProductInfoItem extends BaseResult implements Serializable {
    /**
     * Fixed serialization stream ID, kept the same whatever fields change.
     */
    private static final long serialVersionUID = 5866268712137826080L;


    /**
     * May be null inside the object; read it through getDiscountRule, which never returns null.
     */
    private ArrayList<DiscountRuleItem> discountRule;
    private String productID;
    private String productName;
    /**
     * PickUserNumAdapter shows this line only when it is neither null nor empty.
     */
    private String prompt;
    private int productType;
    /**
     * Displayed by PickUserNumAdapter followed by the character 人.
     */
    private int number;
    private int chargeMode;
    private int days;
    private int expireDays;
    private int ischarge;
    private double price;
    /**
     * Kept as a double, but PickUserNumAdapter truncates it to int for display, so 12.5 shows as
     * 12.
     */
    private double totalPrice;
    private double discountPrice;
    /**
     * Starts at -1 rather than 0, so an object whose discountType is never set reads -1, which
     * differs from an explicit 0.
     */
    private int discountType = -1;
    private int isdiscount;
    private int isshow;

    private int buyType;

    private String introduction;
    /**
     * A primitive long, so an unset value reads 0 rather than null, unlike the boxed Long dates in
     * UserInfo.
     */
    private long creDate;


    public int getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public ArrayList<DiscountRuleItem> getDiscountRule() {

        // Creates and stores an empty list on first use, so later calls return that same list and
        // items added through it stay on this object. For a new item, getDiscountRule().add(r)
        // followed by getDiscountRule().size() gives 1.
        if (discountRule == null) {

            discountRule = new ArrayList<>();
        }
        return discountRule;
    }

    public void setDiscountRule(ArrayList<DiscountRuleItem> discountRule) {
        this.discountRule = discountRule;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }


    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getChargeMode() {
        return chargeMode;
    }

    public void setChargeMode(int chargeMode) {
        this.chargeMode = chargeMode;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getIscharge() {
        return ischarge;
    }

    public void setIscharge(int ischarge) {
        this.ischarge = ischarge;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getIsdiscount() {
        return isdiscount;
    }

    public void setIsdiscount(int isdiscount) {
        this.isdiscount = isdiscount;
    }

    public int getIsshow() {
        return isshow;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }


    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public long getCreDate() {
        return creDate;
    }

    public void setCreDate(long creDate) {
        this.creDate = creDate;
    }
}
