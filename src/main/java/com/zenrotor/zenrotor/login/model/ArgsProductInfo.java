/*
 * Holds one product entry of a payment request: a product id, longTime and goodsNumber ints, and
 * buyer names as both a list and a single username. ArgsPayAccount puts a list of these,
 * unchanged, under productInfo in its argument map. Its accessors do no checking; unset ints read
 * 0 and unset objects null.
 */
package com.zenrotor.zenrotor.login.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.ArrayList;

public class ArgsProductInfo extends BaseResult {

    private String productID;
    private int longTime;
    private int goodsNumber;
    private ArrayList<String> usernames;
    private String username;

    public ArrayList<String> getUsernames() {
        return usernames;
    }

    public void setUsernames(ArrayList<String> usernames) {
        this.usernames = usernames;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public int getLongTime() {
        return longTime;
    }

    public void setLongTime(int longTime) {
        this.longTime = longTime;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
