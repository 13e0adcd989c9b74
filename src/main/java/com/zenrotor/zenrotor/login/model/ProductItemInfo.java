/*
 * Serializable product record with one getter and setter per field. Prices are int whole yuan, so
 * fractional amounts cannot be held. Yes-or-no flags such as isOldPrice and isFirst are ints
 * compared against fixed values rather than booleans. Every primitive field reads as 0 when the
 * answer leaves it out, and that can look like a real value.
 */
package com.zenrotor.zenrotor.login.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * One product on sale: name, type, channel, charge mode (0 month, 1 year, 2 days), price
 * (whole yuan) and old price, the accounts or persons it covers and the service start time.
 */
public class ProductItemInfo extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private String productID;
    private String productName;
    private int productType;
    private int channelType;
    /**
     * Example: a chargeMode of 1 marks a yearly product and 2 one counted in days.
     */
    private int chargeMode;
    private int days;
    /**
     * Whole yuan in an int. Example: 99 means 99 yuan, and a price such as 9.9 cannot be stored.
     */
    private int price;
    /**
     * Meaningful only when isOldPrice is not 0.
     */
    private int oldPrice;
    /**
     * 0 when the product shows no old price.
     */
    private int isOldPrice;
    private int number;
    private int accountNumber;
    private int tryoutNumber;
    /**
     * 1 when this client has never bought (the trial offer applies).
     */
    private int isFirst;
    /**
     * Service start time in milliseconds.
     */
    private long serTime;
    private String introduction;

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

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(int oldPrice) {
        this.oldPrice = oldPrice;
    }

    public int getIsOldPrice() {
        return isOldPrice;
    }

    public void setIsOldPrice(int isOldPrice) {
        this.isOldPrice = isOldPrice;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(int accountNumber) {
        this.accountNumber = accountNumber;
    }

    public int getTryoutNumber() {
        return tryoutNumber;
    }

    public void setTryoutNumber(int tryoutNumber) {
        this.tryoutNumber = tryoutNumber;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public long getSerTime() {
        return serTime;
    }

    public void setSerTime(long serTime) {
        this.serTime = serTime;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
