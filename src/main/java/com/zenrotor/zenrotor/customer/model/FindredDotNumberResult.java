/*
 * Result holding four int counters, unionRedDot, followers, msginterims and receivables, each 0
 * when not set. msginterims and receivables are declared after the accessors that use them. Java
 * allows this for fields, so their position in the file has no effect.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class FindredDotNumberResult extends BaseResult {
    private int unionRedDot;

    public int getUnionRedDot() {
        return unionRedDot;
    }

    public void setUnionRedDot(int unionRedDot) {
        this.unionRedDot = unionRedDot;
    }

    private int followers;

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getMsginterims() {
        return msginterims;
    }

    public void setMsginterims(int msginterims) {
        this.msginterims = msginterims;
    }

    public int getReceivables() {
        return receivables;
    }

    public void setReceivables(int receivables) {
        this.receivables = receivables;
    }

    private int msginterims;
    private int receivables;

}
